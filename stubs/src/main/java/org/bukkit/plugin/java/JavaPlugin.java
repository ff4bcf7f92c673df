// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.plugin.java;
import java.io.*;import java.nio.file.Files;import java.util.*;import java.util.logging.*;
import org.bukkit.Server;import org.bukkit.command.*;import org.bukkit.configuration.file.*;import org.bukkit.plugin.Plugin;
public abstract class JavaPlugin implements Plugin{private Server server;private String name;private File folder;private Logger logger;private FileConfiguration config;private final Map<String,PluginCommand> commands=new HashMap<>();
/** Stand-in: the host hands in what a real server gives a plug-in before onEnable. */
public final void init(Server s,String n,File f,Logger l,Collection<String> cmds){server=s;name=n;folder=f;logger=l;for(String c:cmds)commands.put(c,new PluginCommand(c,this));}
public Server getServer(){return server;}public String getName(){return name;}public File getDataFolder(){return folder;}public Logger getLogger(){return logger;}
/**
 * getCommand matches the name exactly; Bukkit's lower-cases it first.
 */
public PluginCommand getCommand(String n){return commands.get(n);}public void onEnable(){}public void onDisable(){}
public boolean onCommand(CommandSender s,Command c,String label,String[] args){return false;}
public FileConfiguration getConfig(){if(config==null)reloadConfig();return config;}
/**
 * No defaults from the jar's config.yml are attached here, unlike Bukkit's reloadConfig.
 */
public void reloadConfig(){config=new YamlConfiguration();File f=new File(folder,"config.yml");if(f.exists())try{config.load(f);}catch(Exception e){logger.log(Level.SEVERE,"Cannot load "+f,e);}}
public void saveDefaultConfig(){File f=new File(folder,"config.yml");if(!f.exists())try(InputStream in=getClass().getClassLoader().getResourceAsStream("config.yml")){folder.mkdirs();Files.copy(in,f.toPath());}catch(IOException e){throw new UncheckedIOException(e);}}}
