// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.entity;
/**
 * This stub has only CUSTOM; Bukkit's SpawnReason lists many more reasons.
 */
public class CreatureSpawnEvent{public enum SpawnReason{CUSTOM}}
