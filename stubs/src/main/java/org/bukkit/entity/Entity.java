// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.entity;
import java.util.*;import org.bukkit.*;import org.bukkit.metadata.MetadataValue;
public interface Entity{UUID getUniqueId();Location getLocation();World getWorld();EntityType getType();boolean isDead();void remove();boolean teleport(Location l);void setFallDistance(float d);
Entity getVehicle();boolean isInsideVehicle();boolean leaveVehicle();boolean setPassenger(Entity e);boolean addPassenger(Entity e);
void setMetadata(String key,MetadataValue v);List<MetadataValue> getMetadata(String key);boolean hasMetadata(String key);}
