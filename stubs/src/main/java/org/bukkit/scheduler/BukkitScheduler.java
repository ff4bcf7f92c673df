// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.scheduler;
import org.bukkit.plugin.Plugin;
public interface BukkitScheduler{BukkitTask runTaskTimer(Plugin p,Runnable r,long delay,long period);BukkitTask runTaskLater(Plugin p,Runnable r,long delay);}
