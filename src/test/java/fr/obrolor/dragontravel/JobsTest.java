package fr.obrolor.dragontravel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/** One test a job, typed at the stand-in console as a user would. */
class JobsTest extends ServerCase {
    /**
     * Stopping mid-flight must put Alice back at her take-off x 0.5, remove her dragon and leave
     * no recovery record, so the next start has nothing to recover.
     */
    @Test void startAndShutdown() {
        assertTrue(run("restart").contains("DragonTravel Reforged 2.0.0"));
        station("market",200); run("as Alice dt travel market","tick 100");
        assertTrue(run("stop").contains("[Alice] [DragonTravel] Server shutdown"));
        assertEquals(0.5,player("Alice").getLocation().getX()); assertEquals(0,dragons()); assertTrue(plugin.store.keys("recovery").isEmpty());
    }
    /**
     * An ordinary player's help omits the admin line, which a player joined with op does see.
     */
    @Test void help() {
        String out=run("join Bob","as Bob dt");
        assertTrue(out.contains("[Bob] [DragonTravel] /dt menu | travel <station>")); assertFalse(out.contains("Admin:"));
        assertTrue(run("join Alice op","as Alice dt help").contains("Admin: setstat/remstat"));
    }
    /**
     * Just after take-off Alice is still at the spawn on an ENDER_DRAGON; after 400 ticks she has
     * covered the 199.5 blocks to x 200, stands at y 64 and the dragon is gone.
     */
    @Test void travelToStation() {
        station("market",200);
        assertTrue(run("as Alice dt travel market","list").contains("Alice at world 0.5 64.0 0.5 riding ENDER_DRAGON"));
        assertTrue(run("tick 400").contains("[Alice] [DragonTravel] Arrived at market"));
        assertEquals(200,player("Alice").getLocation().getX()); assertEquals(64,player("Alice").getLocation().getY()); assertEquals(0,dragons());
    }
    /**
     * Op records waypoints at (40,64,0) and (80,64,40) and sends Bob along them; Bob lands on the
     * last one, x 80. Sending someone else needs dragontravel.admin, which Bob lacks.
     */
    @Test void routeFlightForAnotherPlayer() {
        run("join Op op","join Bob","as Op dt createflight tour","tp Op 40 64 0","as Op dt setwp","tp Op 80 64 40","as Op dt setwp","as Op dt saveflight");
        assertTrue(run("as Op dt flight tour Bob","tick 300").contains("[Bob] [DragonTravel] Arrived at tour"));
        assertEquals(80,player("Bob").getLocation().getX());
        assertTrue(run("as Bob dt flight tour Op").contains("Required permission: dragontravel.admin"));
    }
    /**
     * Before sethome, home answers with a hint; afterwards Bob flies from (0,64,0) back to the
     * saved z 40.
     */
    @Test void sethomeAndHome() {
        assertTrue(run("join Bob","as Bob dt home").contains("Set your home with /dt sethome"));
        run("tp Bob 40 64 40","as Bob dt sethome","tp Bob 0 64 0");
        assertTrue(run("as Bob dt home","tick 300").contains("Arrived at home")); assertEquals(40,player("Bob").getLocation().getZ());
    }
    /**
     * ptoggle flips Bob's privacy: the first call blocks ptravel to him, the second allows it
     * again, and Alice lands at Bob's x 30.
     */
    @Test void ptravelAndPtoggle() {
        run("join Alice","join Bob","tp Bob 30 64 0");
        assertTrue(run("as Bob dt ptoggle").contains("Other players can no longer travel to you"));
        assertTrue(run("as Alice dt ptravel Bob").contains("Player is unavailable"));
        run("as Bob dt ptoggle");
        assertTrue(run("as Alice dt ptravel Bob","tick 200").contains("Arrived at Bob")); assertEquals(30,player("Alice").getLocation().getX());
    }
    /**
     * Coordinate travel needs dragontravel.coords: plain Bob is refused, while op Op reaches z 30.
     */
    @Test void ctravel() {
        assertTrue(run("join Bob","as Bob dt ctravel 30 64 30").contains("Required permission: dragontravel.coords"));
        assertTrue(run("join Op op","as Op dt ctravel 30 64 30","tick 200").contains("Arrived at coordinates")); assertEquals(30,player("Op").getLocation().getZ());
    }
    /**
     * Status reports nothing before take-off and the station name with a percentage during the
     * flight; dismounting cancels, puts Alice back at x 0.5 and leaves no dragon.
     */
    @Test void stopAndStatus() {
        station("market",200);
        assertTrue(run("as Alice dt status").contains("No flight in progress"));
        assertTrue(run("as Alice dt travel market","tick 100","as Alice dt status").contains("[Alice] [DragonTravel] market : 29%, remaining ~"));
        assertTrue(run("as Alice dt dismount").contains("Journey cancelled"));
        assertEquals(0.5,player("Alice").getLocation().getX()); assertEquals(0,dragons());
    }
    /**
     * Four early endings: Ann sneaks, Ben's climb meets stone at (8,80,0) straight above his start
     * (8.5,64,0.5), Dan quits, and Cid exceeds max-journey-seconds set to 1. The sneak and the
     * obstacle are reported only after ticks run, and Ben is put back at x 8.5 and Ann on the
     * ground at y 64.
     */
    @Test void interruptions() throws Exception {
        station("market",200); run("join Ann","join Ben","join Dan","tp Ben 8.5 64 0.5","block 8 80 0 STONE");
        assertTrue(run("as Ann dt travel market","as Ben dt travel market","as Dan dt travel market","sneak Ann","quit Dan").contains("[Dan] [DragonTravel] Player disconnected"));
        String out=run("tick 20");
        assertTrue(out.contains("[Ann] [DragonTravel] Flight interrupted")); assertTrue(out.contains("[Ben] [DragonTravel] Obstacle on the route"));
        assertEquals(8.5,player("Ben").getLocation().getX()); assertEquals(64,player("Ann").getLocation().getY()); assertTrue(plugin.journeys.isEmpty());
        run("join Cid","as Cid dt travel market"); set("max-journey-seconds",1);
        assertTrue(run("tick 30").contains("[Cid] [DragonTravel] Maximum journey duration reached"));
    }
    /**
     * Station names come back sorted, abbey before market, as TravelStore.keys sorts them; an
     * unknown route name gives Route not found.
     */
    @Test void listingsAndShowflight() {
        station("market",200); station("abbey",-100); run("as Alice dt createflight tour","as Alice dt setwp","tp Alice 30 64 0","as Alice dt setwp","as Alice dt saveflight");
        String out=run("join Bob","as Bob dt stations","as Bob dt routes","as Bob dt showflight tour","as Bob dt showflight nosuchroute");
        assertTrue(out.contains("Stations: [abbey, market]")); assertTrue(out.contains("Routes: [tour]")); assertTrue(out.contains("Waypoints: 2")); assertTrue(out.contains("Route not found: nosuchroute"));
    }
    /**
     * Zero-padding gives s00..s45, so string order matches numeric order; without it s10 would
     * sort before s2. Page one holds s00 at slot 0 and an arrow at slot 53; clicking it shows s45
     * alone with an arrow at slot 45. Clicks and drags in the menu are cancelled, so items cannot
     * be taken, yet a click still starts travel.
     */
    @Test void menuWithPages() {
        run("join Op op"); for(int i=0;i<46;i++) run("as Op dt setstat s"+(i<10?"0":"")+i);
        String out=run("as Op dt menu"); assertTrue(out.contains("0=1 ENDER_PEARL travel s00")); assertTrue(out.contains("53=1 ARROW"));
        out=run("slot Op 53"); assertTrue(out.contains(": [0=1 ENDER_PEARL travel s45, 45=1 ARROW]")); assertTrue(out.contains("Slot click cancelled"));
        assertTrue(run("drag Op").contains("Drag cancelled")); assertTrue(run("slot Op 0").contains("Taking off for s45"));
    }
    /**
     * setstat needs admin; x 200 is read back through a fresh TravelStore on the data folder,
     * which proves it reached data.yml, and remstat makes later travel fail.
     */
    @Test void stationAdmin() throws Exception {
        assertTrue(run("join Bob","as Bob dt setstat market").contains("Required permission: dragontravel.admin"));
        station("market",200); assertEquals(200,TravelStore.get(new TravelStore(plugin.getDataFolder()).data,"stations.market").getX());
        assertTrue(run("as Alice dt remstat market","as Bob dt travel market").contains("Station not found"));
    }
    /**
     * setwp without an open route hints at createflight; remlastwp drops the (80,64,0) waypoint,
     * leaving 1, so the saved route starts at x 40; remflight deletes it.
     */
    @Test void routeEditor() throws Exception {
        assertTrue(run("join Op op","as Op dt setwp").contains("Use /dt createflight <name> first"));
        run("as Op dt createflight tour","tp Op 40 64 0","as Op dt setwp","tp Op 80 64 0","as Op dt setwp");
        assertTrue(run("as Op dt remlastwp").contains("1 waypoints")); run("as Op dt saveflight");
        assertEquals(40,new TravelStore(plugin.getDataFolder()).route("tour").get(0).getX());
        assertTrue(run("as Op dt remflight tour","as Op dt flight tour").contains("Route not found"));
    }
    /**
     * A statue appears at the op's spot (30,70,30), is gone straight after a restart, respawns
     * from the data file within 5 ticks, and remstatdragon removes it.
     */
    @Test void decorativeDragons() {
        run("join Op op","tp Op 30 70 30","as Op dt addstatdragon gate");
        assertTrue(run("tick 40","list").contains("Reforged Dragon at world 30.0 70.0 30.0"));
        run("restart"); assertEquals(0,dragons()); assertTrue(run("tick 5","list").contains("Reforged Dragon at world 30.0 70.0 30.0"));
        run("as Op dt remstatdragon gate"); assertEquals(0,dragons());
    }
    /**
     * Speed 500 lies outside 1.0..100.0 and GOLD is no fare mode, so both are rejected and the
     * previous values stay, 16 in the plugin and in getConfig(); speed 20 is applied.
     */
    @Test void reloadRollsBack() throws Exception {
        assertTrue(set("speed",500).contains("speed must be 1.0..100.0")); assertEquals(16,plugin.speed); assertEquals(16,plugin.getConfig().getDouble("speed",0));
        assertTrue(set("speed",20).contains("Configuration reloaded")); assertEquals(20,plugin.speed);
        assertTrue(set("fare.mode","GOLD").contains("fare.mode must be FREE, ITEM or VAULT")); assertEquals("FREE",plugin.getConfig().getString("fare.mode"));
    }
    /**
     * The legacy files use capitalised names and waypoints written as x%y%z%world; after import
     * the names are lower-cased, Harbor listed as harbor and Coast found as coast.
     */
    @Test void importLegacy() throws Exception {
        assertTrue(run("dt importlegacy").contains("Directory plugins/DragonTravel/databases not found"));
        File db=new File(dir,"plugins/DragonTravel/databases"); db.mkdirs();
        Files.write(new File(db,"stations.yml").toPath(),"Stations:\n  Harbor:\n    x: 50.5\n    y: 64\n    z: 20.5\n    world: world\n".getBytes());
        Files.write(new File(db,"flights.yml").toPath(),"Flights:\n  Coast:\n    waypoints: ['10%64%10%world', '60%64%10%world']\n".getBytes());
        assertTrue(run("dt importlegacy").contains("Imported: 1 stations, 1 routes"));
        String out=run("dt stations","dt showflight coast"); assertTrue(out.contains("Stations: [harbor]")); assertTrue(out.contains("Waypoints: 2"));
    }
    /**
     * An admin's remdragons cancels Bob's flight after 40 ticks and returns him to his take-off x
     * 0.5.
     */
    @Test void remdragons() {
        station("market",200); run("join Bob","as Bob dt travel market","tick 40");
        assertTrue(run("dt remdragons").contains("[Bob] [DragonTravel] Cancelled by an administrator"));
        assertEquals(0,dragons()); assertEquals(0.5,player("Bob").getLocation().getX());
    }
    /**
     * ITEM mode: Bob, with no emeralds, is told the fare is 1 EMERALD; with 3 he pays one (2
     * left), and sneaking off before arrival refunds it (3 again).
     */
    @Test void fares() throws Exception {
        station("market",200); run("join Bob","join Cy","join Dee"); set("fare.mode","ITEM");
        assertTrue(run("as Bob dt travel market").contains("Fare: 1 EMERALD"));
        assertTrue(run("give Bob EMERALD 3","as Bob dt travel market","inv Bob").contains("Bob: [0=2 EMERALD]"));
        assertTrue(run("sneak Bob","tick 1","inv Bob").contains("Bob: [0=3 EMERALD]"));
        set("fare.mode","VAULT"); assertTrue(run("as Cy dt travel market").contains("Payment denied"));
        // VAULT mode: Cy has 15, pays 10 and keeps 5.0, and stop refunds him to 15.0;
        // dragontravel.bypasscost lets Dee take off without paying.
        assertTrue(run("money Cy 15","as Cy dt travel market","money Cy").contains("Cy has 5.0"));
        assertTrue(run("as Cy dt stop","money Cy").contains("Cy has 15.0"));
        assertTrue(run("perm Dee dragontravel.bypasscost true","as Dee dt travel market").contains("Taking off for market"));
    }
    /**
     * Completions are filtered by prefix and permission: Bob gets only sethome for se, while op
     * Alice also gets setstat and setwp, in sorted order.
     */
    @Test void tabCompletion() {
        station("market",200); run("join Bob");
        assertTrue(run("tab Bob dt tr").contains("Completions: [travel]")); assertTrue(run("tab Bob dt travel m").contains("Completions: [market]"));
        assertTrue(run("tab Bob dt se").contains("Completions: [sethome]")); assertTrue(run("tab Alice dt se").contains("Completions: [sethome, setstat, setwp]"));
    }
    /**
     * Only an admin may write a [DragonTravel] sign, which is stored with the header [DTR]; a
     * player's click on it starts the flight while the click itself is cancelled.
     */
    @Test void travelSigns() {
        station("market",200); run("join Bob");
        assertTrue(run("sign Bob 5 64 5 [DragonTravel]|travel|market|").contains("Sign change cancelled"));
        assertTrue(run("sign Alice 5 64 5 [DragonTravel]|travel|market|").contains("Sign placed: [DTR]|travel|market|"));
        String out=run("click Bob 5 64 5"); assertTrue(out.contains("[Bob] [DragonTravel] Taking off for market")); assertTrue(out.contains("Click cancelled"));
    }
    /**
     * A plain fall hurts Bob. During Alice's flight, damage between rider, dragon and bystanders
     * is cancelled and she cannot be teleported. Grief output holds one blocked and one allowed
     * result, the allowed one from a dragon the plug-in did not spawn. After landing, Alice's fall
     * damage is cancelled.
     */
    @Test void protection() {
        station("market",200); run("join Bob","summon 100 70 100"); assertTrue(run("fall Bob").contains("Fall damage dealt"));
        run("as Alice dt travel market","tick 40");
        assertTrue(run("hit Bob dragon").contains("Damage cancelled")); assertTrue(run("hit dragon Bob").contains("Damage cancelled"));
        assertTrue(run("hit Bob Alice").contains("Damage cancelled")); assertTrue(run("tp Alice 50 64 50").contains("Teleport cancelled"));
        String out=run("grief"); assertTrue(out.contains("block change cancelled, explosion cancelled")); assertTrue(out.contains("block change done, explosion 9 blocks"));
        assertTrue(run("tick 400","fall Alice").contains("Fall damage cancelled"));
    }
    /**
     * Bob's recovery record is still in data.yml when the second server starts; on rejoin he is
     * returned to his take-off x 30 and the record is deleted from the file.
     */
    @Test void crashRecoveryOnJoin() throws Exception {
        station("market",200); run("join Bob","tp Bob 30 64 0","as Bob dt travel market","tick 40");
        start(); // a crash: a new server on the same folder, the old one never stopped
        assertTrue(run("join Bob","tick 20").contains("Interrupted journey recovered")); assertEquals(30,player("Bob").getLocation().getX());
        assertTrue(new TravelStore(plugin.getDataFolder()).keys("recovery").isEmpty());
    }
    /**
     * Chunk (2,0), blocks x 32..47 and z 0..15 on Alice's line, cannot unload during her flight
     * but can after arrival. A dragon named DTR#old counts as a leftover: a restart removes it,
     * and so does its chunk (2,2), holding x 40 and z 40, loading again when Alice walks there.
     */
    @Test void leftoverDragonsAndHeldChunks() {
        station("market",200); run("as Alice dt travel market","tick 100");
        assertTrue(run("unload 2 0").contains("Chunk unload cancelled")); assertTrue(run("tick 300","unload 2 0").contains("Chunk unloaded"));
        run("summon 40 70 40 DTR#old","restart"); assertEquals(0,dragons());
        run("summon 40 70 40 DTR#old","unload 2 2","tp Alice 40 64 40"); assertEquals(0,dragons());
    }
    /**
     * plugin.travel from another thread throws IllegalStateException; on the server thread it
     * starts a journey whose start event is named api and whose end event, seen second, reports
     * arrival.
     */
    @Test void publicApi() throws Exception {
        run("join Bob"); final List<Event> seen=new ArrayList<Event>();
        server.registerEvents(new Listener(){@EventHandler public void start(JourneyStartEvent e){seen.add(e);} @EventHandler public void end(JourneyEndEvent e){seen.add(e);}},plugin);
        final Location to=new Location(player("Bob").getWorld(),60,64,0); final Exception[] offThread={null};
        Thread t=new Thread(()->{try{plugin.travel(player("Bob"),to);}catch(Exception e){offThread[0]=e;}}); t.start(); t.join(); assertTrue(offThread[0] instanceof IllegalStateException);
        plugin.travel(player("Bob"),to); assertTrue(plugin.isTravelling(player("Bob"))); run("tick 200"); assertFalse(plugin.isTravelling(player("Bob")));
        assertEquals("api",((JourneyStartEvent)seen.get(0)).getJourneyName()); assertTrue(((JourneyEndEvent)seen.get(1)).hasArrived());
    }
    /**
     * Without the system property, test commands are refused; with it, the persist pair runs
     * across a restart and the crash pair across a rejoin. A player's selftest is still refused,
     * and an offline name reports Player is offline. finally clears the property so it cannot
     * reach other tests.
     */
    @Test void testServerCommands() {
        assertTrue(run("dt selftest").contains("Tests require the console on a test server"));
        System.setProperty("dragontravel.reforged.test","true");
        try { String out=run("dt selftest","dt protocolinfo","join Alice","dt playercheck Alice","as Alice dt selftest","dt persistfixture","restart","dt persistcheck",
                "join Bob","dt crashfixture Bob","quit Bob","join Bob","tick 20","dt recoverycheck Bob","dt playercheck Nobody");
            for(String l:new String[]{"SELFTEST PASS","PROTOCOLINFO server=StandIn","PLAYERCHECK PASS","TEST MESSAGE Alice: Tests require the console","PERSISTCHECK PASS","RECOVERYCHECK PASS","Player is offline"}) assertTrue(out.contains(l),l);
        } finally { System.clearProperty("dragontravel.reforged.test"); }
    }
}
