// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.inventory;
public interface PlayerInventory extends Inventory{}
