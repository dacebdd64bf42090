package com.ralvotec.pvpstats.player;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * A player's stats as stored in player_stats, cached while they are online.
 */
@Getter
@Setter
@AllArgsConstructor
public class MePlayer implements PlayerProfile {

    private final UUID uuid;

    private final String name;

    private int playerKills;

    private int deaths;

    private int blocksBroken;

    private int blocksPlaced;

    private int mobKills;

}
