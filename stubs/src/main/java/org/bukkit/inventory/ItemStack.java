// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.inventory;
import java.util.List;import org.bukkit.*;import org.bukkit.inventory.meta.ItemMeta;
public class ItemStack implements Cloneable{private final Material type;private int amount;private Meta meta;
public ItemStack(Material t){this(t,1);}public ItemStack(Material t,int n){type=t;amount=n;}
public Material getType(){return type;}public int getAmount(){return amount;}public void setAmount(int n){amount=n;}public boolean hasItemMeta(){return meta!=null;}
/**
 * getItemMeta never gives null here, even for AIR, unlike Bukkit.
 */
public ItemMeta getItemMeta(){Meta m=new Meta();if(meta!=null){m.name=meta.name;m.lore=meta.lore;}return m;}public boolean setItemMeta(ItemMeta m){meta=(Meta)m;return true;}
@Override public ItemStack clone(){try{return(ItemStack)super.clone();}catch(CloneNotSupportedException e){throw new AssertionError(e);}}
@Override public String toString(){return amount+" "+type+(meta==null?"":" "+ChatColor.stripColor(meta.name));}
private static final class Meta implements ItemMeta{String name;List<String> lore;public void setDisplayName(String n){name=n;}public void setLore(List<String> l){lore=l;}}}
