// Stand-in for Bukkit's block events: not the real API. It holds the player and the cancelled flag
// that both block events carry; a handler or the host may cancel the event.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public abstract class BlockEvent extends PlayerEvent {

    private boolean cancelled;

    protected BlockEvent(Player player) {
        super(player);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
