/*
 * Runs console self-checks against a live server and logs one result line per command. command
 * looks up the named player for playercheck, crashfixture and recoverycheck, then hands the name
 * to run, whose branches cover flight geometry and the dragon adapter, a player's take-off,
 * reflection on server methods, data.yml persistence and crash recovery. Checks throw through
 * check, and command turns any exception from run into a FAIL line. The fixture commands only
 * write state, which the matching check runs later read back: persistfixture then persistcheck
 * after a restart, crashfixture then recoverycheck after a rejoin.
 */
package fr.obrolor.dragontravel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Console commands for a test server (-Ddragontravel.reforged.test=true): each logs one line, the command's name then PASS, FAIL and the reason, or DONE. */
final class ServerTests {
    private final DragonTravelReforged plugin;
    ServerTests(DragonTravelReforged plugin) { this.plugin = plugin; }

    /**
     * The player lookup runs outside the try, so an offline name throws out of command itself
     * instead of becoming a FAIL line.
     */
    void command(String c, String[] args) { Player p=null; if(c.equals("playercheck")||c.equals("crashfixture")||c.equals("recoverycheck")){p=Bukkit.getPlayerExact(plugin.arg(args,1)); if(p==null) throw new IllegalArgumentException("Player is offline");}
        String line; try{line=run(c,p);}catch(Exception e){line="FAIL "+e.getMessage();} plugin.getLogger().info(c.toUpperCase(Locale.ROOT)+" "+line); }

    private String run(String c, Player p) throws Exception { World w=Bukkit.getWorlds().get(0); Location spawn=w.getSpawnLocation(); TravelStore s=plugin.store; String u=p==null?"":p.getUniqueId().toString();
        // With spawn y 64, altitude 100 and max height 256, top = max(64, min(100, 240)) = 100;
        // the target is 64 blocks east at spawn height.
        if(c.equals("selftest")){double top=Math.max(spawn.getY(),Math.min(plugin.altitude,w.getMaxHeight()-16)); FlightPath f=FlightPath.cruise(DragonTravelReforged.point(spawn),Collections.singletonList(new FlightPath.Point(spawn.getX()+64,spawn.getY(),spawn.getZ())),top);
            // The cruise must reach top exactly top - y blocks along the path, as a straight climb
            // would, and must end exactly on the target.
            check(f.at(top-spawn.getY()).y==top,"the cruise does not climb to "+top); FlightPath.Point end=f.at(f.length()); check(end.x==spawn.getX()+64&&end.y==spawn.getY()&&end.z==spawn.getZ(),"the cruise does not end on its target");
            // Removal sits in finally so a failed move check still leaves no dragon behind; isDead
            // is checked only after that.
            Entity d=plugin.adapter.spawn(spawn.clone().add(0,20,0),"selftest"); Location to=spawn.clone().add(8,24,8); try{plugin.adapter.move(d,to); check(d.getLocation().distance(to)<0.01,"the adapter does not move the dragon");}finally{d.remove();} check(d.isDead(),"the dragon was not removed");
            // The test key is cleared before the check, so even a failure leaves no entry in
            // memory, and nothing is saved here.
            TravelStore.put(s.data,"tests.selftest",spawn); Location back=TravelStore.get(s.data,"tests.selftest"); s.data.set("tests.selftest",null); check(back!=null&&back.getWorld().equals(w)&&back.distance(spawn)==0,"a stored location does not read back"); return "PASS";}
        if(c.equals("playercheck")){plugin.travel(p,p.getWorld().getSpawnLocation()); check(plugin.isTravelling(p)&&p.getVehicle()!=null&&DragonAdapter.owned(p.getVehicle()),p.getName()+" does not ride a dragon"); return "PASS";}
        if(c.equals("protocolinfo")) return "server="+Bukkit.getServer().getName()+" bukkit="+Bukkit.getBukkitVersion()+" java="+System.getProperty("java.version")+" chunk-tickets="+has(spawn.getChunk().getClass(),"addPluginChunkTicket",Plugin.class)
            +" addPassenger="+has(Entity.class,"addPassenger",Entity.class)+" world-border="+has(w.getClass(),"getWorldBorder")+" getMinHeight="+has(w.getClass(),"getMinHeight")+" DONE";
        if(c.equals("persistfixture")){TravelStore.put(s.data,"stations.persist-station",spawn); s.route("persist-route",Arrays.asList(spawn.clone().add(16,0,0),spawn.clone().add(32,0,0))); s.save(); return "DONE";}
        // A fresh TravelStore reads data.yml from disk, so only what persistfixture saved counts,
        // not the running store's memory.
        if(c.equals("persistcheck")){TravelStore t=new TravelStore(plugin.getDataFolder()); Location st=TravelStore.get(t.data,"stations.persist-station"); check(st!=null&&st.distance(spawn)==0,"station persist-station was not read back");
            List<Location> r=t.route("persist-route"); check(r.size()==2&&r.get(1).getX()==spawn.getX()+32,"route persist-route was not read back"); return "PASS";}
        // Both records hold the current spot; moving the player 100 blocks east means recovery
        // must bring them back to it.
        if(c.equals("crashfixture")){TravelStore.put(s.data,"recovery."+u,p.getLocation()); TravelStore.put(s.data,"tests.crash-origin."+u,p.getLocation()); s.save(); p.teleport(p.getLocation().add(100,0,0)); return "DONE";}
        // Commands not matched above, recoverycheck among them, end here: the crash origin must
        // exist and the recovery section must be gone.
        Location o=TravelStore.get(s.data,"tests.crash-origin."+u); check(o!=null,"no crash fixture for "+p.getName()); check(!s.data.isConfigurationSection("recovery."+u),"the recovery record is still there");
        check(o.getWorld().equals(p.getWorld())&&p.getLocation().distance(o)<=1,p.getName()+" was not returned to the departure point"); return "PASS"; }

    private static void check(boolean ok, String why) { if(!ok) throw new IllegalStateException(why); }
    /**
     * getMethod sees only public methods, inherited ones included, and the result is reduced to
     * yes or no.
     */
    private static String has(Class<?> c, String method, Class<?>... types) { try{c.getMethod(method,types); return "yes";}catch(NoSuchMethodException e){return "no";} }
}
