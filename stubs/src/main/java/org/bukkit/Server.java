// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit;
import java.util.List;import org.bukkit.entity.Player;import org.bukkit.inventory.*;import org.bukkit.plugin.*;import org.bukkit.scheduler.BukkitScheduler;
public interface Server{String getName();String getBukkitVersion();List<World> getWorlds();World getWorld(String n);Player getPlayerExact(String n);BukkitScheduler getScheduler();
PluginManager getPluginManager();ServicesManager getServicesManager();boolean isPrimaryThread();Inventory createInventory(InventoryHolder h,int size,String title);}
