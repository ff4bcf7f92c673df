// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.block;
import org.bukkit.entity.Player;import org.bukkit.event.*;
/**
 * Takes no sign block, unlike Bukkit's constructor.
 */
public class SignChangeEvent extends Event implements Cancellable{private final Player player;private final String[] lines;public SignChangeEvent(Player p,String[] l){player=p;lines=l;}
public Player getPlayer(){return player;}public String[] getLines(){return lines;}public String getLine(int i){return lines[i];}public void setLine(int i,String s){lines[i]=s;}}
