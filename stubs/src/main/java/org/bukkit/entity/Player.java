// Stand-in for Bukkit's Player: not the real API. The UUID follows from the name, as on an
// offline-mode server; a message sent to the player is printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player extends LivingEntity {

    private final String name;
    private boolean online = true;

    public Player(String name) {
        this.name = name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }
}
