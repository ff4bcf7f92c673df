// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.configuration;
import java.util.*;
public interface ConfigurationSection{Set<String> getKeys(boolean deep);Object get(String path);void set(String path,Object value);boolean isConfigurationSection(String path);ConfigurationSection getConfigurationSection(String path);
String getString(String path);String getString(String path,String def);int getInt(String path,int def);double getDouble(String path,double def);boolean getBoolean(String path,boolean def);List<String> getStringList(String path);}
