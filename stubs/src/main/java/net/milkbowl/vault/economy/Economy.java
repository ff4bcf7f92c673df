// Stand-in Vault API (stubs/): called members only.
package net.milkbowl.vault.economy;
import org.bukkit.OfflinePlayer;
public interface Economy{EconomyResponse withdrawPlayer(OfflinePlayer p,double amount);EconomyResponse depositPlayer(OfflinePlayer p,double amount);}
