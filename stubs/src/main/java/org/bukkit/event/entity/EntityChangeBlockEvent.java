// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.entity;
import org.bukkit.entity.Entity;import org.bukkit.event.Cancellable;
public class EntityChangeBlockEvent extends EntityEvent implements Cancellable{public EntityChangeBlockEvent(Entity e){super(e);}}
