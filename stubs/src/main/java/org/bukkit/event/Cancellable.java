// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event;
public interface Cancellable{boolean isCancelled();void setCancelled(boolean c);}
