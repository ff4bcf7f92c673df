package fr.obrolor.dragontravel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/** The plug-in's data file, data.yml: stations, routes, homes, statues, privacy and crash-recovery records. */
final class TravelStore {
    final YamlConfiguration data = new YamlConfiguration(); private final File file;
    TravelStore(File folder) throws Exception { file = new File(folder, "data.yml"); if (file.exists()) data.load(file); }
    void save() throws IOException { data.save(file); }
    // A location is a section of world, x, y, z, yaw and pitch; null when it is missing or its world is not loaded.
    static Location get(ConfigurationSection s, String path) { ConfigurationSection c=s.getConfigurationSection(path); World w=c==null?null:Bukkit.getWorld(c.getString("world","")); return w==null?null:new Location(w,c.getDouble("x",0),c.getDouble("y",0),c.getDouble("z",0),(float)c.getDouble("yaw",0),(float)c.getDouble("pitch",0)); }
    static void put(ConfigurationSection s, String path, Location l) { s.set(path,null); s.set(path+".world",l.getWorld().getName()); s.set(path+".x",l.getX()); s.set(path+".y",l.getY()); s.set(path+".z",l.getZ()); s.set(path+".yaw",(double)l.getYaw()); s.set(path+".pitch",(double)l.getPitch()); }
    List<String> keys(String section) { ConfigurationSection c=data.getConfigurationSection(section); List<String> r=c==null?new ArrayList<String>():new ArrayList<String>(c.getKeys(false)); Collections.sort(r); return r; }
    // Routes are stored as numbered waypoint sections: routes.<id>.0, .1, ...
    List<Location> route(String id) { ConfigurationSection c=data.getConfigurationSection("routes."+id); if(c==null) throw new IllegalArgumentException("Route not found: "+id); List<Location> r=new ArrayList<Location>();
        for(int i=0;c.isConfigurationSection(""+i);i++){Location l=get(c,""+i); if(l==null) throw new IllegalArgumentException("A world of route "+id+" is not loaded"); r.add(l);} return r; }
    void route(String id, List<Location> points) { data.set("routes."+id,null); for(int i=0;i<points.size();i++) put(data,"routes."+id+"."+i,points.get(i)); }
}
