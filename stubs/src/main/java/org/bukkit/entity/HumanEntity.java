// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.entity;
import org.bukkit.inventory.*;
public interface HumanEntity extends LivingEntity{PlayerInventory getInventory();InventoryView openInventory(Inventory i);void closeInventory();boolean isSleeping();}
