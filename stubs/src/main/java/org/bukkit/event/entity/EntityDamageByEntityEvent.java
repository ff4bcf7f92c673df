// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.entity;
import org.bukkit.entity.Entity;
public class EntityDamageByEntityEvent extends EntityDamageEvent{private final Entity damager;
/**
 * The cause is always ENTITY_ATTACK here; Bukkit's constructor takes the cause as an argument.
 */
public EntityDamageByEntityEvent(Entity damager,Entity e){super(e,DamageCause.ENTITY_ATTACK);this.damager=damager;}public Entity getDamager(){return damager;}}
