// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.command;
public interface CommandSender{void sendMessage(String m);boolean hasPermission(String p);String getName();}
