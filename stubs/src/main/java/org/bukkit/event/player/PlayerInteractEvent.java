// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.player;
import org.bukkit.block.Block;import org.bukkit.entity.Player;import org.bukkit.event.Cancellable;import org.bukkit.event.block.Action;
public class PlayerInteractEvent extends PlayerEvent implements Cancellable{private final Action action;private final Block block;
/**
 * No item or clicked face, unlike Bukkit's constructor.
 */
public PlayerInteractEvent(Player p,Action a,Block b){super(p);action=a;block=b;}public Action getAction(){return action;}public Block getClickedBlock(){return block;}}
