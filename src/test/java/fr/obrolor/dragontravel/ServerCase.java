package fr.obrolor.dragontravel;

import java.io.File;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/** Starts the stand-in server on a temporary folder with the plug-in from the class path; tests type console lines. */
abstract class ServerCase {
    /**
     * TempDir gives every test an empty server folder.
     */
    @TempDir File dir; StandInServer server; DragonTravelReforged plugin;
    /**
     * The plug-in is the first one loaded. Calling start() again without stop() stands for a
     * crash.
     */
    @BeforeEach void start() throws Exception { server=new StandInServer(dir,true); server.start(); plugin=(DragonTravelReforged)server.plugins.get(0); }
    @AfterEach void stop() { server.run("stop"); }
    String run(String... lines) { StringBuilder b=new StringBuilder(); for(String l:lines) b.append(server.run(l)); return b.toString(); }
    /** Edits config.yml as an admin would, then reloads. */
    String set(String key, Object value) throws Exception { File f=new File(plugin.getDataFolder(),"config.yml"); YamlConfiguration c=new YamlConfiguration(); c.load(f); c.set(key,value); c.save(f); return run("dt reload"); }
    static Player player(String name) { return Bukkit.getPlayerExact(name); }
    /**
     * Counts dragons in the first world only.
     */
    static long dragons() { return Bukkit.getWorlds().get(0).getEntities().stream().filter(e->e.getType()==EntityType.ENDER_DRAGON).count(); }
    /** Op Alice saves a station at (x, 64, 0), then goes back to the spawn. */
    String station(String id, int x) { return run("join Alice op","tp Alice "+x+" 64 0","as Alice dt setstat "+id,"tp Alice 0.5 64 0.5"); }
}
