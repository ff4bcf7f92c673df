// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.inventory;
import java.util.HashMap;
public interface Inventory{ItemStack[] getContents();void setItem(int i,ItemStack s);HashMap<Integer,ItemStack> addItem(ItemStack... items);InventoryHolder getHolder();}
