// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event;
public enum EventPriority{LOWEST,LOW,NORMAL,HIGH,HIGHEST,MONITOR}
