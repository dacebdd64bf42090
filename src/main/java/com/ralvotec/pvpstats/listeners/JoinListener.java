/*
 * Starts loading each joining player's stats into the cache; loading runs asynchronously, so the
 * cache entry appears some time after the join.
 */
package com.ralvotec.pvpstats.listeners;

import com.ralvotec.pvpstats.MePvPStats;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {

    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent event) {
        MePvPStats.getPlayers().loadPlayer(event.getPlayer());
    }
}
