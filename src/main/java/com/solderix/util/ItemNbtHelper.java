package com.solderix.util;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Utilitário centralizado para operações NBT em ItemStacks.
 */
public class ItemNbtHelper {

    /**
     * Verifica se o ItemStack possui tags NBT.
     * @param stack o item stack
     * @return true se tem tags, false caso contrário
     */
    public static boolean hasTag(ItemStack stack) {
        // Null and empty stacks are treated as having no tag.
        return stack != null && !stack.m_41619_() && stack.m_41782_();
    }

    /**
     * Obtém o CompoundTag se existir, null caso contrário.
     * @param stack o item stack
     * @return CompoundTag ou null
     */
    public static CompoundTag getTag(ItemStack stack) {
        // Returns null for null or empty stacks and never creates a tag, so callers must
        // null-check.
        return (stack != null && !stack.m_41619_()) ? stack.m_41783_() : null;
    }

    /**
     * Obtém ou cria o CompoundTag.
     * @param stack o item stack
     * @return CompoundTag (nunca null)
     */
    public static CompoundTag getOrCreateTag(ItemStack stack) {
        // For null or empty stacks this returns a new detached tag, so writes to it are stored
        // nowhere.
        return (stack != null && !stack.m_41619_()) ? stack.m_41784_() : new CompoundTag();
    }

    /**
     * Define uma tag no ItemStack.
     * @param stack o item stack
     * @param tag a tag a ser definida
     */
    public static void setTag(ItemStack stack, CompoundTag tag) {
        // Null or empty stacks are silently left unchanged.
        if (stack != null && !stack.m_41619_()) {
            stack.m_41751_(tag);
        }
    }

    /**
     * Modifica a tag NBT através de uma função.
     * @param stack o item stack
     * @param tagModifier função que modifica a tag
     */
    public static void updateTag(ItemStack stack, Consumer<CompoundTag> tagModifier) {
        // Uses the same call as getOrCreateTag, so the modifier never receives null. For null or
        // empty stacks the modifier is not run at all.
        if (stack != null && !stack.m_41619_()) {
            CompoundTag tag = stack.m_41784_();
            tagModifier.accept(tag);
        }
    }

    /**
     * Define um valor booleano em uma chave.
     * @param stack o item stack
     * @param key chave NBT
     * @param value valor booleano
     */
    public static void setBoolean(ItemStack stack, String key, boolean value) {
        updateTag(stack, tag -> tag.m_128379_(key, value));
    }

    /**
     * Define um valor string em uma chave.
     * @param stack o item stack
     * @param key chave NBT
     * @param value valor string
     */
    public static void setString(ItemStack stack, String key, String value) {
        updateTag(stack, tag -> tag.m_128359_(key, value));
    }

    /**
     * Define um valor inteiro em uma chave.
     * @param stack o item stack
     * @param key chave NBT
     * @param value valor inteiro
     */
    public static void setInt(ItemStack stack, String key, int value) {
        updateTag(stack, tag -> tag.m_128405_(key, value));
    }

    /**
     * Remove uma chave da tag.
     * @param stack o item stack
     * @param key chave a ser removida
     */
    public static void removeTag(ItemStack stack, String key) {
        // Goes through updateTag, so a stack without a tag still ends up with one, just empty.
        updateTag(stack, tag -> tag.m_128473_(key));
    }

    /**
     * Obtém um valor booleano de uma chave, ou false se não existir.
     * @param stack o item stack
     * @param key chave NBT
     * @return valor booleano ou false
     */
    public static boolean getBoolean(ItemStack stack, String key) {
        CompoundTag tag = getTag(stack);
        // A missing stack, tag or key all read as false. None of the getters create a tag.
        return tag != null && tag.m_128471_(key);
    }

    /**
     * Obtém um valor string de uma chave, ou string vazia se não existir.
     * @param stack o item stack
     * @param key chave NBT
     * @return valor string ou string vazia
     */
    public static String getString(ItemStack stack, String key) {
        CompoundTag tag = getTag(stack);
        return (tag != null) ? tag.m_128461_(key) : "";
    }

    /**
     * Obtém um valor inteiro de uma chave, ou 0 se não existir.
     * @param stack o item stack
     * @param key chave NBT
     * @return valor inteiro ou 0
     */
    public static int getInt(ItemStack stack, String key) {
        CompoundTag tag = getTag(stack);
        // A missing key and a stored 0 both read as 0 and cannot be told apart.
        return (tag != null) ? tag.m_128451_(key) : 0;
    }
}
