// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.plugin;
public interface ServicesManager{<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);}
