package com.ralvotec.pvpstats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvotec.pvpstats.listeners.PlayerListener;
import com.ralvotec.pvpstats.player.MePlayer;

import example.ExampleListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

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
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the plug-in as the stand-in server loads it, against the MariaDB of the default database.yml.
 */
class MePvPStatsTest {

    private final PluginManager manager = Bukkit.getServer().getPluginManager();

    private JavaPlugin plugin;

    @BeforeEach
    void enable() throws ReflectiveOperationException {
        // Each call builds a new plug-in object from plugin.yml and enables it, so no cache
        // survives from an earlier test.
        plugin = JavaPlugin.load();
    }

    @AfterEach
    void disable() {
        // disablePlugin acts only on an enabled instance, so after a failed enable this call does
        // nothing.
        manager.disablePlugin(plugin);
    }

    @Test
    void enableSavesTheDefaultSettingsAndCreatesTheTable() throws SQLException {
        assertTrue(manager.isPluginEnabled(plugin));
        assertTrue(Files.exists(plugin.getDataFolder().toPath().resolve("database.yml")));
        // Throws unless player_stats exists.
        assertNull(row(newPlayer()));
    }

    @Test
    void enableWithAWrongPasswordDisablesThePlugin() throws Exception {
        // Disables the instance from @BeforeEach before the settings change, so only the instance
        // loaded below can end up enabled.
        disable();
        Path settings = plugin.getDataFolder().toPath().resolve("database.yml");
        String good = Files.readString(settings);
        // The dot does not match a line break, so only the rest of the pass line is replaced:
        // "pass: x" becomes "pass: wrong".
        Files.writeString(settings, good.replaceAll("pass: .*", "pass: wrong"));
        try {
            plugin = JavaPlugin.load();
        } finally {
            // Restoring in finally means later tests read the working password even if load
            // throws.
            Files.writeString(settings, good);
        }
        // enablePlugin marks the plug-in enabled before onEnable runs, so this is false only if
        // the plug-in was disabled again during enabling.
        assertFalse(manager.isPluginEnabled(plugin));
    }

    @Test
    void joinInsertsAZeroedRowOrLoadsTheStoredOne() throws Exception {
        Player newcomer = join();
        // new int[5] is five zeros, so a newcomer needs a zeroed row and a zeroed cache entry.
        assertArrayEquals(new int[5], row(newcomer));
        assertArrayEquals(new int[5], stats(newcomer));

        Player stored = newPlayer();
        try (Connection connection = MePvPStats.getInstance().getHikari().getConnection();
                PreparedStatement insert = connection.prepareStatement("INSERT INTO player_stats VALUES(?,?,?,?,?,?,?)")) {
            insert.setString(1, stored.getUniqueId().toString());
            insert.setString(2, stored.getName());
            for (int column = 3; column <= 7; column++) {
                // column - 2 maps columns 3 to 7 onto the values 1 to 5, so player_kills gets 1
                // and mob_kills gets 5.
                insert.setInt(column, column - 2);
            }
            insert.execute();
        }
        // The row already exists when this player joins, so join has to load it rather than insert
        // a zeroed one.
        fire(new PlayerJoinEvent(stored));
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, stats(stored));
    }

    @Test
    void quitWritesTheCountersBackAndDropsThePlayer() throws Exception {
        Player player = join();
        MePlayer stats = MePvPStats.getApi().getPlayer(player);
        stats.setPlayerKills(1);
        stats.setDeaths(2);
        stats.setBlocksBroken(3);
        stats.setBlocksPlaced(4);
        stats.setMobKills(5);
        fire(new PlayerQuitEvent(player));
        // fire waited for the quit's async save, so the row already holds the edited counters.
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, row(player));
        assertNull(MePvPStats.getApi().getPlayer(player));
        // A rejoin loaded while a row lock holds the quit's save back keeps the player and counters.
        fire(new PlayerJoinEvent(player));
        stats = MePvPStats.getApi().getPlayer(player);
        stats.setMobKills(6);
        try (Connection connection = MePvPStats.getInstance().getHikari().getConnection()) {
            connection.setAutoCommit(false);
            // FOR UPDATE with auto-commit off keeps every player_stats row locked until this
            // connection closes, which holds back the quit's save below.
            connection.createStatement().execute("SELECT * FROM player_stats FOR UPDATE");
            // callEvent rather than fire, because fire would wait for the save that this open
            // transaction is blocking and never return.
            manager.callEvent(new PlayerQuitEvent(player));
            manager.callEvent(new PlayerJoinEvent(player));
            // Spins until the cache holds an object other than the edited one, that is, until the
            // rejoin's load has replaced it.
            while (MePvPStats.getApi().getPlayer(player) == stats) {
                Thread.onSpinWait();
            }
        }
        // Closing the connection rolled back the transaction and released the lock; this wait lets
        // the held-back save and any other task finish.
        Bukkit.getScheduler().waitForTasks();
        // A mob kill count of 6 rather than the stored 5 means the rejoin kept the edit made
        // before the quit, although its save had not yet run.
        assertArrayEquals(new int[] {1, 2, 3, 4, 6}, stats(player));
    }

    @Test
    void countsKillsDeathsMobKillsBreaksAndPlaces() throws InterruptedException {
        Player alice = join();
        Player bob = join();
        fire(new BlockBreakEvent(alice));
        fire(new BlockPlaceEvent(alice));
        // A plain LivingEntity with a killer stands for a mob slain by alice.
        LivingEntity mob = new LivingEntity();
        mob.setKiller(alice);
        fire(new EntityDeathEvent(mob));
        // Bob's death reaches the EntityDeathEvent handler too, where it is no mob kill.
        bob.setKiller(alice);
        fire(new PlayerDeathEvent(bob));
        // Alice's break, place, mob kill and her kill of bob give 1 kill, 0 deaths, 1 broken, 1
        // placed, 1 mob kill.
        assertArrayEquals(new int[] {1, 0, 1, 1, 1}, stats(alice));
        assertArrayEquals(new int[] {0, 1, 0, 0, 0}, stats(bob));
    }

    @Test
    void countsNoKillForAnUnloadedKillerAndNoCancelledBlock() throws InterruptedException {
        Player player = join();
        // The killer never joined, so no cache entry exists for them.
        player.setKiller(newPlayer());
        fire(new PlayerDeathEvent(player));
        BlockBreakEvent breaking = new BlockBreakEvent(player);
        breaking.setCancelled(true);
        fire(breaking);
        BlockPlaceEvent placing = new BlockPlaceEvent(player);
        placing.setCancelled(true);
        fire(placing);
        // Only the death counts: the unloaded killer gets nothing, and cancelled block events add
        // nothing.
        assertArrayEquals(new int[] {0, 1, 0, 0, 0}, stats(player));
        // Firing the death did not load the killer as a side effect.
        assertNull(MePvPStats.getApi().getPlayer(player.getKiller()));
        // An unloaded victim still gives the kill, and nothing throws for an unloaded player.
        Player stranger = player.getKiller();
        stranger.setKiller(player);
        fire(new PlayerDeathEvent(stranger));
        assertEquals(1, stats(player)[0]);
        // These handler calls are made directly with a player who has no cache entry; the test
        // passes as long as none of them throws.
        new PlayerListener().onBlockBreak(new BlockBreakEvent(stranger));
        new PlayerListener().onBlockPlace(new BlockPlaceEvent(stranger));
        new ExampleListener().onBlockBreak(new BlockBreakEvent(stranger));
    }

    @Test
    void apiGivesThePlayerAndTheirKillDeathRatio() throws InterruptedException {
        Player player = join();
        MePlayer stats = MePvPStats.getApi().getPlayer(player);
        // getPlayer returns the very object held in the players map, not a copy.
        assertSame(MePvPStats.getPlayers().get(player), stats);
        stats.setPlayerKills(3);
        // With 3 kills and 0 deaths the ratio is 0, so no division by zero occurs.
        assertEquals(0, MePvPStats.getApi().getKD(player));
        stats.setDeaths(2);
        // 3 kills over 2 deaths gives 1.5.
        assertEquals(1.5, MePvPStats.getApi().getKD(player));
        stats.setPlayerKills(0);
        assertEquals(0, MePvPStats.getApi().getKD(player));
        // A player with no cache entry also gives 0.
        assertEquals(0, MePvPStats.getApi().getKD(newPlayer()));
    }

    @Test
    void exampleListenerTellsThePlayerTheirBlocksBroken() throws InterruptedException {
        Player player = join();
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            fire(new BlockBreakEvent(player));
        } finally {
            System.setOut(console);
        }
        // The first break of a fresh player brings blocks broken to 1.
        assertTrue(out.toString().contains("You have 1 blocks broken."));
    }

    /**
     * A player never seen before, so runs on the same database do not meet.
     */
    private static Player newPlayer() {
        return new Player(UUID.randomUUID().toString().substring(0, 16));
    }

    private Player join() throws InterruptedException {
        Player player = newPlayer();
        fire(new PlayerJoinEvent(player));
        return player;
    }

    private void fire(Object event) throws InterruptedException {
        manager.callEvent(event);
        // Handlers may hand database work to async tasks; waiting here makes every assertion after
        // a fire see their result.
        Bukkit.getScheduler().waitForTasks();
    }

    private static int[] stats(Player player) {
        MePlayer stats = MePvPStats.getApi().getPlayer(player);
        return new int[] {stats.getPlayerKills(), stats.getDeaths(), stats.getBlocksBroken(), stats.getBlocksPlaced(), stats.getMobKills()};
    }

    private static int[] row(Player player) throws SQLException {
        try (Connection connection = MePvPStats.getInstance().getHikari().getConnection();
                PreparedStatement select = connection.prepareStatement("SELECT player_kills, deaths, blocks_mined, blocks_placed, mob_kills FROM player_stats WHERE uuid=?")) {
            select.setString(1, player.getUniqueId().toString());
            ResultSet result = select.executeQuery();
            // Gives null when the player has no row.
            return result.next() ? new int[] {result.getInt(1), result.getInt(2), result.getInt(3), result.getInt(4), result.getInt(5)} : null;
        }
    }
}
