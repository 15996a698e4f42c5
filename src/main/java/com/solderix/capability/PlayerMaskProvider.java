/*
 * Exposes one PlayerMaskCapability per provider through Forge's capability lookup and round-trips
 * it through a CompoundTag when the player is saved and loaded.
 */
package com.solderix.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Attached to every player: hands out the one PlayerMaskCapability it holds and saves it with the
 * player.
 */
public class PlayerMaskProvider implements ICapabilitySerializable<CompoundTag> {
    /**
     * Forge fills this handle in from the token's type; getCapability compares against it by
     * identity.
     */
    public static final Capability<PlayerMaskCapability> PLAYER_MASK = CapabilityManager.get(new CapabilityToken<>() {});

    private final PlayerMaskCapability mask = new PlayerMaskCapability();
    /**
     * Wraps the same mask instance, so every caller of getCapability sees and edits one shared
     * object.
     */
    private final LazyOptional<PlayerMaskCapability> optional = LazyOptional.of(() -> mask);

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Any other capability, on any side, gets an empty optional.
        return cap == PLAYER_MASK ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        // Each save starts from a fresh tag; saveNBTData writes the mask's fields into it, and
        // loadNBTData below reads them back.
        CompoundTag nbt = new CompoundTag();
        mask.saveNBTData(nbt);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        mask.loadNBTData(nbt);
    }
}
