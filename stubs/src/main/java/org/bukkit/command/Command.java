// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.command;
public abstract class Command{private final String name;protected Command(String n){name=n;}public String getName(){return name;}}
