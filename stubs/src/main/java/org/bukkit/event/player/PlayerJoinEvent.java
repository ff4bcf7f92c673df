// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.player;
import org.bukkit.entity.Player;
public class PlayerJoinEvent extends PlayerEvent{public PlayerJoinEvent(Player p){super(p);}}
