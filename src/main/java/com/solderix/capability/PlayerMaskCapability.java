/*
 * Holds one player's mask-related state: one mask slot, six blueprint slots, the possessed mob
 * type with an optional tag payload, soul and forge counters, ragdoll settings, and the identity
 * of the original player. Most setters clamp numbers or turn null into an empty value.
 * morphVersion goes up on every change to the mob type or payload and on every load, so callers
 * can compare versions to spot a change. copyFrom duplicates another instance field by field.
 * saveNBTData writes the slots, mob type, counters, doll pose and upgrades, and writes the payload
 * only when it is non-empty; loadNBTData reads them back.
 */
package com.solderix.capability;

import com.solderix.item.ModItems;
import com.solderix.item.custom.MaskItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;

public class PlayerMaskCapability {
    // Polymorph / Possession state
    private String possessedMobType = "";
    /**
     * setSoulVessel keeps this in 0..MAX_SOUL_VESSEL, and consumeSoulVessel only subtracts when
     * enough is stored; loadNBTData assigns the stored number without clamping.
     */
    private int soulVessel = 0;             // Current soul vessel amount (max 100)
    private int dollPose = 0;               // Ragdoll Manipulator pose index
    private String dollUpgrades = "";       // Ragdoll Manipulator upgrades
    private boolean dollPoseHolding = true; // Ragdoll Manipulator pose hold state
    
    public static final int MAX_SOUL_VESSEL = 100;

    private int forgeHeat = 0;              // Forge heat amount (max 100)
    public static final int MAX_FORGE_HEAT = 100;
    
    // Capture-specific NBT payload
    private CompoundTag possessedMobNbt = null; // NBT for morphing into a specific entity variant
    
    // Single mask slot
    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        // The slot index is not checked because the handler has a single slot; the stack must pass
        // m_41619_, be a MaskItem, or match one of the two blank mask items.
        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Allow MaskItems or Blank Masks
            return stack.m_41619_() || 
                   stack.m_41720_() instanceof MaskItem || 
                   stack.m_150930_(ModItems.BLANK_MASK.get()) ||
                   stack.m_150930_(ModItems.ENHANCED_BLANK_MASK.get());
        }

        @Override
        public int getSlotLimit(int slot) {
            // The slot holds at most one item
            return 1;
        }
    };

    // ── Custom blueprints storage ─────────────────────────────────────────────
    public static final int TOTAL_BLUEPRINT_SLOTS = 6;
    /**
     * Each blueprint slot holds one item, and isItemValid is not overridden, so any item type is
     * allowed.
     */
    private final ItemStackHandler customBlueprints = new ItemStackHandler(TOTAL_BLUEPRINT_SLOTS) {
        @Override public int getSlotLimit(int slot) { return 1; }
    };

    public ItemStackHandler getCustomBlueprintsHandler() { return customBlueprints; }

    /**
     * An out-of-range index returns the f_41583_ stack instead of throwing, so callers can loop
     * past the end without a guard.
     */
    public ItemStack getCustomBlueprint(int slot) {
        if (slot < 0 || slot >= TOTAL_BLUEPRINT_SLOTS) return ItemStack.f_41583_;
        return customBlueprints.getStackInSlot(slot);
    }

    /**
     * An out-of-range index is silently ignored, and a null stack is stored as f_41583_ so the
     * handler never holds null.
     */
    public void setCustomBlueprint(int slot, ItemStack stack) {
        if (slot < 0 || slot >= TOTAL_BLUEPRINT_SLOTS) return;
        customBlueprints.setStackInSlot(slot, stack != null ? stack : ItemStack.f_41583_);
    }

    // ── Mask helpers ──────────────────────────────────────────────────────────
    public ItemStack getMask() { return inventory.getStackInSlot(0); }
    public void setMask(ItemStack stack) { inventory.setStackInSlot(0, stack); }

    // The player whose soul entered the possessed body.
    private java.util.UUID possessedOriginalPlayerUUID = null;
    private String possessedOriginalPlayerName = "";
    /**
     * Stored as given, so null is kept; only the name setter replaces null.
     */
    public void setPossessedOriginalPlayerUUID(java.util.UUID uuid) { this.possessedOriginalPlayerUUID = uuid; }
    public void setPossessedOriginalPlayerName(String name) { this.possessedOriginalPlayerName = name != null ? name : ""; }

    // Incremented whenever the possessed mob type or its NBT changes.
    private int morphVersion = 0;
    /**
     * Callers compare this number with one they saved earlier to see whether the type or payload
     * changed; it only goes up.
     */
    public int getMorphVersion() { return morphVersion; }


    public String getPossessedMobType() { return possessedMobType != null ? possessedMobType : ""; }
    /**
     * Sets the possessed mob type. The NBT payload is kept unless the type is cleared.
     * Call setPossessedMobNbt with an empty tag to clear variant data explicitly.
     */
    public void setPossessedMobType(String type) {
        // Null becomes "", so getters and the empty check below never see null.
        this.possessedMobType = type != null ? type : "";
        // An empty type drops the payload, but a new non-empty type keeps the old payload until
        // setPossessedMobNbt replaces it.
        if (this.possessedMobType.isEmpty()) {
             // If we are removing the mask/disguise, purge everything
             this.possessedMobNbt = null;
        }
        // This goes up even when the same type is set again, so every call counts as a change.
        morphVersion++;
    }

    public int getDollPose() { return dollPose; }
    /**
     * Negative poses become 0; there is no upper bound here.
     */
    public void setDollPose(int pose) { this.dollPose = Math.max(0, pose); }
    public boolean isDollPoseHolding() { return dollPoseHolding; }
    public void setDollPoseHolding(boolean holding) { this.dollPoseHolding = holding; }
    public String getDollUpgrades() { return dollUpgrades != null ? dollUpgrades : ""; }
    public void setDollUpgrades(String upgrades) { this.dollUpgrades = upgrades != null ? upgrades : ""; }

    public int getSoulVessel() { return soulVessel; }
    /**
     * Clamps to 0..100; for example, 130 is stored as 100 and -5 as 0.
     */
    public void setSoulVessel(int souls) { this.soulVessel = Math.max(0, Math.min(MAX_SOUL_VESSEL, souls)); }
    /**
     * Goes through the clamping setter, so with 95 stored, adding 10 gives 100, and a negative
     * amount lowers the value to no less than 0.
     */
    public void addSoulVessel(int amount) { setSoulVessel(this.soulVessel + amount); }
    /**
     * All or nothing: with 30 stored, consuming 40 returns false and leaves 30, while consuming 30
     * leaves 0 and returns true.
     */
    public boolean consumeSoulVessel(int amount) {
        if (this.soulVessel >= amount) {
            this.soulVessel -= amount;
            return true;
        }
        return false;
    }

    public int getForgeHeat() { return forgeHeat; }
    /**
     * Same 0..MAX_FORGE_HEAT clamp as the soul vessel, for example 250 is stored as 100.
     */
    public void setForgeHeat(int heat) { this.forgeHeat = Math.max(0, Math.min(MAX_FORGE_HEAT, heat)); }
    public void addForgeHeat(int amount) { setForgeHeat(this.forgeHeat + amount); }
    /**
     * All or nothing: the heat is only reduced when at least the amount is stored.
     */
    public boolean consumeForgeHeat(int amount) {
        if (this.forgeHeat >= amount) {
            this.forgeHeat -= amount;
            return true;
        }
        return false;
    }
    
    /**
     * Never returns null; when nothing is stored, each call returns a new empty tag, so changes
     * made to it are not kept.
     */
    public CompoundTag getPossessedMobNbt() { return possessedMobNbt != null ? possessedMobNbt : new CompoundTag(); }
    
    public void setPossessedMobNbt(CompoundTag nbt) {
        // A null tag, or one for which m_128456_ is true, clears the payload to null; otherwise
        // the m_6426_ result is stored. The version goes up in both cases.
        this.possessedMobNbt = (nbt != null && !nbt.m_128456_()) ? nbt.m_6426_() : null;
        morphVersion++;
    }
    /**
     * Matches the check in saveNBTData, so a payload counts as present exactly when it would be
     * written.
     */
    public boolean hasPossessedMobNbt() { return possessedMobNbt != null && !possessedMobNbt.m_128456_(); }
    
    public ItemStackHandler getInventory() { return inventory; }

    /**
     * The mask and blueprint stacks are taken through m_41777_ before they are stored, and the
     * scalar fields, the original-player identity and the version are copied directly.
     */
    public void copyFrom(PlayerMaskCapability source) {
        this.inventory.setStackInSlot(0, source.getMask().m_41777_());
        for (int bi = 0; bi < TOTAL_BLUEPRINT_SLOTS; bi++) {
            this.customBlueprints.setStackInSlot(bi, source.getCustomBlueprint(bi).m_41777_());
        }
        // The getters already turn null into "", so the copy never holds null strings.
        this.possessedMobType = source.getPossessedMobType();
        this.soulVessel = source.getSoulVessel();
        this.forgeHeat = source.getForgeHeat();
        this.dollPose = source.getDollPose();
        this.dollUpgrades = source.getDollUpgrades();
        this.dollPoseHolding = source.dollPoseHolding;
        this.possessedOriginalPlayerUUID = source.possessedOriginalPlayerUUID;
        this.possessedOriginalPlayerName = source.possessedOriginalPlayerName;
        
        // Copy the tag so the two objects don't share it
        this.possessedMobNbt = source.possessedMobNbt != null ? source.possessedMobNbt.m_6426_() : null;
        
        // The version is copied rather than increased, so the copy and the source report the same
        // version right after copying.
        this.morphVersion = source.morphVersion;
    }

    /**
     * The doll hold flag, the original-player UUID and name, and morphVersion are not written
     * under any key here.
     */
    public void saveNBTData(CompoundTag nbt) {
        nbt.m_128365_("MaskSlot", inventory.serializeNBT());
        nbt.m_128365_("CustomBlueprints", customBlueprints.serializeNBT());
        nbt.m_128359_("PossessedMobType", getPossessedMobType());
        nbt.m_128405_("SoulVessel", soulVessel);
        nbt.m_128405_("ForgeHeat", forgeHeat);
        nbt.m_128405_("DollPose", dollPose);
        nbt.m_128359_("DollUpgrades", getDollUpgrades());

        // The PossessedMobNbt key is left out when there is no payload; loadNBTData then reads its
        // absence as "clear".
        if (possessedMobNbt != null && !possessedMobNbt.m_128456_()) {
            nbt.m_128365_("PossessedMobNbt", possessedMobNbt.m_6426_());
        }
    }

    /**
     * Each key is optional, and a missing key keeps the current value, except for the payload,
     * which is reset. Numbers are assigned directly, without the setter clamps.
     */
    public void loadNBTData(CompoundTag nbt) {
        if (nbt.m_128441_("MaskSlot")) inventory.deserializeNBT(nbt.m_128469_("MaskSlot"));
        if (nbt.m_128441_("CustomBlueprints")) customBlueprints.deserializeNBT(nbt.m_128469_("CustomBlueprints"));
        if (nbt.m_128441_("PossessedMobType")) possessedMobType = nbt.m_128461_("PossessedMobType");
        if (nbt.m_128441_("SoulVessel"))   soulVessel   = nbt.m_128451_("SoulVessel");
        if (nbt.m_128441_("ForgeHeat")) forgeHeat = nbt.m_128451_("ForgeHeat");
        if (nbt.m_128441_("DollPose"))     dollPose     = nbt.m_128451_("DollPose");
        if (nbt.m_128441_("DollUpgrades")) dollUpgrades = nbt.m_128461_("DollUpgrades");
        
        // Clear the payload if the key is missing so stale data doesn't remain.
        if (nbt.m_128441_("PossessedMobNbt")) {
            possessedMobNbt = nbt.m_128469_("PossessedMobNbt").m_6426_();
        } else {
            // Without this reset, a payload set before the load would remain after loading a tag
            // that has none.
            possessedMobNbt = null;
        }
        
        // Bump the version on every load
        morphVersion++;
    }
}
