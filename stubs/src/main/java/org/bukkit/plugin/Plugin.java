// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.plugin;
public interface Plugin{String getName();}
