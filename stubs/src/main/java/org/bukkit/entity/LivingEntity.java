// Stand-in for Bukkit's LivingEntity: not the real API. The host sets the killer.
package org.bukkit.entity;

public class LivingEntity {

    private Player killer;

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
