/*
 * Hands the quitting player's cached stats to an asynchronous save, which removes the cache entry
 * once all counters are written.
 */
package com.ralvotec.pvpstats.listeners;

import com.ralvotec.pvpstats.MePvPStats;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitListener implements Listener {

    @EventHandler(priority = EventPriority.LOW)
    public void onQuit(PlayerQuitEvent event) {
        MePvPStats.getPlayers().savePlayer(MePvPStats.getPlayers().get(event.getPlayer()));
    }
}
