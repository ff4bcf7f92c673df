// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.entity;
import org.bukkit.OfflinePlayer;import org.bukkit.command.CommandSender;
public interface Player extends HumanEntity,OfflinePlayer,CommandSender{boolean isSneaking();boolean canSee(Player p);}
