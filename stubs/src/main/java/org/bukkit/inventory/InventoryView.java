// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.inventory;
import org.bukkit.entity.HumanEntity;
public abstract class InventoryView{public abstract Inventory getTopInventory();public abstract HumanEntity getPlayer();}
