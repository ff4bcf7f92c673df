// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit;
import org.bukkit.entity.Entity;
public interface Chunk{boolean load();Entity[] getEntities();}
