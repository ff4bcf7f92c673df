// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.entity;
import org.bukkit.entity.Entity;import org.bukkit.event.Cancellable;
public class EntityDamageEvent extends EntityEvent implements Cancellable{public enum DamageCause{ENTITY_ATTACK,FALL}private final DamageCause cause;
/**
 * Carries no damage amount, unlike Bukkit's constructor.
 */
public EntityDamageEvent(Entity e,DamageCause c){super(e);cause=c;}public DamageCause getCause(){return cause;}}
