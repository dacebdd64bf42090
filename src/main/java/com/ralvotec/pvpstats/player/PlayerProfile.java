/*
 * Read-only view of a player's name and UUID.
 */
package com.ralvotec.pvpstats.player;

import java.util.UUID;

public interface PlayerProfile {

    String getName();

    UUID getUuid();

}
