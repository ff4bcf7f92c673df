// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.plugin;
import org.bukkit.event.*;
public interface PluginManager{void registerEvents(Listener l,Plugin p);void callEvent(Event e);void disablePlugin(Plugin p);}
