/*
 * Builds textures that put a mask on mob skins. Each builder loads the mob's skin and a fixed mask
 * texture, picks a face rectangle for the mob, scales it to the skin's real width, and copies mask
 * pixels into it by nearest-neighbour sampling. getOrCreateBlendedTexture paints onto the decoded
 * skin itself. getOrCreateDecalTexture paints onto a separate image of the same size that holds
 * only the mask. Both register the result as a dynamic texture and keep it in a static map keyed
 * by skin and entity type, so the image work runs once per pair.
 */
package com.solderix.client.renderer;

import com.solderix.entity.custom.DeadPuppeteerEntity;
import com.solderix.entity.custom.JoyShadowEntity;
import com.solderix.entity.custom.WoodenDollEntity;
import com.solderix.entity.custom.WrathShadowEntity;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;

public class MaskTextureBlender {

    /**
     * Maps a key made of the skin location and the type's registry id to the registered blended
     * texture. Only successful builds are stored, so a fallback result is rebuilt on the next
     * call.
     */
    private static final Map<String, ResourceLocation> BLENDED_CACHE = new HashMap<>();
    /**
     * Same keying for decal textures; only getOrCreateDecalTexture fills it.
     */
    private static final Map<String, ResourceLocation> DECAL_CACHE = new HashMap<>();

    /**
     * True for null-free instances of any listed class, subclasses included, and false otherwise;
     * every match returns true, so the order of the checks does not change the result.
     */
    public static boolean canWearHumanoidMask(LivingEntity entity) {
        if (entity == null) return false;
        if (entity instanceof Player) return true;
        if (entity instanceof AbstractSkeleton) return true;
        if (entity instanceof Zombie) return true;
        if (entity instanceof EnderMan) return true;
        if (entity instanceof AbstractPiglin) return true;
        if (entity instanceof ZombifiedPiglin) return true;
        if (entity instanceof AbstractIllager) return true;
        if (entity instanceof Witch) return true;
        if (entity instanceof Villager) return true;
        if (entity instanceof WanderingTrader) return true;
        if (entity instanceof ArmorStand) return true;
        if (entity instanceof WoodenDollEntity) return true;
        if (entity instanceof JoyShadowEntity) return true;
        if (entity instanceof WrathShadowEntity) return true;
        if (entity instanceof DeadPuppeteerEntity) return true;
        return false;
    }

    /**
     * Face and optional snout rectangles in the pixel coordinates of a reference texture refW
     * wide. The builders multiply each coordinate by the actual skin width divided by refW.
     * isSlime makes them also paint the 8x8 region at (8,8).
     */
    public static class FaceBounds {
        public final int uvX, uvY, uvW, uvH;
        public final int refW, refH;
        public final boolean hasSnout;
        public final int snoutX, snoutY, snoutW, snoutH;
        public final boolean isSlime;

        /**
         * No snout and not a slime; all snout fields are zero.
         */
        public FaceBounds(int uvX, int uvY, int uvW, int uvH, int refW, int refH) {
            this(uvX, uvY, uvW, uvH, refW, refH, false, 0, 0, 0, 0, false);
        }

        public FaceBounds(int uvX, int uvY, int uvW, int uvH, int refW, int refH, boolean hasSnout, int snoutX, int snoutY, int snoutW, int snoutH) {
            this(uvX, uvY, uvW, uvH, refW, refH, hasSnout, snoutX, snoutY, snoutW, snoutH, false);
        }

        public FaceBounds(int uvX, int uvY, int uvW, int uvH, int refW, int refH, boolean hasSnout, int snoutX, int snoutY, int snoutW, int snoutH, boolean isSlime) {
            this.uvX = uvX;
            this.uvY = uvY;
            this.uvW = uvW;
            this.uvH = uvH;
            this.refW = refW;
            this.refH = refH;
            this.hasSnout = hasSnout;
            this.snoutX = snoutX;
            this.snoutY = snoutY;
            this.snoutW = snoutW;
            this.snoutH = snoutH;
            this.isSlime = isSlime;
        }
    }

    /**
     * Matches substrings of a lowercased name, taken from the type's registry key or, without a
     * type or key, from the texture path. The first branch that hits wins, so "skeleton_horse"
     * gets the horse rectangle and "mooshroom" gets the cow one. With no name at all, the string
     * stays empty and falls through to the default.
     */
    public static FaceBounds getFaceBounds(EntityType<?> type, ResourceLocation textureLoc) {
        String name = "";
        if (type != null) {
            ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
            if (key != null) name = key.m_135815_().toLowerCase();
        }
        if (name.isEmpty() && textureLoc != null) {
            name = textureLoc.m_135815_().toLowerCase();
        }

        if (name.contains("cave_spider") || name.contains("spider")) {
            return new FaceBounds(40, 12, 8, 8, 64, 32);
        }
        else if (name.contains("cow") || name.contains("mooshroom")) {
            return new FaceBounds(6, 6, 8, 8, 64, 32);
        }
        else if (name.contains("pig")) {
            return new FaceBounds(8, 8, 8, 8, 64, 32, true, 17, 17, 4, 3);
        }
        else if (name.contains("sheep")) {
            return new FaceBounds(8, 8, 6, 6, 64, 32);
        }
        else if (name.contains("wolf")) {
            return new FaceBounds(4, 4, 6, 6, 64, 32, true, 4, 14, 3, 3);
        }
        else if (name.contains("fox")) {
            return new FaceBounds(5, 5, 8, 6, 64, 32, true, 6, 15, 4, 2);
        }
        else if (name.contains("cat") || name.contains("ocelot")) {
            return new FaceBounds(5, 5, 5, 4, 64, 32, true, 5, 13, 3, 2);
        }
        else if (name.contains("iron_golem") || name.contains("golem")) {
            return new FaceBounds(8, 8, 8, 10, 128, 128, true, 26, 2, 2, 4);
        }
        else if (name.contains("slime") || name.contains("magma_cube")) {
            // Slime bounds sit at (8,24) with no snout; the isSlime flag adds a second pass at
            // (8,8) in both builders.
            return new FaceBounds(8, 24, 8, 8, 64, 32, false, 0, 0, 0, 0, true);
        }
        else if (name.contains("chicken")) {
            return new FaceBounds(3, 3, 4, 6, 64, 32, true, 15, 2, 4, 2);
        }
        else if (name.contains("horse") || name.contains("donkey") || name.contains("mule") || name.contains("llama") || name.contains("camel")) {
            return new FaceBounds(7, 7, 6, 5, 64, 64);
        }
        else if (name.contains("ravager")) {
            return new FaceBounds(16, 16, 16, 20, 128, 128);
        }
        else if (name.contains("ghast")) {
            return new FaceBounds(16, 16, 16, 16, 64, 32);
        }
        else if (name.contains("strider")) {
            return new FaceBounds(16, 16, 16, 14, 64, 128);
        }
        else if (name.contains("warden")) {
            return new FaceBounds(16, 16, 16, 16, 128, 128);
        }
        else if (name.contains("sniffer")) {
            return new FaceBounds(20, 20, 16, 14, 128, 128);
        }
        else if (name.contains("bee")) {
            return new FaceBounds(7, 7, 7, 7, 64, 32);
        }
        else if (name.contains("bat")) {
            return new FaceBounds(3, 3, 4, 3, 32, 16);
        }
        else if (name.contains("polar_bear") || name.contains("bear")) {
            return new FaceBounds(7, 7, 7, 7, 128, 64, true, 19, 22, 5, 3);
        }
        else if (name.contains("panda")) {
            return new FaceBounds(9, 9, 9, 9, 64, 64, true, 29, 28, 5, 4);
        }
        else if (name.contains("frog")) {
            return new FaceBounds(3, 3, 6, 3, 48, 32);
        }
        else if (name.contains("goat")) {
            return new FaceBounds(6, 6, 6, 7, 64, 64, true, 24, 8, 4, 3);
        }
        else if (name.contains("allay") || name.contains("vex")) {
            return new FaceBounds(3, 3, 3, 3, 32, 32);
        }

        // Default for every unmatched name: an 8x8 face at (8,8) of a 64-wide reference.
        return new FaceBounds(8, 8, 8, 8, 64, 32);
    }

    /**
     * Returns mobSkin itself when the skin or mask is missing or any step throws. Example: a
     * 128-wide skin with pig bounds gives sx = 2, so the face (8,8,8,8) becomes (16,16,16,16) and
     * the snout (17,17,4,3) becomes (34,34,8,6).
     */
    public static ResourceLocation getOrCreateBlendedTexture(ResourceLocation mobSkin, EntityType<?> type) {
        // The type id is part of the key, so one skin used by two types gets two separate
        // textures.
        String cacheKey = "blended_3dtex_" + mobSkin.toString() + "_" + (type != null ? BuiltInRegistries.f_256780_.m_7981_(type).toString() : "unknown");
        if (BLENDED_CACHE.containsKey(cacheKey)) return BLENDED_CACHE.get(cacheKey);
        try {
            Minecraft mc = Minecraft.m_91087_();
            Optional<Resource> mobResourceOpt = mc.m_91098_().m_213713_(mobSkin);
            if (mobResourceOpt.isEmpty()) return mobSkin; 

            NativeImage skinImg;
            try (InputStream is = mobResourceOpt.get().m_215507_()) { skinImg = NativeImage.m_85058_(is); }
            
            ResourceLocation armorMaskLoc = new ResourceLocation("solderix", "textures/models/armor/ego_mask_layer_1.png");
            Optional<Resource> maskResourceOpt = mc.m_91098_().m_213713_(armorMaskLoc);
            if (maskResourceOpt.isEmpty()) return mobSkin; 

            NativeImage armorImg;
            try (InputStream is = maskResourceOpt.get().m_215507_()) { armorImg = NativeImage.m_85058_(is); }
            
            int skinW = skinImg.m_84982_();
            int skinH = skinImg.m_85084_();
            FaceBounds bounds = getFaceBounds(type, mobSkin);
            
            float sx = (float) skinW / bounds.refW;
            // Vertical coordinates are scaled by the width ratio as well, whatever the skin's
            // height.
            float sy = sx;
            
            // Rounded to whole pixels: with sx = 1.5, a uvX of 5 gives 7.5, which rounds to 8.
            int faceX = Math.round(bounds.uvX * sx);
            int faceY = Math.round(bounds.uvY * sy);
            int faceW = Math.round(bounds.uvW * sx);
            int faceH = Math.round(bounds.uvH * sy);
            
            paint3DMaskOntoImage(skinImg, armorImg, faceX, faceY, faceW, faceH, true);
            
            if (bounds.hasSnout) {
                int snoutX = Math.round(bounds.snoutX * sx);
                int snoutY = Math.round(bounds.snoutY * sy);
                int snoutW = Math.round(bounds.snoutW * sx);
                int snoutH = Math.round(bounds.snoutH * sy);
                paint3DSnoutOntoImage(skinImg, armorImg, snoutX, snoutY, snoutW, snoutH, true);
            }

            if (bounds.isSlime) {
                int outerFaceX = Math.round(8 * sx);
                int outerFaceY = Math.round(8 * sy);
                int outerFaceW = Math.round(8 * sx);
                int outerFaceH = Math.round(8 * sy);
                paint3DMaskOntoImage(skinImg, armorImg, outerFaceX, outerFaceY, outerFaceW, outerFaceH, true);
            }
            
            // Completely hide the Humanoid Hat Layer if shadowing its head to allow our custom mask to appear clean
            if (skinH >= 64 && bounds.refW == 64 && bounds.uvX == 8 && bounds.uvY == 8) {
                // Runs only for skins at least 64 tall whose bounds are a face at (8,8) of a
                // 64-wide reference, which the default, pig and sheep bounds satisfy. On a 64x64
                // skin, sx = 1, so pixels x 40 to 47 and y 8 to 15 are set to fully transparent.
                int hatX = Math.round(40 * sx); int hatY = Math.round(8 * sy);
                int hatW = Math.round(8 * sx);  int hatH = Math.round(8 * sy);
                
                for (int y = 0; y < hatH; y++) {
                    for (int x = 0; x < hatW; x++) {
                        int tx = hatX + x; int ty = hatY + y;
                        if (tx < skinW && ty < skinH) {
                            skinImg.m_84988_(tx, ty, 0x00000000);
                        }
                    }
                }
            }
            
            // The mask image is only read, so it is closed here. skinImg stays open because the
            // DynamicTexture below holds it as its pixels.
            armorImg.close();
            
            DynamicTexture dynamicTexture = new DynamicTexture(skinImg);
            String cleanName = "solderix_blended_3d_" + Math.abs(cacheKey.hashCode());
            // The location returned by registration is what gets cached and handed back.
            ResourceLocation blendedLocation = mc.m_91097_().m_118490_(cleanName, dynamicTexture);
            BLENDED_CACHE.put(cacheKey, blendedLocation);
            return blendedLocation;
        } catch (Exception e) {
            e.printStackTrace();
            return mobSkin;
        }
    }
    
    /**
     * Builds a mask-only overlay instead of editing the skin. The skin is opened only to read its
     * size, with 64x32 used when it is missing or unreadable. Returns null, not mobSkin, when the
     * mask is missing or a step throws, so callers must handle null.
     */
    public static ResourceLocation getOrCreateDecalTexture(ResourceLocation mobSkin, EntityType<?> type) {
        String cacheKey = "decal_3dtex_" + mobSkin.toString() + "_" + (type != null ? BuiltInRegistries.f_256780_.m_7981_(type).toString() : "unknown");
        if (DECAL_CACHE.containsKey(cacheKey)) return DECAL_CACHE.get(cacheKey);
        
        try {
            Minecraft mc = Minecraft.m_91087_();
            
            int skinW = 64, skinH = 32;
            Optional<Resource> mobResourceOpt = mc.m_91098_().m_213713_(mobSkin);
            if (mobResourceOpt.isPresent()) {
                // The temporary image closes with the try block; read errors are ignored and keep
                // the default size.
                try (InputStream is = mobResourceOpt.get().m_215507_(); NativeImage tempSkin = NativeImage.m_85058_(is)) {
                    skinW = tempSkin.m_84982_(); skinH = tempSkin.m_85084_();
                } catch (Exception ignored) {}
            }
            
            // Only mask pixels are ever written into this image.
            NativeImage decalImg = new NativeImage(NativeImage.Format.RGBA, skinW, skinH, true);
            ResourceLocation armorMaskLoc = new ResourceLocation("solderix", "textures/models/armor/ego_mask_layer_1.png");
            Optional<Resource> maskResourceOpt = mc.m_91098_().m_213713_(armorMaskLoc);
            if (maskResourceOpt.isEmpty()) return null;

            NativeImage armorImg;
            try (InputStream is = maskResourceOpt.get().m_215507_()) { armorImg = NativeImage.m_85058_(is); }
            
            FaceBounds bounds = getFaceBounds(type, mobSkin);
            float sx = (float) skinW / bounds.refW;
            float sy = sx;
            
            int faceX = Math.round(bounds.uvX * sx);
            int faceY = Math.round(bounds.uvY * sy);
            int faceW = Math.round(bounds.uvW * sx);
            int faceH = Math.round(bounds.uvH * sy);
            
            paint3DMaskOntoImage(decalImg, armorImg, faceX, faceY, faceW, faceH, false);
            
            if (bounds.hasSnout) {
                int snoutX = Math.round(bounds.snoutX * sx);
                int snoutY = Math.round(bounds.snoutY * sy);
                int snoutW = Math.round(bounds.snoutW * sx);
                int snoutH = Math.round(bounds.snoutH * sy);
                paint3DSnoutOntoImage(decalImg, armorImg, snoutX, snoutY, snoutW, snoutH, false);
            }

            if (bounds.isSlime) {
                int outerFaceX = Math.round(8 * sx);
                int outerFaceY = Math.round(8 * sy);
                int outerFaceW = Math.round(8 * sx);
                int outerFaceH = Math.round(8 * sy);
                paint3DMaskOntoImage(decalImg, armorImg, outerFaceX, outerFaceY, outerFaceW, outerFaceH, false);
            }
            
            // No hat region is cleared in this path, since this image never held skin pixels.
            armorImg.close();
            
            DynamicTexture dynamicTexture = new DynamicTexture(decalImg);
            // The decal prefix keeps these names apart from the blended ones.
            String cleanName = "solderix_decal_3d_" + Math.abs(cacheKey.hashCode());
            ResourceLocation decalLocation = mc.m_91097_().m_118490_(cleanName, dynamicTexture);
            DECAL_CACHE.put(cacheKey, decalLocation);
            return decalLocation;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resamples the 8x8 mask face at (8,8) onto the target rectangle. The pixel at the same spot
     * in the 8x8 region at (40,8) wins when its alpha exceeds 15. Source pixels with alpha 15 or
     * less, and targets outside the image, leave the destination unchanged. A zero width or height
     * paints nothing.
     */
    private static void paint3DMaskOntoImage(NativeImage destImg, NativeImage armorImg, int destXStart, int destYStart, int destW, int destH, boolean alphaBlend) {
        int srcXStart = 8;
        int srcYStart = 8;
        int srcSize = 8;
        
        for (int y = 0; y < destH; y++) {
            for (int x = 0; x < destW; x++) {
                int targetX = destXStart + x;
                int targetY = destYStart + y;
                if (targetX < 0 || targetX >= destImg.m_84982_() || targetY < 0 || targetY >= destImg.m_85084_()) continue;
                
                // Nearest-neighbour mapping: with destW 16 and x 5, 5/16*8 = 2.5 truncates to 2,
                // so each source pixel covers two target pixels.
                int localX = (int) (((float) x / (float) destW) * srcSize);
                int localY = (int) (((float) y / (float) destH) * srcSize);
                
                if (localX >= srcSize) localX = srcSize - 1;
                if (localY >= srcSize) localY = srcSize - 1;
                
                int maskX = srcXStart + localX;
                int maskY = srcYStart + localY;
                
                int maskColor = armorImg.m_84985_(maskX, maskY);
                
                // Composite the mask texture's hat region (40-48) over the base face
                int hatX = 40 + localX;
                int hatY = 8 + localY;
                // The hat lookup is skipped when the mask image is too small to contain that
                // region.
                if (hatX < armorImg.m_84982_() && hatY < armorImg.m_85084_()) {
                    int hatColor = armorImg.m_84985_(hatX, hatY);
                    int hatAlpha = (hatColor >>> 24) & 0xFF;
                    if (hatAlpha > 15) {
                        maskColor = hatColor;
                    }
                }
                
                int maskAlpha = (maskColor >>> 24) & 0xFF;
                
                // Alpha is the top byte of the packed pixel, so nearly transparent pixels are
                // ignored.
                if (maskAlpha > 15) {
                    destImg.m_84988_(targetX, targetY, maskColor);
                }
            }
        }
    }

    /**
     * Fills the snout from columns 2 to 5 and rows 4 to 6 of the mask face, which are mask pixels
     * x 10 to 13 and y 12 to 14. Example: snoutW 8 and x 6 give 2 + (6/8*4) = 5, which is mask x
     * 13. Out-of-image targets and low-alpha pixels are skipped, as in the face pass.
     */
    private static void paint3DSnoutOntoImage(NativeImage destImg, NativeImage armorImg, int snoutXStart, int snoutYStart, int snoutW, int snoutH, boolean alphaBlend) {
        for (int y = 0; y < snoutH; y++) {
            for (int x = 0; x < snoutW; x++) {
                int targetX = snoutXStart + x;
                int targetY = snoutYStart + y;
                if (targetX < 0 || targetX >= destImg.m_84982_() || targetY < 0 || targetY >= destImg.m_85084_()) continue;
                
                int localX = 2 + (int) (((float) x / (float) snoutW) * 4);
                int localY = 4 + (int) (((float) y / (float) snoutH) * 3);
                
                if (localX >= 8) localX = 7;
                if (localY >= 8) localY = 7;
                
                int maskX = 8 + localX; 
                int maskY = 8 + localY;
                
                int maskColor = armorImg.m_84985_(maskX, maskY);
                int maskAlpha = (maskColor >>> 24) & 0xFF;
                
                if (maskAlpha > 15) {
                    destImg.m_84988_(targetX, targetY, maskColor);
                }
            }
        }
    }
}
