// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.configuration.file;
import java.util.Map;import org.yaml.snakeyaml.*;
public class YamlConfiguration extends FileConfiguration{
public String saveToString(){DumperOptions o=new DumperOptions();o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);return new Yaml(o).dump(values());}
/**
 * Non-map YAML just empties it; Bukkit throws.
 */
public void loadFromString(String s){Object o=new Yaml().load(s);map.clear();if(o instanceof Map)fill((Map<?,?>)o);}}
