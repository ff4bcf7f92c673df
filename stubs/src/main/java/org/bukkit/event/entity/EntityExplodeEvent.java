// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.entity;
import java.util.List;import org.bukkit.block.Block;import org.bukkit.entity.Entity;import org.bukkit.event.Cancellable;
/**
 * No location or yield, unlike Bukkit's constructor.
 */
public class EntityExplodeEvent extends EntityEvent implements Cancellable{private final List<Block> blocks;public EntityExplodeEvent(Entity e,List<Block> b){super(e);blocks=b;}public List<Block> blockList(){return blocks;}}
