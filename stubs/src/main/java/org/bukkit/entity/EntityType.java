// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.entity;
public enum EntityType{PLAYER,ENDER_DRAGON,DROPPED_ITEM}
