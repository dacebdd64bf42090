// Stand-in for Bukkit's ChatColor: not the real API.
package org.bukkit;

public enum ChatColor {

    RED;

    @Override
    public String toString() {
        return "\u00A7c";
    }
}
