// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit;
/**
 * Only three colours exist here, unlike Bukkit's full set.
 */
public enum ChatColor{DARK_PURPLE('5'),GRAY('7'),LIGHT_PURPLE('d');private final char code;ChatColor(char c){code=c;}
@Override public String toString(){return "\u00a7"+code;}
public static String stripColor(String s){return s==null?null:s.replaceAll("(?i)\u00a7[0-9a-fk-or]","");}
public static String translateAlternateColorCodes(char c,String s){return s.replaceAll("(?i)"+java.util.regex.Pattern.quote(""+c)+"([0-9a-fk-or])","\u00a7$1");}}
