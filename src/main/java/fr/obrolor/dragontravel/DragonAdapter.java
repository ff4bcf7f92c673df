/*
 * Spawns ender dragons through the server's native classes by reflection, and moves them by
 * absolute position while they are tagged for this plugin. The first spawn runs initialize, which
 * builds a subclass of the native dragon class at runtime. In that subclass, the overridable
 * no-arg void methods that no constructor calls have empty bodies. Every later spawn reuses that
 * cached constructor. For each tagged dragon, move pins the chunk it is in by counting leases per
 * chunk, so one plugin chunk ticket covers any number of dragons in that chunk. prune releases the
 * leases of dead dragons, and close drops every ticket, lease and registry entry.
 */
package fr.obrolor.dragontravel;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public final class DragonAdapter {
    /**
     * Metadata key set on every spawned dragon; owned checks it first.
     */
    public static final String TAG = "dragontravel-reforged";
    private final DragonTravelReforged plugin;
    /**
     * Both are set once by initialize and reused by every spawn; entityType stays null unless the
     * chosen constructor takes two arguments.
     */
    private Constructor<?> constructor; private Object entityType;
    /**
     * Caches the absolute-position method found for each native entity class, so the name search
     * in move runs once per class.
     */
    private final Map<Class<?>, Method> movers = new HashMap<>();
    /**
     * Registry maps that received the generated class, so close can take it out again.
     */
    private final List<Map<Object,Object>> legacyMaps = new ArrayList<>();
    /**
     * anchors maps a dragon's id to the one chunk it currently pins, and leases counts how many
     * dragons pin each chunk.
     */
    private final Map<UUID, Chunk> anchors = new HashMap<>();
    private final Map<UUID, Entity> anchoredEntities = new HashMap<>();
    private final Map<Chunk, Integer> leases = new HashMap<>();
    public DragonAdapter(DragonTravelReforged plugin) { this.plugin = plugin; }
    /**
     * Calls the public no-arg getHandle on a Bukkit wrapper to reach its native object; a wrapper
     * without one throws NoSuchMethodException.
     */
    public static Object handle(Object bukkitObject) throws ReflectiveOperationException { return bukkitObject.getClass().getMethod("getHandle").invoke(bukkitObject); }

    /**
     * Loads the target chunk, lazily initializes, builds the native dragon, tags and positions it,
     * then adds it to the world. On any failure after the entity exists, the Bukkit entity is
     * removed and the exception is rethrown.
     */
    public Entity spawn(Location location, String label) throws Exception {
        location.getChunk().load();
        World bukkitWorld = location.getWorld(); Object nativeWorld = handle(bukkitWorld);
        if (constructor == null) initialize(location, nativeWorld);
        // The argument order mirrors the constructor chosen in initialize: the world alone, or the
        // entity type followed by the world.
        Object dragon = constructor.getParameterTypes().length == 1 ? constructor.newInstance(nativeWorld) : constructor.newInstance(entityType, nativeWorld);
        Entity entity = (Entity) dragon.getClass().getMethod("getBukkitEntity").invoke(dragon);
        // The metadata and the "DTR#<uuid> | label" custom name are both markers that owned
        // accepts. The label's &-codes are turned into colours, and the name is kept hidden.
        entity.setMetadata(TAG, new FixedMetadataValue(plugin, true));
        ((LivingEntity)entity).setCustomName("DTR#" + entity.getUniqueId() + " | " + ChatColor.translateAlternateColorCodes('&', label));
        ((LivingEntity)entity).setCustomNameVisible(false); optional(entity, "setPersistent", new Class<?>[]{boolean.class}, false);
        // Each optional setter is called only if the entity's class has it; otherwise it is
        // skipped silently.
        optional(entity, "setInvulnerable", new Class<?>[]{boolean.class}, true);
        // Positioning happens before the entity joins the world, and since the tag is already set,
        // this first move also pins the target chunk.
        optional(entity, "setSilent", new Class<?>[]{boolean.class}, true); move(entity, location);
        // A matched add method counts as success if it returns anything other than a Boolean,
        // including null from a void method, or returns true.
        boolean added = false; try {
            // First strategy: the Bukkit world's addEntity(entity, SpawnReason), which spawns with
            // reason CUSTOM.
            for (Method m : bukkitWorld.getClass().getMethods()) { Class<?>[] p=m.getParameterTypes(); if(m.getName().equals("addEntity") && p.length==2 && p[0].isInstance(dragon) && p[1]==CreatureSpawnEvent.SpawnReason.class) { Object r=m.invoke(bukkitWorld,dragon,CreatureSpawnEvent.SpawnReason.CUSTOM); added=!(r instanceof Boolean) || (Boolean)r; break; } }
            // Second strategy: the native world's addEntity or addFreshEntity with the same two
            // arguments.
            if (!added) for (Method m : nativeWorld.getClass().getMethods()) { Class<?>[] p=m.getParameterTypes(); if((m.getName().equals("addEntity")||m.getName().equals("addFreshEntity")) && p.length==2 && p[0].isInstance(dragon) && p[1]==CreatureSpawnEvent.SpawnReason.class) { Object r=m.invoke(nativeWorld,dragon,CreatureSpawnEvent.SpawnReason.CUSTOM); added=!(r instanceof Boolean)||(Boolean)r; break; } }
            // Last strategy: the one-argument native form, with no spawn reason.
            if (!added) for (Method m : nativeWorld.getClass().getMethods()) { Class<?>[] p=m.getParameterTypes(); if((m.getName().equals("addEntity")||m.getName().equals("addFreshEntity")) && p.length==1 && p[0].isInstance(dragon)) { Object r=m.invoke(nativeWorld,dragon); added=!(r instanceof Boolean)||(Boolean)r; break; } }
            // The spawn is refused if no strategy matched, if the chosen method returned false, or
            // if the entity died during insertion.
            if (!added || entity.isDead()) throw new IllegalStateException("Dragon spawn refused"); return entity;
        } catch (Exception e) { entity.remove(); throw e; }
    }

    /**
     * Runs only while constructor is null, and leaves constructor, entityType and legacyMaps
     * filled for later spawns.
     */
    private void initialize(Location location, Object nativeWorld) throws Exception {
        Object sample = null;
        // A world method createEntity(Location, Class) is tried first, and a Bukkit Entity result
        // is unwrapped to its handle. Otherwise a probe dragon is spawned and removed at once,
        // only to learn the native class.
        for (Method m : location.getWorld().getClass().getMethods()) if (m.getName().equals("createEntity") && Arrays.equals(m.getParameterTypes(), new Class<?>[]{Location.class, Class.class})) { sample = m.invoke(location.getWorld(), location, EnderDragon.class); if (sample instanceof Entity) sample = handle(sample); break; }
        if (sample == null) { Entity probe = location.getWorld().spawnEntity(location, EntityType.ENDER_DRAGON); sample=handle(probe); probe.remove(); }
        Class<?> base=sample.getClass(); Constructor<?> superCtor=null;
        // Takes the first public constructor whose world parameter is either its only parameter or
        // its second one.
        for (Constructor<?> c:base.getConstructors()) { Class<?>[] p=c.getParameterTypes(); if((p.length==1&&p[0].isInstance(nativeWorld))||(p.length==2&&p[1].isInstance(nativeWorld))) { superCtor=c; break; } }
        if(superCtor==null) throw new IllegalStateException("Unsupported dragon constructor: "+base.getName());
        // For the two-argument form, the entity type comes from the first no-arg method on the
        // sample whose return type fits the first parameter and whose result is non-null.
        if(superCtor.getParameterTypes().length==2) { Class<?> type=superCtor.getParameterTypes()[0]; for(Method m:base.getMethods()) if(m.getParameterTypes().length==0&&type.isAssignableFrom(m.getReturnType())) { entityType=m.invoke(sample); if(entityType!=null) break; }
            // Fallback: a static field named ENDER_DRAGON or ENDERDRAGON on the type class; if
            // neither exists, initialization fails.
            if(entityType==null) for(Field f:type.getFields()) if(Modifier.isStatic(f.getModifiers())&&type.isAssignableFrom(f.getType())&&(f.getName().equals("ENDER_DRAGON")||f.getName().equals("ENDERDRAGON"))) entityType=f.get(null); if(entityType==null) throw new IllegalStateException("Dragon entity type not found"); }
        // Generate a subclass of the native dragon with a pass-through constructor.
        String name="fr/obrolor/dragontravel/generated/ControlledDragon", parent=Type.getInternalName(base); ClassWriter cw=new ClassWriter(ClassWriter.COMPUTE_MAXS); cw.visit(Opcodes.V1_8,Opcodes.ACC_PUBLIC+Opcodes.ACC_SUPER,name,null,parent,null);
        // The generated constructor has the parent's descriptor, and it pushes this plus each
        // argument with ALOAD before invoking the parent constructor. COMPUTE_MAXS fills in the
        // stack sizes, so visitMaxs(0,0) is only a placeholder.
        String desc=Type.getConstructorDescriptor(superCtor); MethodVisitor mv=cw.visitMethod(Opcodes.ACC_PUBLIC,"<init>",desc,null,null); mv.visitCode(); mv.visitVarInsn(Opcodes.ALOAD,0); for(int i=0;i<superCtor.getParameterTypes().length;i++)mv.visitVarInsn(Opcodes.ALOAD,i+1); mv.visitMethodInsn(Opcodes.INVOKESPECIAL,parent,"<init>",desc,false); mv.visitInsn(Opcodes.RETURN); mv.visitMaxs(0,0); mv.visitEnd(); List<String> suppressed=new ArrayList<>(); Set<String> construction=new HashSet<>();
        // Collect no-arg methods called from constructors so they are not overridden.
        for(Class<?> c=base;c!=null&&c!=Object.class;c=c.getSuperclass()) { InputStream in=c.getResourceAsStream("/"+Type.getInternalName(c)+".class"); if(in==null) throw new IllegalStateException("Cannot inspect constructor: "+c.getName()); try{new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9){public MethodVisitor visitMethod(int access,String name,String descriptor,String signature,String[] exceptions){ if(!name.equals("<init>")) return null; return new MethodVisitor(Opcodes.ASM9){public void visitMethodInsn(int opcode,String owner,String name,String desc,boolean itf){ if(desc.equals("()V")) construction.add(name); }};}},ClassReader.SKIP_DEBUG+ClassReader.SKIP_FRAMES);}finally{in.close();}}
        // Override the remaining overridable no-arg void methods with empty bodies to silence the dragon's own behaviour.
        for(Method m:base.getDeclaredMethods()) { int flags=m.getModifiers(); if(m.getParameterTypes().length==0&&m.getReturnType()==void.class&&!construction.contains(m.getName())&&!Modifier.isStatic(flags)&&!Modifier.isFinal(flags)&&!Modifier.isPrivate(flags)&&(Modifier.isPublic(flags)||Modifier.isProtected(flags))){ mv=cw.visitMethod(Opcodes.ACC_PUBLIC,m.getName(),"()V",null,null); mv.visitCode(); mv.visitInsn(Opcodes.RETURN); mv.visitMaxs(0,0); mv.visitEnd(); suppressed.add(m.getName()); } }
        // If no method was emptied, the subclass would behave exactly like the parent, so
        // initialization fails instead.
        if(suppressed.isEmpty()) throw new IllegalStateException("No dragon AI routines identified"); cw.visitEnd();
        // The loader's parent is the native class's loader, so the generated class can resolve its
        // superclass. A null name lets defineClass read the name from the bytes.
        class Loader extends ClassLoader { Loader(){super(base.getClassLoader());} Class<?> define(byte[] b) {return defineClass(null,b,0,b.length);} }
        // The next step applies only to the one-argument form: each static Map in EntityTypes that
        // holds the native class gets the same value under the generated class.
        Class<?> controlled=new Loader().define(cw.toByteArray()); constructor=controlled.getConstructor(superCtor.getParameterTypes());
        // Register the generated subclass under the base class's entry in legacy entity type registries.
        if(superCtor.getParameterTypes().length==1) { Class<?> registry=Class.forName(base.getPackage().getName()+".EntityTypes"); for(Field f:registry.getDeclaredFields()) if(Modifier.isStatic(f.getModifiers())&&Map.class.isAssignableFrom(f.getType())) { f.setAccessible(true); Map<Object,Object> map=(Map<Object,Object>)f.get(null); if(map.containsKey(base)){map.put(controlled,map.get(base)); legacyMaps.add(map);} } }
        // Logs the native class and the names of the emptied methods.
        plugin.getLogger().info("Dragon adapter: "+base.getName()+" controlled routines="+suppressed);
    }

    /**
     * Rejects moves across worlds and loads the target chunk; for tagged dragons it also pins that
     * chunk before the native position method is called.
     */
    public void move(Entity entity, Location to) throws Exception {
        if (!entity.getWorld().equals(to.getWorld())) throw new IllegalArgumentException("Movement must remain in one world");
        to.getChunk().load(); if (entity.getType()==EntityType.ENDER_DRAGON && entity.hasMetadata(TAG)) pin(entity,to.getChunk());
        Object nativeEntity=handle(entity); Class<?> cls=nativeEntity.getClass(); Method mover=movers.get(cls);
        // Candidate names are tried in order with the signature (double, double, double, float,
        // float), and the first match is cached; the one-letter names are used only if the
        // descriptive ones are missing.
        if(mover==null) { for(String name:Arrays.asList("snapTo","moveTo","setPositionRotation","setLocation","absMoveTo","b","a")) try{mover=cls.getMethod(name,double.class,double.class,double.class,float.class,float.class); break;}catch(NoSuchMethodException ignored){} if(mover==null) throw new IllegalStateException("No absolute position adapter for "+cls.getName()); movers.put(cls,mover);} 
        // Fall distance is reset after every teleport.
        mover.invoke(nativeEntity,to.getX(),to.getY(),to.getZ(),to.getYaw(),to.getPitch()); entity.setFallDistance(0F);
    }
    /**
     * Uses addPassenger when the entity has it, and otherwise falls back to setPassenger.
     */
    public boolean mount(Entity dragon, Entity passenger) throws Exception { try { return (Boolean)dragon.getClass().getMethod("addPassenger",Entity.class).invoke(dragon,passenger);} catch(NoSuchMethodException e){return dragon.setPassenger(passenger);} }

    /**
     * Staying in the same chunk changes nothing. The new chunk is leased before the old one is
     * released, so moving from A to B takes B from 0 to 1 lease, adding its ticket, then takes A
     * from 1 to 0, removing its ticket.
     */
    private void pin(Entity entity, Chunk chunk) throws Exception { UUID id=entity.getUniqueId(); Chunk previous=anchors.get(id); if(chunk.equals(previous)) return; if(!leases.containsKey(chunk)) ticket(chunk,true); leases.put(chunk,leases.containsKey(chunk)?leases.get(chunk)+1:1); anchors.put(id,chunk); anchoredEntities.put(id,entity); if(previous!=null) release(previous); }
    /**
     * When the chunk lacks the plugin-ticket methods, nothing happens, but leases are still
     * counted.
     */
    private void ticket(Chunk chunk, boolean add) throws Exception { try{ chunk.getClass().getMethod(add?"addPluginChunkTicket":"removePluginChunkTicket",Plugin.class).invoke(chunk,plugin); }catch(NoSuchMethodException ignored){} }
    /**
     * Expects the chunk to hold a lease. The ticket is dropped only when the count reaches zero:
     * two dragons in a chunk leave one lease after the first release.
     */
    private void release(Chunk chunk) throws Exception { int count=leases.get(chunk)-1; if(count==0){leases.remove(chunk);ticket(chunk,false);} else leases.put(chunk,count); }
    /**
     * A chunk counts as held while at least one lease remains on it.
     */
    public boolean held(Chunk chunk){return leases.containsKey(chunk);}
    /**
     * Iterates over a copy of the ids because entries are removed inside the loop; each failed
     * release is logged and the sweep goes on.
     */
    public void prune() { for(UUID id:new ArrayList<>(anchors.keySet())){ if(anchoredEntities.get(id).isDead()){Chunk c=anchors.remove(id);anchoredEntities.remove(id);try{release(c);}catch(Exception e){plugin.getLogger().warning(e.toString());}}} }
    /**
     * Removes the plugin ticket from every leased chunk, clears all tracking, and takes the
     * generated class out of each registry map it was added to.
     */
    public void close() { for(Chunk chunk:new ArrayList<>(leases.keySet())) try{ticket(chunk,false);}catch(Exception e){plugin.getLogger().warning(e.toString());} leases.clear(); anchors.clear(); anchoredEntities.clear(); if(constructor!=null) for(Map<Object,Object> map:legacyMaps) map.remove(constructor.getDeclaringClass()); }
    /**
     * Accepts the metadata tag, or an ender dragon whose custom name starts with the "DTR#" prefix
     * set at spawn.
     */
    public static boolean owned(Entity entity) { if(entity.hasMetadata(TAG)) return true; if(entity.getType()!=EntityType.ENDER_DRAGON) return false; String name=((LivingEntity)entity).getCustomName(); return name!=null&&name.startsWith("DTR#"); }
    /**
     * Invokes a public method by name if the object's class has it, and skips it silently
     * otherwise.
     */
    private static void optional(Object obj,String name,Class<?>[] types,Object... values)throws Exception{try{obj.getClass().getMethod(name,types).invoke(obj,values);}catch(NoSuchMethodException ignored){}}
}
