// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit;
public interface OfflinePlayer{String getName();boolean isOnline();}
