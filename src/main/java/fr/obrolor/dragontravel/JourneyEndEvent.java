/*
 * Bukkit event that reports the end of a journey, carrying the player, the journey name, whether
 * they arrived, and a reason. It follows Bukkit's pattern of one static HandlerList shared by
 * getHandlers and getHandlerList.
 */
package fr.obrolor.dragontravel;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class JourneyEndEvent extends Event {
    private static final HandlerList HANDLERS=new HandlerList(); private final Player player; private final String label; private final String reason; private final boolean arrived;
    public JourneyEndEvent(Player player,String label,boolean arrived,String reason){this.player=player;this.label=label;this.arrived=arrived;this.reason=reason;}
    public Player getPlayer(){return player;} public String getJourneyName(){return label;} public boolean hasArrived(){return arrived;} public String getReason(){return reason;}
    public HandlerList getHandlers(){return HANDLERS;}
    public static HandlerList getHandlerList(){return HANDLERS;}
}
