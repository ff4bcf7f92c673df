package fr.obrolor.dragontravel;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on. */
class RulesTest extends ServerCase {
    @Test void flightPath() {
        FlightPath.Point from=new FlightPath.Point(0,64,0); FlightPath f=FlightPath.cruise(from,Arrays.asList(new FlightPath.Point(50,70,0),new FlightPath.Point(100,64,0)),100);
        // Climbing from y 64 to cruise 100 takes 36 blocks of path, so at(36) is already at 100
        // and still there at 86, 50 blocks on. Negative distances clamp to the start (y 64), and
        // distances past length() clamp to the last point (100, 64).
        assertEquals(100,f.at(36).y,1e-9); assertEquals(100,f.at(86).y,1e-9); assertEquals(64,f.at(-5).y); FlightPath.Point end=f.at(f.length()+50); assertEquals(100,end.x); assertEquals(64,end.y);
        assertThrows(IllegalArgumentException.class,()->new FlightPath(Collections.singletonList(from)));
        // One point is too few and 261 copies too many.
        assertThrows(IllegalArgumentException.class,()->new FlightPath(Collections.nCopies(261,from)));
        assertThrows(IllegalArgumentException.class,()->new FlightPath.Point(Double.NaN,0,0));
        assertThrows(IllegalArgumentException.class,()->f.at(Double.POSITIVE_INFINITY));
        assertThrows(IllegalArgumentException.class,()->FlightPath.cruise(from,Collections.<FlightPath.Point>emptyList(),100));
        // id lower-cases My-Station_1 and keeps its dash and underscore; a dot, an empty name and
        // this 34-character name are rejected.
        assertEquals("my-station_1",FlightPath.id("My-Station_1")); assertThrows(IllegalArgumentException.class,()->FlightPath.id("a.b"));
        assertThrows(IllegalArgumentException.class,()->FlightPath.id("")); assertThrows(IllegalArgumentException.class,()->FlightPath.id("x123456789012345678901234567890123"));
    }
    /**
     * A station in mid-air at y 90 or on a magma block is refused as an unsafe landing, y 250 lies
     * outside the world's limits, and a world listed in disabled-worlds refuses all travel.
     */
    @Test void safeLandingAndWorldLimits() throws Exception {
        assertTrue(run("join Op op","tp Op 10 90 10","as Op dt setstat sky").contains("Unsafe landing"));
        assertTrue(run("block 20 63 20 MAGMA_BLOCK","tp Op 20 64 20","as Op dt setstat lava").contains("Unsafe landing"));
        assertTrue(run("tp Op 0 64 0","as Op dt ctravel 0 250 0").contains("Coordinates outside the world limits"));
        set("disabled-worlds",Arrays.asList("world")); assertTrue(run("as Op dt ctravel 30 64 30").contains("Travel is disabled in this world"));
    }
    /**
     * Negating the wildcard permissions blocks both station and route use; granting
     * dragontravel.destination.market restores travel to market.
     */
    @Test void destinationAndRoutePermissions() {
        station("market",200); run("as Alice dt createflight tour","as Alice dt setwp","as Alice dt saveflight","join Bob","perm Bob dragontravel.destination.* false","perm Bob dragontravel.route.* false");
        assertTrue(run("as Bob dt travel market").contains("You do not have permission to use this destination"));
        assertTrue(run("as Bob dt flight tour").contains("You do not have permission to use this destination"));
        assertTrue(run("perm Bob dragontravel.destination.market true","as Bob dt travel market").contains("Taking off for market"));
    }
    /**
     * A journey Bob stopped still starts his cooldown. world_nether needs allow-cross-world, and
     * with max-active-dragons at 1 Cy's flight leaves none for Dee.
     */
    @Test void cooldownDragonLimitStationOnlyAndCrossWorld() throws Exception {
        station("market",200); run("join Bob","join Cy","join Dee","as Bob dt travel market","as Bob dt stop");
        assertTrue(run("as Bob dt travel market").contains("Wait before starting another journey"));
        assertTrue(run("as Alice dt ctravel 0 64 0 world_nether").contains("Travel between worlds is disabled"));
        set("allow-cross-world",true); run("as Alice dt ctravel 0 64 0 world_nether","tick 200"); assertEquals("world_nether",player("Alice").getWorld().getName());
        set("max-active-dragons",1); run("as Cy dt travel market"); assertTrue(run("as Dee dt travel market").contains("All dragons are busy"));
        run("as Cy dt stop"); set("station-only",true);
        // With station-only, (100,64,100) is too far from any station, while (195,64,5), about 7
        // blocks from market at (200,64,0), is near enough.
        assertTrue(run("tp Dee 100 64 100","as Dee dt travel market").contains("Go to a station to take off"));
        assertTrue(run("tp Dee 195 64 5","as Dee dt travel market").contains("Taking off for market"));
    }
    /**
     * A listener cancelling JourneyStartEvent stops the take-off before any dragon spawns.
     */
    @Test void journeyStartCancelledByListener() {
        station("market",200); run("join Bob");
        server.registerEvents(new Listener(){@EventHandler public void deny(JourneyStartEvent e){e.setCancelled(true);}},plugin);
        assertTrue(run("as Bob dt travel market").contains("Journey denied by server protection")); assertEquals(0,dragons());
    }
}
