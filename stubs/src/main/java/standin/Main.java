// Stand-in for the Minecraft server that hosts the plug-in: not the real one. It enables the
// plug-in and runs each line of standard input (see the README), async tasks finishing before the
// next; the plug-in is disabled at the end of input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main {

    private static final String[] COUNTERS = {"PlayerKills", "Deaths", "MobKills", "BlocksBroken", "BlocksPlaced"};

    public static void main(String[] args) throws Exception {
        JavaPlugin plugin = JavaPlugin.load();
        PluginManager manager = Bukkit.getServer().getPluginManager();
        Map<String, Player> players = new HashMap<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words.length < 2) {
                continue;
            }
            Player player = players.computeIfAbsent(words[1], Player::new);
            switch (words[0]) {
                case "join" -> {
                    player.setOnline(true);
                    manager.callEvent(new PlayerJoinEvent(player));
                }
                case "quit" -> {
                    manager.callEvent(new PlayerQuitEvent(player));
                    player.setOnline(false);
                }
                case "break" -> manager.callEvent(new BlockBreakEvent(player));
                case "place" -> manager.callEvent(new BlockPlaceEvent(player));
                case "mob" -> {
                    LivingEntity mob = new LivingEntity();
                    mob.setKiller(player);
                    manager.callEvent(new EntityDeathEvent(mob));
                }
                case "kill" -> {
                    Player victim = players.computeIfAbsent(words[2], Player::new);
                    victim.setKiller(player);
                    manager.callEvent(new PlayerDeathEvent(victim));
                }
                case "die" -> {
                    player.setKiller(null);
                    manager.callEvent(new PlayerDeathEvent(player));
                }
                case "stats" -> {
                    try {
                        printStats(player);
                    } catch (InvocationTargetException e) {
                        e.getCause().printStackTrace();
                    }
                }
                default -> System.out.println("Unknown line: " + line);
            }
            // Unlike a real server, whose async tasks run alongside later events, this one
            // finishes each line's tasks before it reads the next line.
            Bukkit.getScheduler().waitForTasks();
        }
        manager.disablePlugin(plugin);
    }

    private static void printStats(Player player) throws ReflectiveOperationException {
        Object api = Class.forName("com.ralvotec.pvpstats.MePvPStats").getMethod("getApi").invoke(null);
        Object stats = api.getClass().getMethod("getPlayer", Player.class).invoke(api, player);
        if (stats == null) {
            System.out.println(player.getName() + " is not loaded");
            return;
        }
        StringBuilder line = new StringBuilder(player.getName());
        for (String counter : COUNTERS) {
            line.append(' ').append(counter).append('=').append(stats.getClass().getMethod("get" + counter).invoke(stats));
        }
        System.out.println(line + " KD=" + api.getClass().getMethod("getKD", Player.class).invoke(api, player));
    }
}
