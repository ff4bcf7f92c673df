// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.world;
import org.bukkit.Chunk;
public class ChunkLoadEvent extends ChunkEvent{public ChunkLoadEvent(Chunk c){super(c);}}
