// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.player;
import org.bukkit.entity.Player;import org.bukkit.event.Event;
public abstract class PlayerEvent extends Event{protected Player player;public PlayerEvent(Player p){player=p;}public final Player getPlayer(){return player;}}
