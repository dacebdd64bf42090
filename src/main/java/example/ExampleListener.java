/*
 * Sends each player who breaks a block a red chat message with their broken-block count, read from
 * the MePvPStats API.
 */
package example;

import com.ralvotec.pvpstats.MePvPStats;
import com.ralvotec.pvpstats.player.MePlayer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class ExampleListener implements Listener {

    /**
     * MONITOR runs after lower priorities, so the count is read once other handlers have run.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockBreak(BlockBreakEvent event) {
        Player p = event.getPlayer();

        MePlayer player = MePvPStats.getApi().getPlayer(p);
        // Without a stats object for this player, no message is sent.
        if(player == null) return;
        // PlayerListener has already counted the block broken in this event.
        p.sendMessage(ChatColor.RED + "You have " + player.getBlocksBroken() + " blocks broken.");
    }
}
