// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.inventory;
import org.bukkit.event.Cancellable;import org.bukkit.inventory.InventoryView;
public class InventoryDragEvent extends InventoryEvent implements Cancellable{public InventoryDragEvent(InventoryView v){super(v);}}
