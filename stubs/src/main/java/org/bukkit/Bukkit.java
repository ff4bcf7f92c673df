// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit;
import java.util.List;import org.bukkit.entity.Player;import org.bukkit.inventory.*;import org.bukkit.plugin.PluginManager;import org.bukkit.scheduler.BukkitScheduler;
public final class Bukkit{private static Server server;
/**
 * setServer replaces any earlier server here; Bukkit's throws UnsupportedOperationException on a
 * second call.
 */
public static void setServer(Server s){server=s;}public static Server getServer(){return server;}
public static List<World> getWorlds(){return server.getWorlds();}public static World getWorld(String n){return server.getWorld(n);}
public static Player getPlayerExact(String n){return server.getPlayerExact(n);}public static BukkitScheduler getScheduler(){return server.getScheduler();}
public static PluginManager getPluginManager(){return server.getPluginManager();}public static String getBukkitVersion(){return server.getBukkitVersion();}
public static boolean isPrimaryThread(){return server.isPrimaryThread();}
public static Inventory createInventory(InventoryHolder h,int size,String title){return server.createInventory(h,size,title);}}
