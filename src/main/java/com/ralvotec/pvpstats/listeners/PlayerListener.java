/*
 * Updates the in-memory counters of cached players on deaths, mob kills, block breaks and block
 * placements. Counters change only in the cache; MePlayers writes them to the database when the
 * player quits. A player whose cache entry is missing, because loading has not finished, is
 * skipped for that event.
 */
package com.ralvotec.pvpstats.listeners;

import com.ralvotec.pvpstats.MePvPStats;
import com.ralvotec.pvpstats.player.MePlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerListener implements Listener {

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // Null before the player's load finishes; that death is then not counted, the kill still is.
        MePlayer player = MePvPStats.getApi().getPlayer(event.getEntity());
        if(player != null) player.setDeaths(player.getDeaths() + 1);

        // Only deaths caused by a player have a killer; the kill is credited only if that player
        // is online and cached.
        if (event.getEntity().getKiller() != null) {
            Player killer = event.getEntity().getKiller();
            if (killer.isOnline()) {
                    MePlayer killerPlayer = MePvPStats.getApi().getPlayer(killer);
                    if(killerPlayer == null) return;

                    killerPlayer.setPlayerKills(killerPlayer.getPlayerKills() + 1);
            }
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // Player deaths are left to onPlayerDeath, so killing a player does not also count as a
        // mob kill.
        if(event.getEntity() instanceof Player) return;

        if(event.getEntity().getKiller() == null) return;

        Player killer = event.getEntity().getKiller();

        if(killer.isOnline()) {
            MePlayer killerPlayer = MePvPStats.getApi().getPlayer(killer);
            if(killerPlayer == null) return;

            killerPlayer.setMobKills(killerPlayer.getMobKills() + 1);

        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Skips breaks cancelled by handlers that ran earlier, so blocks that stay in place are
        // not counted.
        if (event.isCancelled()) return;

        // Null before the player's load finishes; that block is then not counted.
        MePlayer player = MePvPStats.getApi().getPlayer(event.getPlayer());
        if(player == null) return;

        player.setBlocksBroken(player.getBlocksBroken() + 1);

    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // Same as for breaking: cancelled placements and players not yet loaded are not counted.
        if (event.isCancelled()) return;

        MePlayer player = MePvPStats.getApi().getPlayer(event.getPlayer());
        if(player == null) return;

        player.setBlocksPlaced(player.getBlocksPlaced() + 1);
    }
}
