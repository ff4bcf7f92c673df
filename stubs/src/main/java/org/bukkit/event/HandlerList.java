// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event;
/**
 * Holds no handlers, unlike Bukkit's, which keeps each event's listeners.
 */
public class HandlerList{}
