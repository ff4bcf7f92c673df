// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.inventory;
import org.bukkit.event.Event;import org.bukkit.inventory.InventoryView;
public class InventoryEvent extends Event{protected InventoryView view;public InventoryEvent(InventoryView v){view=v;}public InventoryView getView(){return view;}}
