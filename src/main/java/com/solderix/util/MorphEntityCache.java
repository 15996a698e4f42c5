package com.solderix.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Cache de entidades utilizadas em morphs.
 * Reutiliza a mesma instância por EntityType enquanto o mundo não mudar.
 */
public class MorphEntityCache {

    /**
     * One entity per type, shared by every caller, so changes made to it carry over to the next
     * call.
     */
    private static final Map<EntityType<?>, Entity> CACHE = new ConcurrentHashMap<>();

    /**
     * Obtém (ou cria) uma entidade para o tipo e mundo fornecidos.
     * @param type EntityType alvo
     * @param level Level onde a entidade será usada
     * @return instância reutilizada de Entity ou null caso a criação falhe
     */
    public static Entity getOrCreate(EntityType<?> type, Level level) {
        if (type == null || level == null) {
            return null;
        }

        Entity entity = CACHE.get(type);

        // The cached entity is replaced when it belongs to a different level. The old instance is
        // dropped, so only the most recent level per type is kept.
        if (entity == null || entity.m_9236_() != level) {
            entity = type.m_20615_(level);
            // A failed creation is not cached, so the next call tries again and this call returns
            // null.
            if (entity != null) {
                CACHE.put(type, entity);
            }
        }

        return entity;
    }
}
