// Stand-in of the Paper 1.20.6 API for building and running the plug-in here: only the called members.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {
    int firstEmpty();
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ItemStack getItemInMainHand();
    void setItemInMainHand(ItemStack item);
}
