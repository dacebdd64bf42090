// Stand-in for Bukkit's PlayerDeathEvent: not the real API. Being an EntityDeathEvent, it reaches
// EntityDeathEvent handlers too.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityDeathEvent {

    public PlayerDeathEvent(Player player) {
        super(player);
    }

    @Override
    public Player getEntity() {
        return (Player) super.getEntity();
    }
}
