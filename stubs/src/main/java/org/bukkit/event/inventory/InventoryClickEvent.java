// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.inventory;
import org.bukkit.entity.HumanEntity;import org.bukkit.event.Cancellable;import org.bukkit.inventory.InventoryView;
/**
 * Takes only view and slot, unlike Bukkit.
 */
public class InventoryClickEvent extends InventoryEvent implements Cancellable{private final int slot;public InventoryClickEvent(InventoryView v,int slot){super(v);this.slot=slot;}
public HumanEntity getWhoClicked(){return view.getPlayer();}public int getRawSlot(){return slot;}}
