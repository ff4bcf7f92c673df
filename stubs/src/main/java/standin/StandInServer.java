// Stand-in server (stubs/): a small host for Bukkit plug-ins, not Minecraft. It loads the plug-ins, keeps flat worlds,
// players and dragons, dispatches commands and events, runs scheduled tasks and reads console lines (see the README).
package standin;

import java.io.*;import java.lang.reflect.Method;import java.net.*;import java.util.*;import java.util.logging.*;
import net.milkbowl.vault.economy.*;
import org.bukkit.*;import org.bukkit.block.*;import org.bukkit.command.*;import org.bukkit.entity.*;import org.bukkit.event.*;import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;import org.bukkit.event.inventory.*;import org.bukkit.event.player.*;import org.bukkit.event.world.*;import org.bukkit.inventory.*;
import org.bukkit.metadata.MetadataValue;import org.bukkit.plugin.*;import org.bukkit.plugin.java.JavaPlugin;import org.bukkit.scheduler.*;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server,PluginManager,ServicesManager,BukkitScheduler{
final File root;final boolean classpath;final Thread main=Thread.currentThread();final StringBuilder out=new StringBuilder();boolean echo,running=true;long now;
final List<World> worlds=new ArrayList<>();final Map<String,Human> players=new LinkedHashMap<>();public final List<JavaPlugin> plugins=new ArrayList<>();
final Map<String,PluginCommand> commands=new HashMap<>();final Map<String,String> defaults=new HashMap<>();final List<Handler> handlers=new ArrayList<>();final List<Task> tasks=new ArrayList<>();final Bank bank=new Bank();
final CommandSender console=new CommandSender(){public void sendMessage(String m){print(ChatColor.stripColor(m));}public boolean hasPermission(String p){return true;}public String getName(){return "CONSOLE";}};
record Handler(Plugin plugin,Object listener,Method method,EventHandler h){}
static final class Task implements BukkitTask{Plugin plugin;Runnable run;long next,period;}

/** root: the folder that holds plugins/; classpath: load the plug-in from this class path instead of plugins/*.jar. */
public StandInServer(File root,boolean classpath){this.root=root;this.classpath=classpath;Bukkit.setServer(this);for(String n:new String[]{"world","world_nether"})worlds.add(new FlatWorld(n));}
public static void main(String[] a)throws Exception{StandInServer s=new StandInServer(new File("."),false);s.echo=true;s.start();BufferedReader in=new BufferedReader(new InputStreamReader(System.in));
for(String l;s.running&&(l=in.readLine())!=null;)if(!l.isBlank()){System.out.println("> "+l);s.run(l);}if(s.running)s.run("stop");}

static StandInServer server(){return(StandInServer)Bukkit.getServer();}
void print(String s){out.append(s).append('\n');if(echo)System.out.println(s);}
/** Runs one console line and gives back what it printed. */
public String run(String line){int n=out.length();try{command(line);}catch(Exception e){print("Error: "+e);}return out.substring(n);}

public void start()throws Exception{if(classpath)load(getClass().getClassLoader());else{File[] jars=new File(root,"plugins").listFiles((d,n)->n.endsWith(".jar"));
if(jars!=null)for(File j:jars)load(new URLClassLoader(new URL[]{j.toURI().toURL()},getClass().getClassLoader()));}for(JavaPlugin p:new ArrayList<>(plugins))p.onEnable();}
@SuppressWarnings("unchecked") void load(ClassLoader cl)throws Exception{Map<String,Object> d;try(InputStream in=cl.getResourceAsStream("plugin.yml")){d=new Yaml().load(in);}String name=(String)d.get("name");
JavaPlugin p=(JavaPlugin)Class.forName((String)d.get("main"),true,cl).getDeclaredConstructor().newInstance();Logger log=Logger.getAnonymousLogger();log.setUseParentHandlers(false);
log.addHandler(new java.util.logging.Handler(){public void publish(LogRecord r){print("["+r.getLevel()+"] ["+name+"] "+r.getMessage()+(r.getThrown()==null?"":" "+r.getThrown()));}public void flush(){}public void close(){}});
Map<String,Map<String,Object>> cmds=(Map<String,Map<String,Object>>)d.getOrDefault("commands",Map.of());p.init(this,name,new File(root,"plugins/"+name),log,cmds.keySet());
cmds.forEach((c,v)->{commands.put(c,p.getCommand(c));for(Object a:(List<?>)v.getOrDefault("aliases",List.of()))commands.put(a.toString(),p.getCommand(c));});
((Map<String,Map<String,Object>>)d.getOrDefault("permissions",Map.of())).forEach((k,v)->defaults.put(k,String.valueOf(v.get("default"))));plugins.add(p);print("Loaded "+name+" "+d.get("version"));}
void disableAll(){for(JavaPlugin p:new ArrayList<>(plugins))disablePlugin(p);commands.clear();defaults.clear();}

void command(String line)throws Exception{String[] a=line.trim().split(" +");String rest=line.replaceFirst("^\\s*\\S+\\s+\\S+\\s?","");Human h=players.get(a.length>1?a[1]:"");
switch(a[0]){
case "join"->{h=players.computeIfAbsent(a[1],n->new Human((FlatWorld)worlds.get(0),n));h.op|=a.length>2&&a[2].equals("op");h.online=true;h.world.things.add(h);h.getLocation().getChunk().load();callEvent(new PlayerJoinEvent(h));print(a[1]+" joined at "+where(h));}
case "quit"->{callEvent(new PlayerQuitEvent(h));h.leaveVehicle();h.online=false;h.world.things.remove(h);print(a[1]+" left");}
case "as"->perform(h,rest.trim().split(" +"),false);
case "tab"->perform(h,rest.split(" ",-1),true);
case "tp"->print(h.teleport(new Location(world(a,5),Double.parseDouble(a[2]),Double.parseDouble(a[3]),Double.parseDouble(a[4])))?a[1]+" is at "+where(h):"Teleport cancelled");
case "perm"->{h.grants.put(a[2],Boolean.parseBoolean(a[3]));print(a[1]+" "+a[2]+"="+a[3]);}
case "sneak"->print(a[1]+((h.sneaking=!h.sneaking)?" sneaks":" stands"));
case "give"->print("Left over: "+h.inv.addItem(new ItemStack(Material.matchMaterial(a[2]),Integer.parseInt(a[3]))).values());
case "inv"->print(a[1]+": "+h.inv.list());
case "money"->{if(a.length>2)bank.balances.put(a[1],Double.parseDouble(a[2]));print(a[1]+" has "+bank.balances.getOrDefault(a[1],0d));}
case "block"->{FlatWorld f=(FlatWorld)world(a,5);f.set(f.getBlockAt(Integer.parseInt(a[1]),Integer.parseInt(a[2]),Integer.parseInt(a[3])),Material.matchMaterial(a[4]),null);print("Block set");}
case "sign"->{SignChangeEvent e=new SignChangeEvent(h,Arrays.copyOf(line.substring(line.indexOf(a[5])).split("\\|",-1),4));callEvent(e);
if(e.isCancelled())print("Sign change cancelled");else{h.world.set(block(h,a),Material.OAK_SIGN,e.getLines());print("Sign placed: "+ChatColor.stripColor(String.join("|",e.getLines())));}}
case "click"->fire("Click",new PlayerInteractEvent(h,Action.RIGHT_CLICK_BLOCK,block(h,a)),"allowed");
case "slot"->{int s=Integer.parseInt(a[2]);if(!fire("Slot click",new InventoryClickEvent(h.view,s),"allowed")&&h.view!=null&&s<h.view.top.items.length&&h.view.top.items[s]!=null){h.inv.addItem(h.view.top.items[s]);h.view.top.items[s]=null;}}
case "drag"->fire("Drag",new InventoryDragEvent(h.view),"allowed");
case "hit"->fire("Damage",new EntityDamageByEntityEvent(thing(a[1],a[2]),thing(a[2],a[1])),"dealt");
case "fall"->fire("Fall damage",new EntityDamageEvent(h,EntityDamageEvent.DamageCause.FALL),"dealt");
case "grief"->{for(World x:worlds)for(Thing t:new ArrayList<>(((FlatWorld)x).things))if(t instanceof Dragon){Block feet=t.getLocation().add(0,-1,0).getBlock();EntityChangeBlockEvent c=new EntityChangeBlockEvent(t);callEvent(c);
if(!c.isCancelled())t.world.set(feet,Material.AIR,null);List<Block> near=new ArrayList<>();for(int i=-1;i<2;i++)for(int k=-1;k<2;k++)near.add(t.getLocation().add(i,-1,k).getBlock());EntityExplodeEvent e=new EntityExplodeEvent(t,near);callEvent(e);
if(!e.isCancelled())for(Block b:e.blockList())t.world.set(b,Material.AIR,null);print("Dragon at "+where(t)+": block change "+(c.isCancelled()?"cancelled":"done")+", explosion "+(e.isCancelled()?"cancelled":e.blockList().size()+" blocks"));}}
case "summon"->{Dragon d=(Dragon)world(a,5).spawnEntity(new Location(world(a,5),Double.parseDouble(a[1]),Double.parseDouble(a[2]),Double.parseDouble(a[3])),EntityType.ENDER_DRAGON);if(a.length>4)d.setCustomName(a[4]);print("Summoned a dragon at "+where(d));}
case "unload"->{Chunk16 c=(Chunk16)world(a,3).getChunkAt(Integer.parseInt(a[1]),Integer.parseInt(a[2]));ChunkUnloadEvent e=new ChunkUnloadEvent(c);if(c.loaded)callEvent(e);
print(!c.loaded?"Chunk not loaded":e.isCancelled()?"Chunk unload cancelled":!c.tickets.isEmpty()?"Chunk held by a plug-in ticket":"Chunk unloaded");if(!e.isCancelled()&&c.tickets.isEmpty())c.loaded=false;}
case "list"->{for(World x:worlds)for(Entity t:x.getEntities())print((t instanceof Human?((Human)t).name:t.getType()+" "+Objects.toString(((Thing)t).customName,"plain"))+" at "+where((Thing)t)+(t.getVehicle()==null?"":" riding "+t.getVehicle().getType()));}
case "tick"->{for(int i=Integer.parseInt(a[1]);i>0;i--)tick();print("Tick "+now);}
case "restart"->{disableAll();start();}
case "stop"->{disableAll();running=false;print("Stopped");}
default->perform(console,line.trim().split(" +"),false);}}

void perform(CommandSender s,String[] w,boolean tab){PluginCommand c=commands.get(w[0].toLowerCase(Locale.ROOT));if(c==null){print("Unknown command: "+w[0]);return;}String[] args=Arrays.copyOfRange(w,1,w.length);
if(tab)print("Completions: "+c.getTabCompleter().onTabComplete(s,c,w[0],args));else((JavaPlugin)c.getPlugin()).onCommand(s,c,w[0],args);}
/** Fires the event and prints whether it was cancelled; gives back whether it was. */
boolean fire(String what,Event e,String done){callEvent(e);boolean c=((Cancellable)e).isCancelled();print(what+" "+(c?"cancelled":done));return c;}
World world(String[] a,int i){return a.length>i?getWorld(a[i]):worlds.get(0);}
Block block(Human h,String[] a){return h.world.getBlockAt(Integer.parseInt(a[2]),Integer.parseInt(a[3]),Integer.parseInt(a[4]));}
Thing thing(String name,String other){if(!name.equals("dragon"))return players.get(name);Location o=players.get(other).getLocation();Thing best=null;
for(Thing t:((FlatWorld)o.getWorld()).things)if(t instanceof Dragon&&(best==null||t.getLocation().distance(o)<best.getLocation().distance(o)))best=t;return best;}
static String where(Thing t){return String.format(Locale.ROOT,"%s %.1f %.1f %.1f",t.world.name,t.x,t.y,t.z);}
/**
 * Entities move before the due tasks run in each tick; a Bukkit server runs the scheduler
 * heartbeat before it ticks the worlds.
 */
void tick(){now++;for(World w:worlds)for(Thing t:new ArrayList<>(((FlatWorld)w).things))if(t.chunk().loaded)t.tick();
for(Task t:new ArrayList<>(tasks))if(t.next<=now&&tasks.contains(t)){if(t.period>0)t.next+=t.period;else tasks.remove(t);try{t.run.run();}catch(Exception e){print("Task failed: "+e);}}}

public String getName(){return "StandIn";}public String getBukkitVersion(){return "1.20.4-R0.1-standin";}public List<World> getWorlds(){return worlds;}
public World getWorld(String n){for(World w:worlds)if(w.getName().equals(n))return w;return null;}
public Player getPlayerExact(String n){for(Human h:players.values())if(h.online&&h.name.equalsIgnoreCase(n))return h;return null;}
public BukkitScheduler getScheduler(){return this;}public PluginManager getPluginManager(){return this;}public ServicesManager getServicesManager(){return this;}
/**
 * Any size is accepted here; Bukkit's createInventory throws IllegalArgumentException unless the
 * size is a multiple of 9 from 9 to 54.
 */
public boolean isPrimaryThread(){return Thread.currentThread()==main;}public Inventory createInventory(InventoryHolder h,int size,String title){return new Box(h,size,title);}
@SuppressWarnings("unchecked") public <T> RegisteredServiceProvider<T> getRegistration(Class<T> c){return c==Economy.class?new RegisteredServiceProvider<>((T)bank):null;}
/**
 * A period of 0 runs the task once here, while Bukkit's scheduler treats a timer period of 0 as 1
 * and repeats it every tick; a delay below 1 counts as 1, so the earliest run is the next tick().
 */
public BukkitTask runTaskTimer(Plugin p,Runnable r,long delay,long period){Task t=new Task();t.plugin=p;t.run=r;t.next=now+Math.max(1,delay);t.period=period;tasks.add(t);return t;}
public BukkitTask runTaskLater(Plugin p,Runnable r,long delay){return runTaskTimer(p,r,delay,0);}
/**
 * Declared methods of every superclass are scanned, private ones included; Bukkit looks only at
 * the listener class's own declared methods and its public methods.
 */
public void registerEvents(Listener l,Plugin p){for(Class<?> c=l.getClass();c!=null;c=c.getSuperclass())for(Method m:c.getDeclaredMethods()){EventHandler h=m.getAnnotation(EventHandler.class);
if(h!=null){m.setAccessible(true);handlers.add(new Handler(p,l,m,h));}}handlers.sort(Comparator.comparing(x->x.h.priority()));}
public void callEvent(Event e){for(Handler x:new ArrayList<>(handlers))if(x.method.getParameterTypes()[0].isInstance(e)&&!(x.h.ignoreCancelled()&&e instanceof Cancellable&&((Cancellable)e).isCancelled()))
try{x.method.invoke(x.listener,e);}catch(Exception ex){print("Event handler failed: "+(ex.getCause()==null?ex:ex.getCause()));}}
public void disablePlugin(Plugin p){if(!plugins.remove(p))return;try{((JavaPlugin)p).onDisable();}finally{handlers.removeIf(x->x.plugin==p);tasks.removeIf(t->t.plugin==p);print("Disabled "+p.getName());}}

/** A flat world: solid below y = 64, air above, height 256; blocks that commands changed; 16x16 chunks loaded on demand. */
public static class FlatWorld implements World{final String name;final Map<List<Integer>,Material> blocks=new HashMap<>();final Map<List<Integer>,String[]> signs=new HashMap<>();
final Map<List<Integer>,Chunk16> chunks=new HashMap<>();final List<Thing> things=new ArrayList<>();FlatWorld(String n){name=n;}
/**
 * getMaxHeight is a fixed 256 for every world; a 1.20 overworld reaches 320.
 */
public Object getHandle(){return this;}public String getName(){return name;}public int getMaxHeight(){return 256;}public Location getSpawnLocation(){return new Location(this,.5,64,.5);}
public List<Entity> getEntities(){List<Entity> r=new ArrayList<>();for(Thing t:things)if(t.chunk().loaded)r.add(t);return r;}
public Block getBlockAt(int x,int y,int z){return new BlockAt(this,x,y,z);}
public Chunk getChunkAt(int x,int z){return chunks.computeIfAbsent(List.of(x,z),k->new Chunk16(this));}
void set(Block b,Material m,String[] lines){BlockAt at=(BlockAt)b;List<Integer> k=List.of(at.x,at.y,at.z);blocks.put(k,m);if(lines==null)signs.remove(k);else signs.put(k,lines);}
public Entity spawnEntity(Location l,EntityType t){Dragon d=new Dragon(t,this);d.teleport(l);addEntity(d,CreatureSpawnEvent.SpawnReason.CUSTOM);return d;}
/**
 * The spawn reason is ignored and no CreatureSpawnEvent is fired, unlike Bukkit, which fires one
 * for each creature it spawns.
 */
public boolean addEntity(Thing t,CreatureSpawnEvent.SpawnReason reason){t.getLocation().getChunk().load();t.dead=false;return things.add(t);}
/**
 * The item lands exactly at l; Bukkit's dropItemNaturally scatters it a little at random.
 */
public Item dropItemNaturally(Location l,ItemStack s){Drop d=new Drop(this,s);d.teleport(l);things.add(d);server().print("Dropped "+s+" at "+where(d));return d;}}
public record BlockAt(FlatWorld world,int x,int y,int z)implements Block{
public Material getType(){return world.blocks.getOrDefault(List.of(x,y,z),y<64?Material.STONE:Material.AIR);}
public BlockState getState(){String[] l=world.signs.get(List.of(x,y,z));return l==null?new BlockState(){}:(Sign)i->l[i];}}
public static class Chunk16 implements Chunk{final FlatWorld world;boolean loaded;final Set<Plugin> tickets=new HashSet<>();Chunk16(FlatWorld w){world=w;}
public boolean load(){if(!loaded){loaded=true;server().callEvent(new ChunkLoadEvent(this));}return true;}
public Entity[] getEntities(){return world.things.stream().filter(t->t.chunk()==this).toArray(Entity[]::new);}
/**
 * Adding a ticket does not load the chunk here; Bukkit's addPluginChunkTicket loads it if needed.
 */
public boolean addPluginChunkTicket(Plugin p){return tickets.add(p);}public boolean removePluginChunkTicket(Plugin p){return tickets.remove(p);}}

/** An entity; the handle that a real server keeps apart is the entity itself. */
public abstract static class Thing implements LivingEntity{final UUID id;FlatWorld world;double x,y,z;float yaw,pitch;boolean dead;String customName;Thing vehicle;final List<Thing> riders=new ArrayList<>();
final Map<String,List<MetadataValue>> metadata=new HashMap<>();Thing(FlatWorld w,UUID u){world=w;id=u;}
public Object getHandle(){return this;}public Object getBukkitEntity(){return this;}public void tick(){}
public void setPositionRotation(double x,double y,double z,float yaw,float pitch){this.x=x;this.y=y;this.z=z;this.yaw=yaw;this.pitch=pitch;}
Chunk16 chunk(){return(Chunk16)world.getChunkAt((int)Math.floor(x)>>4,(int)Math.floor(z)>>4);}
public UUID getUniqueId(){return id;}public Location getLocation(){return new Location(world,x,y,z,yaw,pitch);}public World getWorld(){return world;}
public boolean isDead(){return dead;}public void remove(){dead=true;leaveVehicle();for(Thing r:new ArrayList<>(riders))r.leaveVehicle();world.things.remove(this);}
/**
 * The entity keeps its vehicle and riders and the call never fails; Bukkit's teleport dismounts a
 * riding entity and returns false for one that carries passengers.
 */
public boolean teleport(Location l){world=(FlatWorld)l.getWorld();l.getChunk().load();setPositionRotation(l.getX(),l.getY(),l.getZ(),l.getYaw(),l.getPitch());return true;}
/**
 * setFallDistance has an empty body here, so fall distance is never stored as it is in Bukkit.
 */
public void setFallDistance(float d){}public Entity getVehicle(){return vehicle;}public boolean isInsideVehicle(){return vehicle!=null;}
public boolean leaveVehicle(){if(vehicle==null)return false;vehicle.riders.remove(this);vehicle=null;return true;}
public boolean setPassenger(Entity e){return addPassenger(e);}public boolean addPassenger(Entity e){Thing t=(Thing)e;t.leaveVehicle();t.vehicle=this;return riders.add(t);}
public void setMetadata(String k,MetadataValue v){List<MetadataValue> l=metadata.computeIfAbsent(k,x->new ArrayList<>());l.removeIf(o->o.getOwningPlugin()==v.getOwningPlugin());l.add(v);}
public List<MetadataValue> getMetadata(String k){return metadata.getOrDefault(k,List.of());}public boolean hasMetadata(String k){return metadata.containsKey(k);}
public void setCustomName(String n){customName=n;}public String getCustomName(){return customName;}public void setCustomNameVisible(boolean v){}}
public static class Drop extends Thing implements Item{final ItemStack stack;Drop(FlatWorld w,ItemStack s){super(w,UUID.randomUUID());stack=s;}public EntityType getType(){return EntityType.DROPPED_ITEM;}}
/** The dragon: its own AI in tick() flies a block a tick in a wide circle. */
public static class Dragon extends Thing implements EnderDragon{public Dragon(EntityType type,FlatWorld w){super(w,UUID.randomUUID());}
public EntityType getType(){return EntityType.ENDER_DRAGON;}public void tick(){yaw+=6;x-=Math.sin(Math.toRadians(yaw));z+=Math.cos(Math.toRadians(yaw));}}
public static class Human extends Thing implements Player{final String name;boolean op,online,sneaking;final Map<String,Boolean> grants=new HashMap<>();final Box inv=new Box(null,36,"inventory");View view;
Human(FlatWorld w,String n){super(w,UUID.nameUUIDFromBytes(("OfflinePlayer:"+n).getBytes()));name=n;setPositionRotation(.5,64,.5,0,0);}
public String getName(){return name;}public EntityType getType(){return EntityType.PLAYER;}public boolean isOnline(){return online;}public boolean isSneaking(){return sneaking;}
/**
 * canSee always gives true and isSleeping always false here, whatever the state.
 */
public boolean canSee(Player p){return true;}public boolean isSleeping(){return false;}public PlayerInventory getInventory(){return inv;}
public void sendMessage(String m){server().print("["+name+"] "+ChatColor.stripColor(m));}
public boolean hasPermission(String p){Boolean g=grants.get(p);String d=server().defaults.get(p);return g!=null?g:d==null?op:d.equals("true")||d.equals("op")&&op||d.equals("not op")&&!op;}
/**
 * The event carries neither origin nor destination, so a listener can only cancel it, not redirect
 * the player as Bukkit allows.
 */
public boolean teleport(Location l){PlayerTeleportEvent e=new PlayerTeleportEvent(this);server().callEvent(e);return !e.isCancelled()&&super.teleport(l);}
/**
 * No InventoryOpenEvent or InventoryCloseEvent is fired and an earlier view is simply replaced;
 * Bukkit fires both.
 */
public InventoryView openInventory(Inventory i){view=new View(this,(Box)i);server().print("["+name+"] Opened "+view.top.title+": "+view.top.list());return view;}public void closeInventory(){view=null;}}
public static class Box implements PlayerInventory{final InventoryHolder holder;final ItemStack[] items;final String title;Box(InventoryHolder h,int size,String t){holder=h;items=new ItemStack[size];title=t;}
public ItemStack[] getContents(){return items.clone();}public void setItem(int i,ItemStack s){items[i]=s;}public InventoryHolder getHolder(){return holder;}
public HashMap<Integer,ItemStack> addItem(ItemStack... add){HashMap<Integer,ItemStack> left=new HashMap<>();for(int n=0;n<add.length;n++){int c=add[n].getAmount();
// Every material stacks to 64 here, ender pearls too, stacks with meta never merge, and slots fill
// in order; Bukkit uses each material's own maximum, merges similar items and tops up partial
// stacks before empty slots.
for(int i=0;i<items.length&&c>0;i++){ItemStack t=items[i];if(t==null){t=items[i]=add[n].clone();t.setAmount(0);}else if(t.getType()!=add[n].getType()||t.hasItemMeta()||add[n].hasItemMeta())continue;
int k=Math.min(c,64-t.getAmount());t.setAmount(t.getAmount()+k);c-=k;}if(c>0){ItemStack l=add[n].clone();l.setAmount(c);left.put(n,l);}}return left;}
String list(){StringJoiner j=new StringJoiner(", ","[","]");for(int i=0;i<items.length;i++)if(items[i]!=null)j.add(i+"="+items[i]);return j.toString();}}
public static class View extends InventoryView{final Human player;final Box top;View(Human p,Box b){player=p;top=b;}public Inventory getTopInventory(){return top;}public HumanEntity getPlayer(){return player;}}
/** The one Vault economy: real balances by player name, none until the console's money command sets one. */
public static class Bank implements Economy{final Map<String,Double> balances=new HashMap<>();
public EconomyResponse withdrawPlayer(OfflinePlayer p,double a){double b=balances.getOrDefault(p.getName(),0d);if(a<0||b<a)return new EconomyResponse(false);balances.put(p.getName(),b-a);return new EconomyResponse(true);}
public EconomyResponse depositPlayer(OfflinePlayer p,double a){if(a<0)return new EconomyResponse(false);balances.merge(p.getName(),a,Double::sum);return new EconomyResponse(true);}}
}
