/*
 * Cancellable Bukkit event fired for a journey about to start, carrying the player, origin,
 * destination and journey name. The locations are cloned on construction and again on every
 * getter, so listeners can read them but can't change the stored copies. The static HandlerList
 * follows Bukkit's usual pattern.
 */
package fr.obrolor.dragontravel;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class JourneyStartEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player; private final Location origin, destination; private final String label; private boolean cancelled;
    public JourneyStartEvent(Player player, Location origin, Location destination, String label) { this.player=player; this.origin=origin.clone(); this.destination=destination.clone(); this.label=label; }
    public Player getPlayer() { return player; } public Location getOrigin() { return origin.clone(); } public Location getDestination() { return destination.clone(); } public String getJourneyName() { return label; }
    /**
     * Listeners set this flag to stop the journey.
     */
    public boolean isCancelled() { return cancelled; } public void setCancelled(boolean value) { cancelled=value; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
