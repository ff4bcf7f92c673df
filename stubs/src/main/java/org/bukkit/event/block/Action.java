// Stand-in Bukkit API (stubs/): called members only.
package org.bukkit.event.block;
/**
 * Only two click actions exist here; Bukkit's Action also has the air-click and PHYSICAL values.
 */
public enum Action{LEFT_CLICK_BLOCK,RIGHT_CLICK_BLOCK}
