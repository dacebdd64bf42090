/*
 * Bukkit plugin entry point that builds a pooled MySQL data source from the database config,
 * checks it with one connection, then creates the stats table and registers the event listeners.
 * The plugin instance, the player cache and the API are kept in static fields, and listeners and
 * the cache reach them through static getters. If the connection check fails, the plugin disables
 * itself and returns before the cache exists, so no listeners are registered.
 */
package com.ralvotec.pvpstats;

import com.ralvotec.pvpstats.config.Config;
import com.ralvotec.pvpstats.listeners.JoinListener;
import com.ralvotec.pvpstats.listeners.PlayerListener;
import com.ralvotec.pvpstats.listeners.QuitListener;
import com.ralvotec.pvpstats.player.MePlayers;
import com.zaxxer.hikari.HikariDataSource;

import example.ExampleListener;

import java.sql.SQLException;
import java.util.logging.Level;

import lombok.Getter;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Lombok generates instance getters here, including getHikari, which the player cache uses to
 * borrow connections.
 */
@Getter
public final class MePvPStats extends JavaPlugin {

    @Getter
    private static MePvPStats instance;

    private HikariDataSource hikari;

    @Getter
    private static MePlayers players;

    @Getter
    private static IMePvPStatsApi api;

    @Override
    public void onEnable() {
        instance = this;

        // Set before the database check, so the API object exists even when enabling fails.
        api = new MePvPStatsApi();

        hikari  = new HikariDataSource();
        hikari.setDataSourceClassName("com.mysql.jdbc.jdbc2.optional.MysqlDataSource");
        // Reads host, port, databaseName, user and pass from the config named database; the
        // failure message points to database.yml.
        Config config = new Config("database");
        hikari.addDataSourceProperty("serverName", config.getString("host"));
        hikari.addDataSourceProperty("port", config.getInteger("port"));
        hikari.addDataSourceProperty("databaseName", config.getString("databaseName"));
        hikari.addDataSourceProperty("user", config.getString("user"));
        hikari.addDataSourceProperty("password", config.getString("pass"));

        try {
            // Connectivity check; the connection goes straight back to the pool
            hikari.getConnection().close();

        } catch (SQLException e) {
            getLogger().log(Level.SEVERE, "==============================================================================");
            getLogger().log(Level.SEVERE, "Could not enable MePvPStats MySQL connection failed (You might need to setup database.yml)");
            getLogger().log(Level.SEVERE, "Could not enable MePvPStats MySQL connection failed (You might need to setup database.yml)");
            getLogger().log(Level.SEVERE, "Could not enable MePvPStats MySQL connection failed (You might need to setup database.yml)");
            getLogger().log(Level.SEVERE, "Could not enable MePvPStats MySQL connection failed (You might need to setup database.yml)");
            getLogger().log(Level.SEVERE, "Could not enable MePvPStats MySQL connection failed (You might need to setup database.yml)");
            e.printStackTrace();
            getLogger().log(Level.SEVERE, "==============================================================================");
            // Returning after disabling keeps players null and leaves the listeners unregistered.
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        players = new MePlayers();
        // Runs synchronously, so the table exists before any join listener queries it.
        players.createTable();

        registerListeners();
    }

    @Override
    public void onDisable() {
        // Also runs after a failed enable, since the data source is created before the check.
        hikari.close();
    }

    private void registerListeners() {
        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(new JoinListener(), this);
        pluginManager.registerEvents(new QuitListener(), this);
        pluginManager.registerEvents(new ExampleListener(), this);
        pluginManager.registerEvents(new PlayerListener(), this);
    }

}
