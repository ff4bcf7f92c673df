// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.configuration;
import java.util.*;
/** Nested sections with dotted paths; set(path, null) removes. Only getKeys(false) is supported. */
public class MemorySection implements ConfigurationSection{protected final Map<String,Object> map=new LinkedHashMap<>();
public Set<String> getKeys(boolean deep){return new LinkedHashSet<>(map.keySet());}
/**
 * An empty path gives null here; Bukkit's gives the section itself.
 */
public Object get(String path){int i=path.indexOf('.');if(i<0)return map.get(path);Object o=map.get(path.substring(0,i));return o instanceof MemorySection?((MemorySection)o).get(path.substring(i+1)):null;}
public void set(String path,Object v){int i=path.indexOf('.');if(i<0){if(v==null)map.remove(path);else map.put(path,v instanceof Map?section((Map<?,?>)v):v);return;}
Object o=map.get(path.substring(0,i));if(!(o instanceof MemorySection)){if(v==null)return;map.put(path.substring(0,i),o=new MemorySection());}((MemorySection)o).set(path.substring(i+1),v);}
protected void fill(Map<?,?> m){m.forEach((k,v)->map.put(String.valueOf(k),v instanceof Map?section((Map<?,?>)v):v));}
private static MemorySection section(Map<?,?> m){MemorySection s=new MemorySection();s.fill(m);return s;}
protected Map<String,Object> values(){Map<String,Object> r=new LinkedHashMap<>();map.forEach((k,v)->r.put(k,v instanceof MemorySection?((MemorySection)v).values():v));return r;}
public boolean isConfigurationSection(String p){return get(p) instanceof ConfigurationSection;}
public ConfigurationSection getConfigurationSection(String p){Object o=get(p);return o instanceof ConfigurationSection?(ConfigurationSection)o:null;}
public String getString(String p){return getString(p,null);}public String getString(String p,String d){Object o=get(p);return o==null||o instanceof MemorySection?d:String.valueOf(o);}
public int getInt(String p,int d){Object o=get(p);return o instanceof Number?((Number)o).intValue():d;}public double getDouble(String p,double d){Object o=get(p);return o instanceof Number?((Number)o).doubleValue():d;}
public boolean getBoolean(String p,boolean d){Object o=get(p);return o instanceof Boolean?(Boolean)o:d;}
/**
 * Every element is kept as its String.valueOf here; Bukkit's keeps only strings and primitive
 * wrappers.
 */
public List<String> getStringList(String p){List<String> r=new ArrayList<>();Object o=get(p);if(o instanceof List)for(Object x:(List<?>)o)r.add(String.valueOf(x));return r;}}
