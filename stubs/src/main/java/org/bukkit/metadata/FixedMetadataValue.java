// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.metadata;
import org.bukkit.plugin.Plugin;
/**
 * This stub drops the value; Bukkit's FixedMetadataValue stores it and returns it from value().
 */
public class FixedMetadataValue implements MetadataValue{private final Plugin owner;public FixedMetadataValue(Plugin p,Object value){owner=p;}public Plugin getOwningPlugin(){return owner;}}
