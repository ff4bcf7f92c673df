// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.plugin;
public class RegisteredServiceProvider<T>{private final T provider;public RegisteredServiceProvider(T p){provider=p;}public T getProvider(){return provider;}}
