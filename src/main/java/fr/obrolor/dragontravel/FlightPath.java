/*
 * Models a flight route as an immutable polyline of 2 to 260 points with precomputed segment
 * lengths. at maps a travelled distance to a position along the route. cruise builds a climb,
 * cruise and descend route, and id validates and lower-cases names.
 */
package fr.obrolor.dragontravel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class FlightPath {
    /**
     * lengths[i] is the distance from point i to point i+1, and length is their sum.
     */
    private final List<Point> points; private final double[] lengths; private final double length;
    public static final class Point { public final double x,y,z; public Point(double x,double y,double z){ if(!finite(x)||!finite(y)||!finite(z)) throw new IllegalArgumentException("Non-finite coordinates"); this.x=x;this.y=y;this.z=z; } public double distance(Point b){return Math.sqrt((x-b.x)*(x-b.x)+(y-b.y)*(y-b.y)+(z-b.z)*(z-b.z));}}
    /**
     * The input is copied, so later changes to the caller's list don't affect the path. Each
     * length is finite on its own, but their sum can still overflow to infinity.
     */
    public FlightPath(List<Point> input){ if(input.size()<2||input.size()>260) throw new IllegalArgumentException("Invalid path size"); points=Collections.unmodifiableList(new ArrayList<>(input)); lengths=new double[input.size()-1]; double total=0; for(int i=0;i<lengths.length;i++){lengths[i]=input.get(i).distance(input.get(i+1));total+=lengths[i];} if(!finite(total)) throw new IllegalArgumentException("Path overflow"); length=total; }
    public double length(){return length;}
    // Vertical segments are eased with smoothstep; other segments are interpolated linearly.
    public Point at(double distance){ if(!finite(distance)) throw new IllegalArgumentException("Invalid distance"); double d=Math.max(0,Math.min(length,distance)); for(int i=0;i<lengths.length;i++){ if(lengths[i]<=0)continue; if(d<lengths[i]){double t=d/lengths[i]; Point a=points.get(i), b=points.get(i+1); double yT=a.x==b.x&&a.z==b.z?t*t*(3-2*t):t; return new Point(a.x+(b.x-a.x)*t,a.y+(b.y-a.y)*yT,a.z+(b.z-a.z)*t);} d-=lengths[i]; } return points.get(points.size()-1); }
    /**
     * Cruise height is the highest of the start y, the altitude and every stop's y. The path rises
     * straight up, visits each stop at that height, then drops to the last stop. A start at y 64,
     * altitude 100 and stops at 70 and 120 cruise at 120.
     */
    public static FlightPath cruise(Point from,List<Point> stops,double altitude){ if(stops.isEmpty()||stops.size()>64||!finite(altitude))throw new IllegalArgumentException("Invalid stops/altitude"); List<Point> points=new ArrayList<>(); points.add(from); double height=Math.max(from.y,altitude); for(Point p:stops)height=Math.max(height,p.y); points.add(new Point(from.x,height,from.z)); for(Point p:stops)points.add(new Point(p.x,height,p.z)); points.add(stops.get(stops.size()-1)); return new FlightPath(points); }
    /**
     * Rejects NaN and both infinities.
     */
    public static boolean finite(double v){return !Double.isNaN(v)&&!Double.isInfinite(v);}
    /**
     * Accepts 1 to 32 ASCII letters, digits, underscores or hyphens, and lower-cases the result
     * with the root locale so ids compare the same on any server locale.
     */
    public static String id(String value){ if(value==null||!value.matches("[A-Za-z0-9_-]{1,32}")) throw new IllegalArgumentException("Name: 1-32 ASCII letters, digits, _ or -"); return value.toLowerCase(Locale.ROOT); }
}
