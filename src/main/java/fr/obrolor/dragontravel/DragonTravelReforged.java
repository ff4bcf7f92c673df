/*
 * Flies players on plugin-spawned dragons to stations, routes, homes, other players or
 * coordinates, and protects those dragons. Commands, signs, the menu and the public API all go
 * through start(), which validates the trip, saves the departure point as a recovery record,
 * spawns and mounts the dragon, charges the fare and registers a Journey. tick() runs every server
 * tick and moves each Journey along its FlightPath by speed/20 blocks. finish() removes the
 * Journey, lands or returns the rider, clears the recovery record, refunds when asked, and sets
 * cooldown and fall grace. The journeys map and the YAML in store.data are shared by all of these,
 * and store.save() follows each change to the data.
 */
package fr.obrolor.dragontravel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as plugin, event listener and tab completer at once, so a single instance owns all flight
 * state.
 */
public final class DragonTravelReforged extends JavaPlugin implements Listener, TabCompleter{
/**
 * Both are null until onEnable reaches them, which is why onDisable null-checks them after a
 * failed enable.
 */
TravelStore store; DragonAdapter adapter;
/**
 * At most one Journey per player UUID: start() adds the entry only after the mount succeeds, and
 * finish() removes it. finish() uses the result of that removal so that a second call does
 * nothing.
 */
final Map<UUID,Journey> journeys=new HashMap<UUID,Journey>();
/**
 * Keys are ids already passed through FlightPath.id. Values are live decorative dragons, counted
 * against maxDragons when added.
 */
final Map<String,Entity> statues=new HashMap<String,Entity>();
/**
 * editors holds each admin's route under construction. cooldowns holds the epoch millis before
 * which start() refuses that player. Both are cleared on quit.
 */
final Map<UUID,Editor> editors=new HashMap<UUID,Editor>(); final Map<UUID,Long> cooldowns=new HashMap<UUID,Long>();
// Players whose teleports are issued by the plugin itself and must not be blocked
private final Map<UUID,Long> fallGrace=new HashMap<UUID,Long>(); private final Set<UUID> internalTeleports=new HashSet<UUID>();
/**
 * Filled by readSettings. progressTicks is already in ticks, not seconds. shuttingDown is set only
 * by onDisable and makes start() refuse.
 */
double speed,altitude,maxDistance; int maxDragons,maxPoints,maxSeconds,progressTicks,cooldownSeconds; boolean shuttingDown; ServerTests tests;

/**
 * Collects waypoints between /dt createflight and /dt saveflight. setwp keeps them in one world
 * and under maxPoints.
 */
static final class Editor{final String id;final List<Location> points=new ArrayList<Location>();Editor(String n){id=n;}}
/**
 * distance is how many blocks of path have been flown, and ticks counts tick() calls for the
 * duration cap. origin is where the rider stood, and landing is the final stop.
 */
static final class Journey{final Player player;final Location origin,landing;final FlightPath path;final Entity dragon;final String label;final Fare fare;double distance;int ticks;
Journey(Player p,Location s,Location l,FlightPath path,Entity d,String n,Fare f){player=p;origin=s;landing=l;this.path=path;dragon=d;label=n;fare=f;}}

/**
 * Order matters here. Settings are read before the store and adapter exist, and leftover
 * plugin-owned dragons are removed before tick() is scheduled. tick() then runs every tick from
 * tick 1, and statues are respawned 5 ticks later. Any exception disables the plugin.
 */
@Override public void onEnable(){try{if(getServer().getName().toLowerCase(Locale.ROOT).contains("folia"))throw new IllegalStateException("Folia region scheduling is not supported");saveDefaultConfig();readSettings();store=new TravelStore(getDataFolder());adapter=new DragonAdapter(this);
getServer().getPluginManager().registerEvents(this,this);getCommand("dragontravel").setTabCompleter(this);
for(World w:Bukkit.getWorlds())for(Entity e:w.getEntities())if(DragonAdapter.owned(e))e.remove();tests=new ServerTests(this);
Bukkit.getScheduler().runTaskTimer(this,new Runnable(){@Override public void run(){tick();}},1L,1L);
Bukkit.getScheduler().runTaskLater(this,new Runnable(){@Override public void run(){restoreStatues();}},5L);getLogger().info("DragonTravel Reforged 2.0.0 — plugin-author — "+Bukkit.getBukkitVersion());}
catch(Exception e){getLogger().log(Level.SEVERE,"Cannot enable DragonTravel Reforged",e);Bukkit.getPluginManager().disablePlugin(this);}}

/**
 * Each field is assigned as soon as it passes bounded(). A failure partway through therefore
 * leaves earlier fields updated, and /dt reload handles that by restoring the old config text and
 * calling this method again.
 */
void readSettings(){speed=bounded(getConfig().getDouble("speed",16),1,100,"speed");altitude=bounded(getConfig().getDouble("cruise-height",100),0,1000,"cruise-height");
maxDistance=bounded(getConfig().getDouble("max-distance",30000),1,100000,"max-distance");maxDragons=(int)bounded(getConfig().getInt("max-active-dragons",16),1,128,"max-active-dragons");
maxPoints=(int)bounded(getConfig().getInt("max-waypoints",64),1,64,"max-waypoints");maxSeconds=(int)bounded(getConfig().getInt("max-journey-seconds",1800),1,7200,"max-journey-seconds");
// Converted to ticks. The default of 5 seconds gives 100, so tick() reports progress on every
// 100th tick.
progressTicks=(int)bounded(getConfig().getInt("progress-seconds",5),1,60,"progress-seconds")*20;cooldownSeconds=(int)bounded(getConfig().getInt("cooldown-seconds",10),0,3600,"cooldown-seconds");
// station-radius is only range-checked here; start() reads it again from the config when it is
// used.
bounded(getConfig().getDouble("station-radius",12),1,100,"station-radius");String f=getConfig().getString("fare.mode","FREE").toUpperCase(Locale.ROOT);
// The mode is upper-cased first, so "item" in the config is accepted as ITEM.
if(!Arrays.asList("FREE","ITEM","VAULT").contains(f))throw new IllegalArgumentException("fare.mode must be FREE, ITEM or VAULT");
// These fare values are only validated here; they are read again where the fare is charged.
bounded(getConfig().getInt("fare.amount",1),0,2304,"fare.amount");bounded(getConfig().getDouble("fare.vault-cost",10),0,1000000,"fare.vault-cost");
// The material name is checked only in ITEM mode, so an invalid name is tolerated under FREE or
// VAULT.
if(f.equals("ITEM")&&Material.matchMaterial(getConfig().getString("fare.material","EMERALD"))==null)throw new IllegalArgumentException("Unknown fare material");}

/**
 * Throws a message naming the key and its range. For example, speed 0 with range 1..100 gives
 * "speed must be 1.0..100.0". Values failing FlightPath.finite are rejected the same way.
 */
static double bounded(double n,double low,double high,String key){if(!FlightPath.finite(n)||n<low||n>high)throw new IllegalArgumentException(key+" must be "+low+".."+high);return n;}

/**
 * Iterates a copy because finish() removes from journeys. Every active rider is returned to their
 * origin with a refund.
 */
@Override public void onDisable(){shuttingDown=true;if(store!=null)for(Journey j:new ArrayList<Journey>(journeys.values()))finish(j,false,"Server shutdown",true);
// Only the live entities are removed, and their store entries stay, so restoreStatues spawns them
// again on the next enable.
for(Entity e:statues.values())e.remove();statues.clear();if(adapter!=null)adapter.close();}

/**
 * When the dragontravel.reforged.test system property is true, messages sent to players are also
 * logged for the test harness.
 */
void tell(CommandSender s,String m){s.sendMessage(ChatColor.DARK_PURPLE+"[DragonTravel] "+ChatColor.GRAY+m);if(Boolean.getBoolean("dragontravel.reforged.test")&&s instanceof Player)getLogger().info("TEST MESSAGE "+s.getName()+": "+m);}
/**
 * dt.admin is accepted only as a substitute for dragontravel.admin. The thrown
 * IllegalArgumentException reaches the sender as a plain message through onCommand's catch.
 */
void require(CommandSender s,String p){if(!s.hasPermission(p)&&!(p.equals("dragontravel.admin")&&s.hasPermission("dt.admin")))throw new IllegalArgumentException("Required permission: "+p);}
Player player(CommandSender s){if(!(s instanceof Player))throw new IllegalArgumentException("This command is only available to players");return(Player)s;}
/**
 * Missing arguments surface as a help hint rather than an index error.
 */
String arg(String[]args,int i){if(i>=args.length)throw new IllegalArgumentException("Missing argument. /dt help");return args[i];}

/**
 * With no arguments the command is treated as "help". Every failure lands in the final catch,
 * where IllegalArgumentException text is only shown to the sender and any other exception is also
 * logged. The method always returns true, so Bukkit never prints its own usage line.
 */
@Override public boolean onCommand(CommandSender sender,Command cmd,String label,String[]args){try{String c=args.length==0?"help":args[0].toLowerCase(Locale.ROOT);
// Test subcommands run only from the console, and only with the test system property set.
if(c.equals("selftest")||c.equals("playercheck")||c.equals("protocolinfo")||c.equals("persistcheck")||c.equals("persistfixture")||c.equals("crashfixture")||c.equals("recoverycheck")){if(Boolean.getBoolean("dragontravel.reforged.test")&&!(sender instanceof Player))tests.command(c,args);else throw new IllegalArgumentException("Tests require the console on a test server");return true;}
// Every remaining subcommand, including the admin ones, first needs dragontravel.use.
require(sender,"dragontravel.use");
// The admin line is shown only to holders of dragontravel.admin, without the dt.admin fallback
// that require() allows.
if(c.equals("help")){tell(sender,"/dt menu | travel <station> | flight <route> | sethome | home | stop | status | ptravel <player> | ptoggle");if(sender.hasPermission("dragontravel.admin"))tell(sender,"Admin: setstat/remstat <name>, createflight <name>, setwp, remlastwp, saveflight, remflight <name>, addstatdragon/remstatdragon <name>, reload, importlegacy, ctravel x y z [world]");return true;}
// Player subcommands are chained here; anything unmatched falls into the admin branch. There, a
// non-admin gets a permission error before an unknown name would be reported. Station and route
// ids are normalised with FlightPath.id before permission checks and lookups.
if(c.equals("travel")){Player p=player(sender);String id=FlightPath.id(arg(args,1));requireDestination(p,id,false);Location l=TravelStore.get(store.data,"stations."+id);if(l==null)throw new IllegalArgumentException("Station not found or its world is unloaded");start(p,Collections.singletonList(l),id,false);}
else if(c.equals("flight")){Player p=player(sender);if(args.length>2){require(sender,"dragontravel.admin");p=Bukkit.getPlayerExact(args[2]);if(p==null)throw new IllegalArgumentException("Player is offline");}String id=FlightPath.id(arg(args,1));requireDestination(p,id,true);start(p,store.route(id),id,true);}
else if(c.equals("home")){require(sender,"dragontravel.home");Player p=player(sender);Location l=TravelStore.get(store.data,"homes."+p.getUniqueId());if(l==null)throw new IllegalArgumentException("Set your home with /dt sethome");start(p,Collections.singletonList(l),"home",false);}
else if(c.equals("sethome")){require(sender,"dragontravel.home");Player p=player(sender);if(journeys.containsKey(p.getUniqueId())||p.isInsideVehicle())throw new IllegalArgumentException("Dismount before setting your home");validateLanding(p.getLocation());TravelStore.put(store.data,"homes."+p.getUniqueId(),p.getLocation());store.save();tell(p,"Home saved");}
else if(c.equals("ptravel")){require(sender,"dragontravel.player");Player p=player(sender);Player t=Bukkit.getPlayerExact(arg(args,1));if(t==null||!p.canSee(t)||store.data.getBoolean("privacy."+t.getUniqueId(),false))throw new IllegalArgumentException("Player is unavailable or has disabled travel to them");start(p,Collections.singletonList(t.getLocation()),t.getName(),false);}
else if(c.equals("ptoggle")){Player p=player(sender);String k="privacy."+p.getUniqueId();boolean v=!store.data.getBoolean(k,false);store.data.set(k,v);store.save();tell(p,v?"Other players can no longer travel to you":"Other players can now travel to you");}
else if(c.equals("stop")||c.equals("dismount")){Journey j=journeys.get(player(sender).getUniqueId());if(j!=null)finish(j,false,"Journey cancelled",true);else tell(sender,"No flight in progress");}
else if(c.equals("status")){Journey j=journeys.get(player(sender).getUniqueId());tell(sender,j==null?"No flight in progress":j.label+" : "+percent(j)+"%, remaining ~"+(int)Math.ceil((j.path.length()-j.distance)/speed)+" s");}
else if(c.equals("menu"))openMenu(player(sender),0);
else if(c.equals("showstats")||c.equals("stations"))tell(sender,"Stations: "+store.keys("stations"));
else if(c.equals("showflights")||c.equals("routes"))tell(sender,"Routes: "+store.keys("routes"));
else if(c.equals("showflight"))tell(sender,"Waypoints: "+store.route(FlightPath.id(arg(args,1))).size());
else if(c.equals("ctravel")){require(sender,"dragontravel.coords");Player p=player(sender);World w=args.length>4?Bukkit.getWorld(args[4]):p.getWorld();if(w==null)throw new IllegalArgumentException("World not found");Location l=new Location(w,Double.parseDouble(arg(args,1)),Double.parseDouble(arg(args,2)),Double.parseDouble(arg(args,3)));start(p,Collections.singletonList(l),"coordinates",false);}
else{require(sender,"dragontravel.admin");
// setstat validates the admin's current spot as a safe landing before saving it. In addstatdragon,
// re-saving an existing id does not count against the decorative limit, and the old entity is
// removed before the new one spawns.
if(c.equals("setstat")){String id=FlightPath.id(arg(args,1));Location l=player(sender).getLocation();validateLanding(l);TravelStore.put(store.data,"stations."+id,l);store.save();tell(sender,"Station saved: "+id);}
else if(c.equals("remstat")){store.data.set("stations."+FlightPath.id(arg(args,1)),null);store.save();tell(sender,"Station removed");}
else if(c.equals("createflight")){Player p=player(sender);editors.put(p.getUniqueId(),new Editor(FlightPath.id(arg(args,1))));tell(p,"Editor opened. Use /dt setwp at each waypoint, then /dt saveflight");}
else if(c.equals("setwp")){Player p=player(sender);Editor e=editors.get(p.getUniqueId());if(e==null)throw new IllegalArgumentException("Use /dt createflight <name> first");if(e.points.size()>=maxPoints)throw new IllegalArgumentException("Waypoint limit reached");if(!e.points.isEmpty()&&!e.points.get(0).getWorld().equals(p.getWorld()))throw new IllegalArgumentException("A route must remain in one world");validatePoint(p.getLocation());e.points.add(p.getLocation());tell(p,e.points.size()+" waypoints");}
else if(c.equals("remlastwp")){Player p=player(sender);Editor e=editors.get(p.getUniqueId());if(e==null)throw new IllegalArgumentException("Use /dt createflight <name> first");if(!e.points.isEmpty())e.points.remove(e.points.size()-1);tell(p,e.points.size()+" waypoints");}
else if(c.equals("saveflight")){Player p=player(sender);Editor e=editors.get(p.getUniqueId());if(e==null)throw new IllegalArgumentException("Use /dt createflight <name> first");if(e.points.isEmpty())throw new IllegalArgumentException("No waypoints");validateLanding(e.points.get(e.points.size()-1));store.route(e.id,e.points);store.save();editors.remove(p.getUniqueId());tell(p,e.points.size()+" waypoints");}
else if(c.equals("remflight")){store.data.set("routes."+FlightPath.id(arg(args,1)),null);store.save();tell(sender,"Route removed");}
else if(c.equals("addstatdragon")){String id=FlightPath.id(arg(args,1));if(!store.data.isConfigurationSection("statues."+id)&&store.keys("statues").size()>=maxDragons)throw new IllegalArgumentException("Decorative dragon limit reached");Location l=player(sender).getLocation();validatePoint(l);TravelStore.put(store.data,"statues."+id,l);store.save();Entity old=statues.remove(id);if(old!=null)old.remove();statues.put(id,adapter.spawn(l,args.length>2?args[2]:getConfig().getString("dragon-name")));tell(sender,"Decorative dragon saved");}
else if(c.equals("remstatdragon")){String id=FlightPath.id(arg(args,1));Entity e=statues.remove(id);if(e!=null)e.remove();store.data.set("statues."+id,null);store.save();tell(sender,"Decorative dragon removed");}
else if(c.equals("reload")){String previous=getConfig().saveToString();reloadConfig();try{readSettings();}catch(Exception rejected){getConfig().loadFromString(previous);readSettings();throw rejected;}tell(sender,"Configuration reloaded");}
else if(c.equals("importlegacy"))importLegacy(sender);
else if(c.equals("remdragons")){for(Journey j:new ArrayList<Journey>(journeys.values()))finish(j,false,"Cancelled by an administrator",true);tell(sender,"Flights stopped");}
else throw new IllegalArgumentException("Unknown command. /dt help");}
}catch(Exception e){tell(sender,e.getMessage()==null?e.getClass().getSimpleName():e.getMessage());if(!(e instanceof IllegalArgumentException))getLogger().log(Level.WARNING,"Command failed",e);}return true;}

/**
 * Route permissions use the "route" prefix and station permissions use "destination". For example,
 * route north needs dragontravel.route.north, dragontravel.route.* or dragontravel.admin.
 */
void requireDestination(Player p,String id,boolean route){String prefix=route?"route":"destination";if(!p.hasPermission("dragontravel."+prefix+".*")&&!p.hasPermission("dragontravel."+prefix+"."+id)&&!p.hasPermission("dragontravel.admin"))throw new IllegalArgumentException("You do not have permission to use this destination");}

void validatePoint(Location l){if(l==null||l.getWorld()==null)throw new IllegalArgumentException("World unavailable");new FlightPath.Point(l.getX(),l.getY(),l.getZ());
// The limits are x and z within ±29,999,900, y at least 2 above the world minimum and at most 12
// below the maximum. For a world spanning -64..320, y must lie between -62 and 308.
if(Math.abs(l.getX())>2.99999E07||Math.abs(l.getZ())>2.99999E07||l.getY()<minHeight(l.getWorld())+2||l.getY()>l.getWorld().getMaxHeight()-12)throw new IllegalArgumentException("Coordinates outside the world limits");
// World names are matched exactly against the disabled-worlds list.
if(getConfig().getStringList("disabled-worlds").contains(l.getWorld().getName()))throw new IllegalArgumentException("Travel is disabled in this world");
// World border API is looked up reflectively; servers without it skip the check
try{Object border=l.getWorld().getClass().getMethod("getWorldBorder").invoke(l.getWorld());if(!(Boolean)border.getClass().getMethod("isInside",Location.class).invoke(border,l))throw new IllegalArgumentException("Destination outside the world border");}
catch(NoSuchMethodException ignored){}catch(ReflectiveOperationException e){throw new IllegalArgumentException("Cannot check the world border",e);}}
/**
 * Looked up reflectively, falling back to 0 when getMinHeight is not available.
 */
static int minHeight(World w){try{return(Integer)w.getClass().getMethod("getMinHeight").invoke(w);}catch(ReflectiveOperationException ignored){return 0;}}

/**
 * The chunk is loaded first so the block checks in safe() read real blocks. The safety test can be
 * switched off with require-safe-landing, which defaults to true.
 */
void validateLanding(Location l){validatePoint(l);l.getChunk().load();if(getConfig().getBoolean("require-safe-landing",true)&&!safe(l))throw new IllegalArgumentException("Unsafe landing: two clear blocks above solid ground are required");}
/**
 * Safe means the block below is solid and its name contains none of MAGMA, CACTUS or CAMPFIRE, and
 * the feet and head blocks are exactly AIR. Standing on stone in open air passes; standing over
 * water fails, because water is not solid.
 */
static boolean safe(Location l){Material floor=l.clone().subtract(0,1,0).getBlock().getType();String n=floor.name();return floor.isSolid()&&!n.contains("MAGMA")&&!n.contains("CACTUS")&&!n.contains("CAMPFIRE")&&l.getBlock().getType()==Material.AIR&&l.clone().add(0,1,0).getBlock().getType()==Material.AIR;}

/**
 * Drops the world, yaw and pitch, keeping only coordinates for FlightPath.
 */
static FlightPath.Point point(Location l){return new FlightPath.Point(l.getX(),l.getY(),l.getZ());}

/**
 * Each precondition throws IllegalArgumentException, so callers show its message. A player already
 * flying, riding, dead or sleeping is refused.
 */
Journey start(Player p,List<Location>stops,String label,boolean scenic)throws Exception{require(p,"dragontravel.use");if(shuttingDown||journeys.containsKey(p.getUniqueId())||p.isInsideVehicle()||p.isDead()||p.isSleeping())throw new IllegalArgumentException("Cannot start a journey right now");
// The cooldown is an absolute time in epoch millis, set by finish().
if(journeys.size()>=maxDragons)throw new IllegalArgumentException("All dragons are busy");Long cool=cooldowns.get(p.getUniqueId());if(cool!=null&&System.currentTimeMillis()<cool)throw new IllegalArgumentException("Wait before starting another journey");
// A pending recovery record first triggers an attempt to recover the player. The journey is
// refused if that attempt leaves the record in place.
if(store.data.isConfigurationSection("recovery."+p.getUniqueId())){recover(p);if(store.data.isConfigurationSection("recovery."+p.getUniqueId()))throw new IllegalArgumentException("Your previous flight must be recovered first");}
// Only the last stop has to be a safe landing; the origin only has to be a valid point.
if(stops.isEmpty()||stops.size()>maxPoints)throw new IllegalArgumentException("Invalid waypoint count");Location origin=p.getLocation().clone();Location landing=stops.get(stops.size()-1).clone();validatePoint(origin);validateLanding(landing);
// The world of the first stop defines the journey's world, and every stop must share it.
World world=stops.get(0).getWorld();for(Location l:stops){validatePoint(l);if(!world.equals(l.getWorld()))throw new IllegalArgumentException("All waypoints must remain in the same world");}
// With station-only on, a non-admin must stand within station-radius of some station in the same
// world, e.g. 12 blocks by default.
if(getConfig().getBoolean("station-only",false)&&!p.hasPermission("dragontravel.admin")){boolean near=false;double r=getConfig().getDouble("station-radius",12);for(String key:store.keys("stations")){Location s=TravelStore.get(store.data,"stations."+key);if(s!=null&&s.getWorld().equals(origin.getWorld())&&s.distance(origin)<=r)near=true;}if(!near)throw new IllegalArgumentException("Go to a station to take off");}
// A flight is cross-world when the rider starts in a different world from the stops, which needs
// allow-cross-world.
boolean cross=!origin.getWorld().equals(world);if(cross&&!getConfig().getBoolean("allow-cross-world",false))throw new IllegalArgumentException("Travel between worlds is disabled");
// Cross-world flights depart from the target world's spawn; otherwise they depart from where the
// player stands.
Location departure=cross?world.getSpawnLocation().clone():origin.clone();validatePoint(departure);List<FlightPath.Point>points=new ArrayList<FlightPath.Point>();for(Location l:stops)points.add(point(l));
// Scenic routes fly straight through departure plus waypoints. Other trips use the cruise path at
// an altitude capped 16 below the world maximum: altitude 300 in a world topping out at 256
// cruises at 240.
FlightPath path=scenic?new FlightPath(join(point(departure),points)):FlightPath.cruise(point(departure),points,Math.min(altitude,world.getMaxHeight()-16));
// Both length and duration are limited. At speed 16 a 20,000-block path takes 1,250 s, which is
// within the default 1,800.
if(path.length()>maxDistance||path.length()/speed>maxSeconds)throw new IllegalArgumentException("Journey is too long");
// Other plugins can veto the journey through this cancellable event.
JourneyStartEvent jse=new JourneyStartEvent(p,origin,landing,label);Bukkit.getPluginManager().callEvent(jse);if(jse.isCancelled())throw new IllegalArgumentException("Journey denied by server protection");
// The origin is persisted first so an interrupted flight can be recovered after a crash
String recovery="recovery."+p.getUniqueId();TravelStore.put(store.data,recovery,origin);store.save();Entity dragon=null;Fare paid=null;
// The steps are: move the rider to the departure point if cross-world, spawn the dragon, charge,
// then mount. Any failure unwinds whatever already happened in the catch below.
try{if(cross&&!teleport(p,departure))throw new IllegalArgumentException("World transition denied");dragon=adapter.spawn(departure,getConfig().getString("dragon-name","Reforged Dragon"));
// Mounting is confirmed by comparing the rider's actual vehicle UUID with the dragon's, not just
// by the adapter's return value.
paid=Fare.charge(this,p);if(!adapter.mount(dragon,p)||p.getVehicle()==null||!p.getVehicle().getUniqueId().equals(dragon.getUniqueId()))throw new IllegalArgumentException("Mounting the dragon was denied");
// The Journey is registered only after every step has succeeded, so tick() never sees a
// half-started flight.
Journey j=new Journey(p,origin,landing,path,dragon,label,paid);journeys.put(p.getUniqueId(),j);tell(p,"Taking off for "+label+" (~"+(int)Math.ceil(path.length()/speed)+" s). Use /dt stop to return to the departure point");return j;}
catch(Exception e){if(dragon!=null)dragon.remove();if(paid!=null)paid.refund(this,p);if(teleport(p,origin)){store.data.set(recovery,null);store.save();}throw e;}}

/**
 * Builds a new list so the caller's waypoint list is not modified.
 */
static List<FlightPath.Point> join(FlightPath.Point first,List<FlightPath.Point>rest){List<FlightPath.Point>more=new ArrayList<FlightPath.Point>();more.add(first);more.addAll(rest);return more;}

/**
 * Iterates a copy because finish() removes entries. A flight ends with a refund if the rider goes
 * offline, the dragon dies, the rider is no longer on this dragon or the rider sneaks. Each tick
 * advances speed/20 blocks, e.g. 0.8 at speed 16, clamped to the path length. Yaw faces a point 1
 * block further along. Any exception ends the flight with a refund instead of stopping the loop.
 */
void tick(){adapter.prune();for(Journey j:new ArrayList<Journey>(journeys.values())){try{j.ticks++;if(!j.player.isOnline()||j.dragon.isDead()||j.player.getVehicle()==null||!j.player.getVehicle().getUniqueId().equals(j.dragon.getUniqueId())||j.player.isSneaking())finish(j,false,"Flight interrupted",true);
else if(j.ticks>maxSeconds*20)finish(j,false,"Maximum journey duration reached",true);
else{j.distance=Math.min(j.path.length(),j.distance+speed/20d);FlightPath.Point pos=j.path.at(j.distance),ahead=j.path.at(Math.min(j.path.length(),j.distance+1));Location l=new Location(j.dragon.getWorld(),pos.x,pos.y,pos.z);l.setYaw((float)(Math.toDegrees(Math.atan2(-(ahead.x-pos.x),ahead.z-pos.z))+180));l.getChunk().load();validatePoint(l);
// The rider is held 6 blocks above the dragon, keeping their own view angles. A solid block at the
// rider's position or the one above ends the flight. Reaching the path length lands the rider
// without a refund.
Location rider=l.clone().add(0,6,0);rider.setYaw(j.player.getLocation().getYaw());rider.setPitch(j.player.getLocation().getPitch());if(rider.getBlock().getType().isSolid()||rider.clone().add(0,1,0).getBlock().getType().isSolid())finish(j,false,"Obstacle on the route",true);
else{adapter.move(j.dragon,l);adapter.move(j.player,rider);if(j.distance>=j.path.length())finish(j,true,"Arrived at "+j.label,false);else if(j.ticks%progressTicks==0)tell(j.player,j.label+" : "+percent(j)+"% — ~"+(int)Math.ceil((j.path.length()-j.distance)/speed)+" s");}}}catch(Exception e){getLogger().log(Level.WARNING,"Journey failed",e);finish(j,false,"Flight stopped safely",true);}}}

/**
 * A zero-length path counts as 100%. Otherwise, 250 of 1,000 blocks gives 25.
 */
int percent(Journey j){return j.path.length()==0?100:(int)Math.min(100,j.distance*100/j.path.length());}

/**
 * Dismounts the rider and removes the dragon before any teleport. The destination is the landing
 * on arrival, otherwise the origin.
 */
void finish(Journey j,boolean arrived,String msg,boolean refund){if(journeys.remove(j.player.getUniqueId())==null)return;j.player.leaveVehicle();j.dragon.remove();Location dest=arrived?j.landing:j.origin;
// The landing is re-checked at arrival time. The recovery record is cleared only after an online
// player is actually teleported, so an offline player keeps it for recover() on join.
try{if(arrived)validateLanding(dest);if(j.player.isOnline()){if(!teleport(j.player,dest))throw new IllegalArgumentException("Dismount teleport denied");store.data.set("recovery."+j.player.getUniqueId(),null);store.save();}}
catch(Exception e){arrived=false;refund=true;msg="Landing cancelled; returning to the departure point";if(j.player.isOnline()&&teleport(j.player,j.origin))try{store.data.set("recovery."+j.player.getUniqueId(),null);store.save();}catch(IOException io){getLogger().warning(io.toString());}}
// A refund failure is logged rather than thrown, so the cooldown, message and end event still
// happen.
if(refund)try{j.fare.refund(this,j.player);}catch(Exception e){getLogger().log(Level.SEVERE,"Fare refund failed for "+j.player.getUniqueId(),e);}
// Gives 5 s of fall-damage immunity, which damage() checks by comparing against the current time.
fallGrace.put(j.player.getUniqueId(),System.currentTimeMillis()+5000);
// The cooldown is set on every finish, successful or not. JourneyEndEvent fires once per journey,
// whatever the outcome.
cooldowns.put(j.player.getUniqueId(),System.currentTimeMillis()+cooldownSeconds*1000L);if(j.player.isOnline())tell(j.player,msg);Bukkit.getPluginManager().callEvent(new JourneyEndEvent(j.player,j.label,arrived,msg));}

/**
 * Public entry point that must run on the main thread. Validation failures propagate to the caller
 * as exceptions.
 */
public void travel(Player player,Location destination)throws Exception{if(!Bukkit.isPrimaryThread())throw new IllegalStateException("Server thread required");start(player,Collections.singletonList(destination),"api",false);}
public boolean isTravelling(Player player){return journeys.containsKey(player.getUniqueId());}

/**
 * Marks the UUID so teleported() lets this move through mid-flight. finally clears the mark even
 * if the teleport throws.
 */
boolean teleport(Player p,Location l){internalTeleports.add(p.getUniqueId());try{return p.teleport(l);}finally{internalTeleports.remove(p.getUniqueId());}}

/**
 * Does nothing without a record or while the player is flying. If the stored location can't be
 * read, the record is kept. An unsafe origin falls back to the world spawn, and the record is
 * deleted only after the teleport succeeds.
 */
void recover(Player p){String k="recovery."+p.getUniqueId();if(!store.data.isConfigurationSection(k)||journeys.containsKey(p.getUniqueId()))return;Location l=TravelStore.get(store.data,k);if(l==null){tell(p,"Departure world unavailable: contact an administrator");return;}l.getChunk().load();if(!safe(l))l=l.getWorld().getSpawnLocation();p.leaveVehicle();if(teleport(p,l))try{store.data.set(k,null);store.save();tell(p,"Interrupted journey recovered: returned to the departure point");}catch(IOException io){getLogger().warning(io.toString());}}

/**
 * Skips ids already spawned and stops adding once maxDragons are present. Each failure is logged
 * so the remaining statues still load.
 */
void restoreStatues(){for(String key:store.keys("statues")){try{Location l=TravelStore.get(store.data,"statues."+key);if(l!=null&&!statues.containsKey(key)&&statues.size()<maxDragons){validatePoint(l);statues.put(key,adapter.spawn(l,getConfig().getString("dragon-name")));}}catch(Exception e){getLogger().warning("Decorative dragon "+key+": "+e);}}}

/**
 * Recovery waits 10 ticks after join instead of acting inside the join event.
 */
@EventHandler public void join(PlayerJoinEvent e){final Player p=e.getPlayer();Bukkit.getScheduler().runTaskLater(this,new Runnable(){@Override public void run(){recover(p);}},10L);}
/**
 * Ends an active flight with a refund, then drops the per-player editor, cooldown and grace
 * entries.
 */
@EventHandler public void quit(PlayerQuitEvent e){Journey j=journeys.get(e.getPlayer().getUniqueId());if(j!=null)finish(j,false,"Player disconnected",true);UUID id=e.getPlayer().getUniqueId();editors.remove(id);cooldowns.remove(id);fallGrace.remove(id);}
/**
 * Blocks teleports not issued through teleport() while the player is flying, so a rider can't be
 * pulled off their dragon by another teleport.
 */
@EventHandler(priority=EventPriority.HIGHEST,ignoreCancelled=true)public void teleported(PlayerTeleportEvent e){if(!internalTeleports.contains(e.getPlayer().getUniqueId())&&journeys.containsKey(e.getPlayer().getUniqueId())){e.setCancelled(true);tell(e.getPlayer(),"Use /dt stop before teleporting");}}
/**
 * Plugin dragons take no damage. Riders take none while flying, and no fall damage until their
 * grace time passes.
 */
@EventHandler(priority=EventPriority.HIGHEST,ignoreCancelled=true)public void damage(EntityDamageEvent e){if(DragonAdapter.owned(e.getEntity()))e.setCancelled(true);if(e.getEntity() instanceof Player){UUID id=e.getEntity().getUniqueId();Long grace=fallGrace.get(id);if(journeys.containsKey(id)||e.getCause()==EntityDamageEvent.DamageCause.FALL&&grace!=null&&grace>System.currentTimeMillis())e.setCancelled(true);}}
@EventHandler(priority=EventPriority.HIGHEST,ignoreCancelled=true)public void attack(EntityDamageByEntityEvent e){if(DragonAdapter.owned(e.getDamager()))e.setCancelled(true);}
@EventHandler(priority=EventPriority.HIGHEST,ignoreCancelled=true)public void blocks(EntityChangeBlockEvent e){if(DragonAdapter.owned(e.getEntity()))e.setCancelled(true);}
@EventHandler(priority=EventPriority.HIGHEST,ignoreCancelled=true)public void explode(EntityExplodeEvent e){if(DragonAdapter.owned(e.getEntity())){e.blockList().clear();e.setCancelled(true);}}
/**
 * Owned entities without this plugin instance's metadata tag are leftovers from an earlier run,
 * and they are removed as their chunk loads.
 */
@EventHandler public void chunk(ChunkLoadEvent e){for(Entity entity:e.getChunk().getEntities())if(DragonAdapter.owned(entity)&&!active(entity))entity.remove();}
/**
 * Chunks the adapter reports as held stay loaded.
 */
@EventHandler(ignoreCancelled=true)public void unload(ChunkUnloadEvent e){if(adapter.held(e.getChunk()))e.setCancelled(true);}
/**
 * Only metadata owned by this plugin instance counts, so tags set by other plugins are ignored.
 */
boolean active(Entity e){for(MetadataValue v:e.getMetadata(DragonAdapter.TAG))if(v.getOwningPlugin()==this)return true;return false;}

/**
 * Only admins can create a sign with either header, and the header is rewritten to a coloured
 * [DTR].
 */
@EventHandler(ignoreCancelled=true)public void signCreate(SignChangeEvent e){if(e.getLine(0).equalsIgnoreCase("[DragonTravel]")||e.getLine(0).equalsIgnoreCase("[DTR]")){if(!e.getPlayer().hasPermission("dragontravel.admin")){e.setCancelled(true);return;}e.setLine(0,ChatColor.DARK_PURPLE+"[DTR]");}}
@EventHandler(ignoreCancelled=true)public void interact(PlayerInteractEvent e){if(e.getAction()!=Action.RIGHT_CLICK_BLOCK||e.getClickedBlock()==null||!(e.getClickedBlock().getState() instanceof Sign))return;Sign s=(Sign)e.getClickedBlock().getState();String h=ChatColor.stripColor(s.getLine(0));if(!h.equalsIgnoreCase("[DTR]")&&!h.equalsIgnoreCase("[DragonTravel]"))return;try{String type=s.getLine(1).toLowerCase(Locale.ROOT);String id=FlightPath.id(s.getLine(2));boolean route=type.equals("flight");if(!route&&!type.equals("travel"))throw new IllegalArgumentException("Invalid sign");requireDestination(e.getPlayer(),id,route);Location l=TravelStore.get(store.data,"stations."+id);start(e.getPlayer(),route?store.route(id):Collections.singletonList(l),id,route);}catch(Exception ex){tell(e.getPlayer(),ex.getMessage());}e.setCancelled(true);}

/**
 * Marks inventories as this plugin's menu. entries holds ready-made "travel id" or "flight id"
 * argument strings for onCommand.
 */
static final class Menu implements InventoryHolder{Inventory inventory;final List<String>entries;final int page;Menu(List<String>e,int p){entries=e;page=p;}public Inventory getInventory(){return inventory;}}
/**
 * Shows 45 entries per page in a 54-slot inventory, with arrows in slots 45 and 53. The page is
 * clamped: 100 entries give a last page of (99)/45 = 2, and an empty list gives page 0.
 */
void openMenu(Player p,int page){List<String>entries=new ArrayList<String>();for(String id:store.keys("stations"))if(allowed(p,id,false))entries.add("travel "+id);for(String id:store.keys("routes"))if(allowed(p,id,true))entries.add("flight "+id);page=Math.max(0,Math.min(page,Math.max(0,(entries.size()-1)/45)));Menu m=new Menu(entries,page);m.inventory=Bukkit.createInventory(m,54,"DragonTravel Reforged");for(int i=page*45;i<Math.min(entries.size(),(page+1)*45);i++){ItemStack it=new ItemStack(Material.ENDER_PEARL);ItemMeta meta=it.getItemMeta();meta.setDisplayName(ChatColor.LIGHT_PURPLE+entries.get(i));meta.setLore(Arrays.asList("Click to travel on a dragon"));it.setItemMeta(meta);m.inventory.setItem(i-page*45,it);}if(page>0)m.inventory.setItem(45,new ItemStack(Material.ARROW));if((page+1)*45<entries.size())m.inventory.setItem(53,new ItemStack(Material.ARROW));p.openInventory(m.inventory);}
/**
 * Turns requireDestination's exception into a boolean for filtering the menu.
 */
boolean allowed(Player p,String id,boolean route){try{requireDestination(p,id,route);return true;}catch(IllegalArgumentException ignored){return false;}}
/**
 * Every click in a view topped by a Menu is cancelled. A raw slot below 45 maps to page×45+slot in
 * entries and is replayed through onCommand, so all command checks still apply.
 */
@EventHandler public void menuClick(InventoryClickEvent e){if(!(e.getView().getTopInventory().getHolder() instanceof Menu))return;e.setCancelled(true);if(!(e.getWhoClicked() instanceof Player))return;Player p=(Player)e.getWhoClicked();Menu m=(Menu)e.getView().getTopInventory().getHolder();int slot=e.getRawSlot();if(slot==45){openMenu(p,m.page-1);return;}if(slot==53){openMenu(p,m.page+1);return;}int i=m.page*45+slot;if(slot>=0&&slot<45&&i<m.entries.size()){p.closeInventory();onCommand(p,getCommand("dragontravel"),"dt",m.entries.get(i).split(" "));return;}}
/**
 * Drags are cancelled so items can't be moved into or out of the menu.
 */
@EventHandler public void menuDrag(InventoryDragEvent e){if(e.getView().getTopInventory().getHolder() instanceof Menu)e.setCancelled(true);}

/**
 * Completions are filtered by the lower-cased last argument. Station and route names are offered
 * only for the second argument.
 */
@Override public List<String>onTabComplete(CommandSender s,Command c,String l,String[]args){List<String>r=new ArrayList<String>();if(args.length==1){r.addAll(Arrays.asList("help","travel","flight","menu","sethome","home","stop","status","stations","routes","ptravel","ptoggle"));if(s.hasPermission("dragontravel.admin"))r.addAll(Arrays.asList("setstat","remstat","createflight","setwp","saveflight","remlastwp","remflight","addstatdragon","remstatdragon","reload","importlegacy","ctravel"));}else if(args.length==2){if(args[0].equalsIgnoreCase("travel")||args[0].equalsIgnoreCase("remstat"))r.addAll(store.keys("stations"));if(args[0].equalsIgnoreCase("flight")||args[0].equalsIgnoreCase("remflight"))r.addAll(store.keys("routes"));}List<String>out=new ArrayList<String>();String p=args[args.length-1].toLowerCase(Locale.ROOT);for(String x:r)if(x.startsWith(p))out.add(x);return out;}

/**
 * Reads the legacy plugin's databases folder next to this plugin's data folder. Existing stations
 * and routes are never overwritten.
 */
void importLegacy(CommandSender s)throws Exception{File old=new File(getDataFolder().getParentFile(),"DragonTravel/databases");if(!old.isDirectory())throw new IllegalArgumentException("Directory plugins/DragonTravel/databases not found");int st=0,rt=0;
// Legacy ids are normalised, and each station must pass validateLanding. An exception stops the
// import before store.save(), though entries already put remain in store.data.
YamlConfiguration source=new YamlConfiguration();File f=new File(old,"stations.yml");if(f.exists())source.load(f);ConfigurationSection root=source.getConfigurationSection("Stations");if(root!=null)for(String id:root.getKeys(false)){String name=FlightPath.id(id);if(!store.data.isConfigurationSection("stations."+name)){Location l=TravelStore.get(root,id);if(l!=null){validateLanding(l);TravelStore.put(store.data,"stations."+name,l);st++;}}}
// Each waypoint string must split on "%" into x, y, z and a loaded world name. Routes that are
// empty or longer than maxPoints are skipped without an error, and everything is saved once at the
// end.
YamlConfiguration flights=new YamlConfiguration();f=new File(old,"flights.yml");if(f.exists())flights.load(f);root=flights.getConfigurationSection("Flights");if(root!=null)for(String id:root.getKeys(false)){String name=FlightPath.id(id);if(store.data.isConfigurationSection("routes."+name))continue;List<Location>list=new ArrayList<Location>();for(String text:root.getStringList(id+".waypoints")){String[]v=text.split("%");if(v.length!=4)throw new IllegalArgumentException("Invalid waypoint: "+id);World w=Bukkit.getWorld(v[3]);if(w==null)throw new IllegalArgumentException("Missing world: "+v[3]);Location l=new Location(w,Double.parseDouble(v[0]),Double.parseDouble(v[1]),Double.parseDouble(v[2]));validatePoint(l);list.add(l);}if(!list.isEmpty()&&list.size()<=maxPoints){validateLanding(list.get(list.size()-1));store.route(name,list);rt++;}}store.save();tell(s,"Imported: "+st+" stations, "+rt+" routes. Legacy files preserved.");}
}
