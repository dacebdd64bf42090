package com.ralvotec.pvpstats;

import com.ralvotec.pvpstats.player.MePlayer;

import org.bukkit.entity.Player;

public class MePvPStatsApi implements IMePvPStatsApi {

    @Override
    public MePlayer getPlayer(Player player) {
        // Null when the player's async load has not finished yet, or after the quit save has
        // removed them.
        return MePvPStats.getPlayers().get(player);
    }

    @Override
    public double getKD(Player player) {
        MePlayer p = getPlayer(player);

        // Guards the division: no deaths or no kills yields 0, so 5 kills and 0 deaths gives 0,
        // not infinity. A player not loaded yields 0 as well.
        if(p == null || p.getDeaths() == 0 || p.getPlayerKills() == 0) {
            return 0D;
        }

        // Cast before dividing so 3 kills over 2 deaths gives 1.5 instead of integer 1.
        return (double) p.getPlayerKills() / p.getDeaths();
    }
}
