// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.metadata;
import org.bukkit.plugin.Plugin;
public interface MetadataValue{Plugin getOwningPlugin();}
