// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit;
public enum Material{AIR(false),STONE(true),DIRT(true),GRASS_BLOCK(true),MAGMA_BLOCK(true),CACTUS(true),OAK_SIGN(false),EMERALD(false),DIAMOND(false),ENDER_PEARL(false),ARROW(false);
private final boolean solid;Material(boolean s){solid=s;}public boolean isSolid(){return solid;}
/**
 * Unlike Bukkit, a minecraft: prefix fails here.
 */
public static Material matchMaterial(String n){try{return valueOf(n.trim().toUpperCase(java.util.Locale.ROOT));}catch(IllegalArgumentException e){return null;}}}
