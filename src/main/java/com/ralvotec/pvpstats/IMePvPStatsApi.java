/*
 * Public lookup of a player's cached stats and kill-to-death ratio.
 */
package com.ralvotec.pvpstats;

import com.ralvotec.pvpstats.player.MePlayer;

import org.bukkit.entity.Player;

public interface IMePvPStatsApi {

    MePlayer getPlayer(Player player);

    double getKD(Player player);

}
