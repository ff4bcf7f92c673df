// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.player;
import org.bukkit.entity.Player;import org.bukkit.event.Cancellable;
public class PlayerTeleportEvent extends PlayerEvent implements Cancellable{public PlayerTeleportEvent(Player p){super(p);}}
