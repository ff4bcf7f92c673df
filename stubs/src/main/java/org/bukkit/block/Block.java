// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.block;
import org.bukkit.Material;
public interface Block{Material getType();BlockState getState();}
