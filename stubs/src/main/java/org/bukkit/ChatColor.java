// Stand-in for Bukkit's ChatColor: not the real API.
package org.bukkit;

public enum ChatColor {

    RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
