// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit;
import java.util.List;import org.bukkit.block.Block;import org.bukkit.entity.*;import org.bukkit.inventory.ItemStack;
public interface World{String getName();List<Entity> getEntities();int getMaxHeight();Location getSpawnLocation();Block getBlockAt(int x,int y,int z);Chunk getChunkAt(int x,int z);
Entity spawnEntity(Location l,EntityType t);Item dropItemNaturally(Location l,ItemStack s);}
