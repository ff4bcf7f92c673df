// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.scheduler;
public interface BukkitTask{}
