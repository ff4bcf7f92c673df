// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.inventory.meta;
import java.util.List;
public interface ItemMeta{void setDisplayName(String n);void setLore(List<String> lore);}
