// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit;
import org.bukkit.block.Block;
public class Location implements Cloneable{private World world;private double x,y,z;private float yaw,pitch;
public Location(World w,double x,double y,double z){this(w,x,y,z,0,0);}
public Location(World w,double x,double y,double z,float yaw,float pitch){world=w;this.x=x;this.y=y;this.z=z;this.yaw=yaw;this.pitch=pitch;}
public World getWorld(){return world;}public double getX(){return x;}public double getY(){return y;}public double getZ(){return z;}
public float getYaw(){return yaw;}public float getPitch(){return pitch;}public void setYaw(float v){yaw=v;}public void setPitch(float v){pitch=v;}
public Location add(double a,double b,double c){x+=a;y+=b;z+=c;return this;}public Location subtract(double a,double b,double c){return add(-a,-b,-c);}
/**
 * distance ignores the worlds here; Bukkit's throws IllegalArgumentException when they differ.
 */
public double distance(Location o){return Math.sqrt((x-o.x)*(x-o.x)+(y-o.y)*(y-o.y)+(z-o.z)*(z-o.z));}
public Block getBlock(){return world.getBlockAt((int)Math.floor(x),(int)Math.floor(y),(int)Math.floor(z));}
public Chunk getChunk(){return world.getChunkAt((int)Math.floor(x)>>4,(int)Math.floor(z)>>4);}
@Override public Location clone(){try{return(Location)super.clone();}catch(CloneNotSupportedException e){throw new AssertionError(e);}}}
