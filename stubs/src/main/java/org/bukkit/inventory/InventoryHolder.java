// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.inventory;
public interface InventoryHolder{Inventory getInventory();}
