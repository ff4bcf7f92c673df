/*
 * Charges a player a journey fare according to fare.mode: ITEM takes items from the inventory,
 * VAULT withdraws money through Vault by reflection, and any other mode is free. The returned Fare
 * records exactly what was taken, so refund can give it back once.
 */
package fr.obrolor.dragontravel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;

final class Fare {
    /**
     * items holds copies of the stacks taken; economy, economyApi and money are set only for a
     * Vault charge; refunded makes refund run at most once.
     */
    private final List<ItemStack> items = new ArrayList<>(); private Object economy; private Class<?> economyApi; private double money; private boolean refunded;
    /**
     * Players with dragontravel.bypasscost get an empty fare. The mode is upper-cased with a
     * default of FREE, and unrecognised modes charge nothing.
     */
    static Fare charge(DragonTravelReforged plugin, Player player) throws Exception { Fare f=new Fare(); if(player.hasPermission("dragontravel.bypasscost")) return f; String mode=plugin.getConfig().getString("fare.mode","FREE").toUpperCase(Locale.ROOT);
        // Only the first 36 slots are scanned, and stacks with item meta are ignored. The total is
        // checked before anything is taken, so a short player loses nothing. With amount 5 and
        // stacks of 3 and 4, the first slot is cleared, the second drops to 2, and items records 3
        // and 2.
        if(mode.equals("ITEM")){Material material=Material.matchMaterial(plugin.getConfig().getString("fare.material","EMERALD")); int count=plugin.getConfig().getInt("fare.amount",1); int available=0; ItemStack[] contents=player.getInventory().getContents(); for(int i=0;i<Math.min(36,contents.length);i++) if(contents[i]!=null&&contents[i].getType()==material&&!contents[i].hasItemMeta()) available+=contents[i].getAmount(); if(available<count) throw new IllegalArgumentException("Fare: "+count+" "+material); for(int i=0;i<Math.min(36,contents.length)&&count>0;i++){ItemStack s=contents[i]; if(s==null||s.getType()!=material||s.hasItemMeta()) continue; int n=Math.min(count,s.getAmount()); ItemStack paid=s.clone(); paid.setAmount(n); f.items.add(paid); count-=n; if(n==s.getAmount()) player.getInventory().setItem(i,null); else{s.setAmount(s.getAmount()-n); player.getInventory().setItem(i,s);} } }
        else if(mode.equals("VAULT")){ try{f.economyApi=Class.forName("net.milkbowl.vault.economy.Economy");}catch(ClassNotFoundException e){throw new IllegalArgumentException("Vault fares are enabled, but Vault is not installed");} RegisteredServiceProvider<?> r=plugin.getServer().getServicesManager().getRegistration(f.economyApi); if(r==null) throw new IllegalArgumentException("No Vault economy provider available"); f.economy=r.getProvider(); double amount=plugin.getConfig().getDouble("fare.vault-cost",10); Object resp=f.transaction("withdrawPlayer",player,amount); if(!(Boolean)resp.getClass().getMethod("transactionSuccess").invoke(resp)) throw new IllegalArgumentException("Payment denied"); f.money=amount; }
        // For VAULT, money is recorded only after the withdrawal reports transactionSuccess, so a
        // denied payment leaves nothing to refund.
        return f; }
    /**
     * Tries the OfflinePlayer signature first, then the one that takes the player's name.
     */
    private Object transaction(String method,Player player,double amount) throws Exception { try{return economyApi.getMethod(method,OfflinePlayer.class,double.class).invoke(economy,player,amount);}catch(NoSuchMethodException e){return economyApi.getMethod(method,String.class,double.class).invoke(economy,player.getName(),amount);} }
    /**
     * The deposit runs before any items are returned; if it is rejected, the method throws before
     * items go back and refunded stays false. Items that don't fit in the inventory are dropped at
     * the player's feet.
     */
    void refund(DragonTravelReforged plugin,Player player) throws Exception { if(refunded)return; if(economy!=null&&money>0){Object resp=transaction("depositPlayer",player,money); if(!(Boolean)resp.getClass().getMethod("transactionSuccess").invoke(resp)) throw new IllegalStateException("Vault refund rejected");} for(ItemStack item:items) for(ItemStack leftover:player.getInventory().addItem(item).values()) player.getWorld().dropItemNaturally(player.getLocation(),leftover); refunded=true; }
}
