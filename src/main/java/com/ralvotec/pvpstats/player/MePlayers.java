/*
 * Caches each online player's stats by UUID and moves them between that cache and the player_stats
 * table. Joining loads a row, or inserts a zeroed one, on an async task and then caches it;
 * quitting writes the counters back on an async task and then drops the entry. Listeners change
 * the cached objects in between, so the database only sees the counters at quit. A rejoin before
 * the save ends reuses the cached counters instead of the stale row.
 */
package com.ralvotec.pvpstats.player;

import com.ralvotec.pvpstats.MePvPStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MePlayers {

    /**
     * The seven placeholders fill the columns in the order createTable declares them: uuid, name,
     * then the five counters.
     */
    private static final String INSERT = "INSERT INTO player_stats VALUES(?,?,?,?,?,?,?); ";

    private static final String SELECT = "SELECT * FROM player_stats WHERE uuid=?";

    /**
     * One statement per counter; savePlayer runs all five, so the row's counters are fully
     * overwritten by the cached values.
     */
    private static final String SAVE_PLAYER_KILLS = "UPDATE player_stats SET player_kills=? WHERE uuid=?";
    private static final String SAVE_DEATHS = "UPDATE player_stats SET deaths=? WHERE uuid=?";
    private static final String SAVE_BLOCKS_MINED = "UPDATE player_stats SET blocks_mined=? WHERE uuid=?";
    private static final String SAVE_BLOCKS_PLACED = "UPDATE player_stats SET blocks_placed=? WHERE uuid=?";
    private static final String SAVE_MOB_KILLS = "UPDATE player_stats SET mob_kills=? WHERE uuid=?";

    /**
     * Written from async tasks and read on the main thread, so a concurrent map.
     */
    private Map<UUID, MePlayer> mePlayerMap = new ConcurrentHashMap<>();

    public void createTable() {
        // Uses a pooled connection on the calling thread; failures are only printed, so enabling
        // continues even if the table could not be created.
        try (Connection connection = MePvPStats.getInstance().getHikari().getConnection(); Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS player_stats(uuid varchar(36), name VARCHAR(16), player_kills int, deaths int, blocks_mined int, blocks_placed int, mob_kills int)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each counter with its own UPDATE on one pooled connection, then drops the cached
     * entry unless a rejoin has replaced it. An SQLException keeps the entry cached.
     */
    public void savePlayer(MePlayer mePlayer) {
        Bukkit.getScheduler().runTaskAsynchronously(MePvPStats.getInstance(), () -> {
            try (Connection connection = MePvPStats.getInstance().getHikari().getConnection(); PreparedStatement savePlayerKillsStatement = connection.prepareStatement(SAVE_PLAYER_KILLS)) {
                savePlayerKillsStatement.setInt(1, mePlayer.getPlayerKills());
                savePlayerKillsStatement.setString(2, mePlayer.getUuid().toString());
                savePlayerKillsStatement.execute();

                PreparedStatement saveMobKillsStatement = connection.prepareStatement(SAVE_MOB_KILLS);
                saveMobKillsStatement.setInt(1, mePlayer.getMobKills());
                saveMobKillsStatement.setString(2, mePlayer.getUuid().toString());
                saveMobKillsStatement.execute();

                PreparedStatement saveDeathsStatement = connection.prepareStatement(SAVE_DEATHS);
                saveDeathsStatement.setInt(1, mePlayer.getDeaths());
                saveDeathsStatement.setString(2, mePlayer.getUuid().toString());
                saveDeathsStatement.execute();

                PreparedStatement saveBlocksMinedStatement = connection.prepareStatement(SAVE_BLOCKS_MINED);
                saveBlocksMinedStatement.setInt(1, mePlayer.getBlocksBroken());
                saveBlocksMinedStatement.setString(2, mePlayer.getUuid().toString());
                saveBlocksMinedStatement.execute();

                PreparedStatement saveBlocksPlacedStatement = connection.prepareStatement(SAVE_BLOCKS_PLACED);
                saveBlocksPlacedStatement.setInt(1, mePlayer.getBlocksPlaced());
                saveBlocksPlacedStatement.setString(2, mePlayer.getUuid().toString());
                saveBlocksPlacedStatement.execute();

                // The two-argument remove deletes the entry only if the map still holds this
                // object: if a rejoin cached a copy B in place of A, removing A fails and B stays.
                mePlayerMap.remove(mePlayer.getUuid(), mePlayer);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Reads the cache first, then the table, and caches a fresh MePlayer under the player's UUID;
     * every path ends in addPlayer except an SQLException, which leaves the player uncached so
     * listeners skip them.
     */
    public void loadPlayer(Player player) {
        Bukkit.getScheduler().runTaskAsynchronously(MePvPStats.getInstance(), () -> {
            // Rejoined before the quit's save ended: the cached counters are newer than the row.
            MePlayer cached = mePlayerMap.get(player.getUniqueId());
            if(cached != null) {
                // A new object is cached, so the pending save still holds the old one, and its
                // remove(uuid, old) leaves this copy in place.
                addPlayer(new MePlayer(player.getUniqueId(), player.getName(), cached.getPlayerKills(),
                        cached.getDeaths(), cached.getBlocksBroken(), cached.getBlocksPlaced(), cached.getMobKills()));
                return;
            }

            try (Connection connection = MePvPStats.getInstance().getHikari().getConnection(); PreparedStatement insert = connection.prepareStatement(INSERT); PreparedStatement select = connection.prepareStatement(SELECT)) {

                select.setString(1, player.getUniqueId().toString());
                ResultSet result = select.executeQuery();

                // A found row restores its counters; no row means a first join, so a zeroed row is
                // inserted for savePlayer's UPDATEs to change.
                if(result.next()) {
                    addPlayer(new MePlayer(player.getUniqueId(), player.getName(), result.getInt("player_kills"),
                            result.getInt("deaths"), result.getInt("blocks_mined"), result.getInt("blocks_placed"),
                            result.getInt("mob_kills")));
                } else {
                    insert.setString(1, player.getUniqueId().toString());
                    insert.setString(2, player.getName());
                    insert.setInt(3, 0);
                    insert.setInt(4,0);
                    insert.setInt(5,0);
                    insert.setInt(6,0);
                    insert.setInt(7,0);
                    insert.execute();
                    addPlayer(new MePlayer(player.getUniqueId(), player.getName(), 0, 0, 0,
                            0, 0));
                }
                result.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        });
    }

    public void addPlayer(MePlayer mePlayer) {
        // Replaces any entry with the same UUID.
        mePlayerMap.put(mePlayer.getUuid(), mePlayer);
    }

    public void removePlayer(UUID uuid) {
        mePlayerMap.remove(uuid);
    }

    /**
     * Null when the player is not loaded yet, failed to load, or was already saved after quitting.
     */
    public MePlayer get(Player player) {
        return mePlayerMap.get(player.getUniqueId());
    }

}
