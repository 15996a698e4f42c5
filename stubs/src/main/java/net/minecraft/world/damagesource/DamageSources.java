// Stand-in for Minecraft 1.20.1's DamageSources: only the members this mod calls.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** The damage sources a level or entity hands out (entity.m_269291_(), level.m_269111_()). */
public class DamageSources {
    // Tags, as the mod's comments read them: fire, explosion, projectile, bypasses armour, magic-like.
    private static final TagKey<DamageType> FIRE = DamageTypeTags.f_268745_;
    private static final TagKey<DamageType> EXPLOSION = DamageTypeTags.f_268549_;
    private static final TagKey<DamageType> PROJECTILE = DamageTypeTags.f_268415_;
    private static final TagKey<DamageType> NO_ARMOR = DamageTypeTags.f_268490_;
    private static final TagKey<DamageType> MAGIC = DamageTypeTags.f_268731_;

    /**
     * The types and their tags are fixed here; Minecraft looks them up in the damage type
     * registry, whose tags data packs can change.
     */
    static final DamageType MOB = type("mob_attack", "mob");
    static final DamageType MAGIC_TYPE = type("magic", "magic", NO_ARMOR, MAGIC);
    static final DamageType INDIRECT_MAGIC = type("indirect_magic", "indirectMagic", NO_ARMOR, MAGIC);
    static final DamageType ON_FIRE = type("on_fire", "onFire", FIRE, NO_ARMOR);
    static final DamageType HOT_FLOOR = type("hot_floor", "hotFloor", FIRE);
    static final DamageType LAVA = type("lava", "lava", FIRE);
    static final DamageType LIGHTNING = type("lightning_bolt", "lightningBolt");
    static final DamageType CACTUS = type("cactus", "cactus");
    static final DamageType DROWN = type("drown", "drown", NO_ARMOR);
    static final DamageType FREEZE = type("freeze", "freeze", NO_ARMOR);
    static final DamageType THORNS = type("thorns", "thorns", MAGIC);
    static final DamageType THROWN = type("thrown", "thrown", PROJECTILE);
    static final DamageType EXPLOSION_TYPE = type("explosion", "explosion", EXPLOSION);
    static final DamageType GENERIC = type("generic", "generic", NO_ARMOR);
    static final DamageType GENERIC_KILL = type("generic_kill", "genericKill", NO_ARMOR);
    static final DamageType OUT_OF_WORLD = new DamageType(DamageTypes.f_268724_, "outOfWorld", Set.of(NO_ARMOR));

    @SafeVarargs
    private static DamageType type(String path, String msgId, TagKey<DamageType>... tags) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", path));
        return new DamageType(key, msgId, Set.of(tags));
    }

    /**
     * Builds a new source on each call; Minecraft's DamageSources makes each source without
     * entities once and hands out that same object, so comparing two of them with == holds there
     * but not here.
     */
    private static DamageSource of(DamageType type) {
        return new DamageSource(type, null, null);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(MOB, mob, mob);
    }

    public DamageSource m_269425_() {
        return of(MAGIC_TYPE);
    }

    /** Thrown projectile: the projectile touches, its owner is to blame. */
    public DamageSource m_269104_(Entity projectile, Entity owner) {
        return new DamageSource(THROWN, projectile, owner);
    }

    public DamageSource m_269387_() {
        return of(ON_FIRE);
    }

    public DamageSource m_269047_() {
        return of(HOT_FLOOR);
    }

    public DamageSource m_269233_() {
        return of(LAVA);
    }

    /** Plumbing: what a lightning bolt hurts with. */
    public DamageSource lightningBolt() {
        return of(LIGHTNING);
    }

    public DamageSource m_269325_() {
        return of(CACTUS);
    }

    public DamageSource m_269063_() {
        return of(DROWN);
    }

    public DamageSource m_269483_() {
        return of(FREEZE);
    }

    public DamageSource m_269374_(Entity wearer) {
        return new DamageSource(THORNS, wearer, wearer);
    }

    /** Plumbing: what an explosion hurts with; the exploding entity (if any) is to blame. */
    public DamageSource explosion(Entity exploder) {
        return new DamageSource(EXPLOSION_TYPE, exploder, exploder);
    }

    /** Plumbing: plain damage (a fall hurts with it). */
    public DamageSource generic() {
        return of(GENERIC);
    }

    public DamageSource m_287172_() {
        return of(GENERIC_KILL);
    }

    public DamageSource m_269341_() {
        return of(OUT_OF_WORLD);
    }
}
