// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.world;
import org.bukkit.Chunk;import org.bukkit.event.Cancellable;
public class ChunkUnloadEvent extends ChunkEvent implements Cancellable{public ChunkUnloadEvent(Chunk c){super(c);}}
