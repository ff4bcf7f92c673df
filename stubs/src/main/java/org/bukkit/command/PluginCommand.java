// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.command;
import org.bukkit.plugin.Plugin;
/**
 * This constructor is public, while Bukkit's is protected.
 */
public final class PluginCommand extends Command{private final Plugin owner;private TabCompleter completer;public PluginCommand(String n,Plugin p){super(n);owner=p;}
public Plugin getPlugin(){return owner;}public TabCompleter getTabCompleter(){return completer;}public void setTabCompleter(TabCompleter c){completer=c;}}
