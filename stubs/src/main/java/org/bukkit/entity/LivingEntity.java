// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.entity;
public interface LivingEntity extends Entity{void setCustomName(String n);String getCustomName();void setCustomNameVisible(boolean v);}
