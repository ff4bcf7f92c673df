// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.world;
import org.bukkit.Chunk;import org.bukkit.event.Event;
public abstract class ChunkEvent extends Event{protected Chunk chunk;public ChunkEvent(Chunk c){chunk=c;}public Chunk getChunk(){return chunk;}}
