// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.block;
public interface Sign extends BlockState{String getLine(int i);}
