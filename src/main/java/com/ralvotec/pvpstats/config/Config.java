package com.ralvotec.pvpstats.config;

import com.ralvotec.pvpstats.MePvPStats;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file in the plugin's data folder; the jar's default is saved there when it is missing.
 */
public class Config {

    private final YamlConfiguration configuration;

    /**
     * name comes without the extension; the file read is name plus .yml in the data folder.
     */
    public Config(String name) {
        File file = new File(MePvPStats.getInstance().getDataFolder(), name + ".yml");
        // Only a missing file gets the jar's copy, so an edited one is kept.
        if (!file.exists()) {
            MePvPStats.getInstance().saveResource(name + ".yml", false);
        }
        configuration = YamlConfiguration.loadConfiguration(file);
    }

    public String getString(String key) {
        return configuration.getString(key);
    }

    public int getInteger(String key) {
        return configuration.getInt(key);
    }
}
