// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event;
/** Stand-in: the cancellation flag of every Cancellable event lives here. */
public abstract class Event{private boolean cancelled;public HandlerList getHandlers(){return null;}
/**
 * Bukkit's Event has no cancel flag; each Cancellable event keeps its own.
 */
public boolean isCancelled(){return cancelled;}public void setCancelled(boolean c){cancelled=c;}}
