// Stand-in for a Paper 1.20.6 server (see StubServer): a player's 36 slots, the main hand in slot 0.
package paperstub;

import java.util.HashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class StubInventory implements PlayerInventory {
    /**
     * Every item stacks to 64 here; Paper uses each item's own maximum stack size.
     */
    private static final int MAX_STACK = 64;
    final ItemStack[] slots = new ItemStack[36];

    @Override
    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) return i;
        }
        return -1;
    }

    /** Fills similar stacks first, then empty slots; what does not fit comes back by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            int remaining = items[index].getAmount();
            for (int i = 0; i < slots.length && remaining > 0; i++) {
                if (slots[i] != null && slots[i].isSimilar(items[index]) && slots[i].getAmount() < MAX_STACK) {
                    int moved = Math.min(remaining, MAX_STACK - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int i = firstEmpty(); i >= 0 && remaining > 0; i = firstEmpty()) {
                slots[i] = items[index].clone();
                slots[i].setAmount(Math.min(remaining, MAX_STACK));
                remaining -= slots[i].getAmount();
            }
            if (remaining > 0) {
                ItemStack leftover = items[index].clone();
                leftover.setAmount(remaining);
                leftovers.put(index, leftover);
            }
        }
        return leftovers;
    }

    /**
     * Always slot 0, and null when empty; Paper uses the selected hotbar slot and returns an air
     * stack when it is empty.
     */
    @Override
    public ItemStack getItemInMainHand() { return slots[0]; }

    @Override
    public void setItemInMainHand(ItemStack item) { slots[0] = item; }
}
