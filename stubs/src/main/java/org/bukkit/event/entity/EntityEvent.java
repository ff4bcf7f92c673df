// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.entity;
import org.bukkit.entity.Entity;import org.bukkit.event.Event;
public abstract class EntityEvent extends Event{protected Entity entity;public EntityEvent(Entity e){entity=e;}public Entity getEntity(){return entity;}}
