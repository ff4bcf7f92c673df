// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.entity;
public interface Item extends Entity{}
