package com.solderix.ritual;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Checks a 3x3 ring of blocks centred one block below the table. All methods here are static and
 * only read the level.
 */
public class SoulSandAltarValidator {

    /**
     * Check se o mask table está no centro de um altar válido.
     * Estrutura 3x3:
     * - Centro: Osso
     * - Cantos: Obsidiana
     * - Laterais (não-diagonais): Areia de Almas ou Terra de Almas
     */
    public static boolean isValidAltar(Level level, BlockPos tablePos) {
        // A null level or position counts as no altar rather than throwing.
        if (level == null || tablePos == null) {
            return false;
        }

        // Posição do centro (bloco de osso) está 1 bloco abaixo da mesa
        BlockPos centerBase = tablePos.m_7495_();

        // ===== VALIDAR CENTRO (1x1) =====
        BlockState centerState = level.m_8055_(centerBase);
        if (!centerState.m_60713_(Blocks.f_50453_)) {
            return false;
        }

        // ===== VALIDAR CANTOS (obsidiana) =====
        int[][] corners = {
            {-1, -1}, {-1, 1},
            {1, -1},  {1, 1}
        };

        // Any single failing corner rejects the altar. The order of the groups does not change the
        // boolean result.
        for (int[] corner : corners) {
            BlockPos cornerPos = centerBase.m_7918_(corner[0], 0, corner[1]);
            BlockState cornerState = level.m_8055_(cornerPos);
            if (!cornerState.m_60713_(Blocks.f_50723_)) {
                return false;
            }
        }

        // ===== VALIDAR LATERAIS (areia de almas ou terra de almas) =====
        int[][] sides = {
            {-1, 0}, {1, 0},
            {0, -1}, {0, 1}
        };

        for (int[] side : sides) {
            BlockPos sidePos = centerBase.m_7918_(side[0], 0, side[1]);
            BlockState sideState = level.m_8055_(sidePos);

            // A side passes if it is either of the two accepted block types.
            boolean validSide = sideState.m_60713_(Blocks.f_50135_) ||
                                sideState.m_60713_(Blocks.f_50136_);

            if (!validSide) {
                return false;
            }
        }

        return true;
    }

    /**
     * Verifica se a posição do jogador está próxima do mask table altar.
     * Usa uma área generosa de detecção (5x5 blocos horizontalmente + altura confortável).
     */
    public static boolean isWithinAltarArea(BlockPos tablePos, double x, double y, double z) {
        if (tablePos == null) {
            return false;
        }

        // Separar detecção horizontal e vertical
        double dx = Math.abs(x - (tablePos.m_123341_() + 0.5));
        // Signed and measured from the bottom face of the table's block, so the window runs from
        // 1.5 below that face to 3.0 above it.
        double dy = y - tablePos.m_123342_();
        double dz = Math.abs(z - (tablePos.m_123343_() + 0.5));

        // Horizontal: 5 blocos (2.5 para cada lado do centro)
        boolean horizontalMatch = dx <= 2.5 && dz <= 2.5;

        // Vertical: de um bloco abaixo até uns 3 blocos acima
        boolean verticalMatch = dy >= -1.5 && dy <= 3.0;

        return horizontalMatch && verticalMatch;
    }

    /**
     * Retorna o componente da peça faltante na estrutura, se houver.
     */
    public static Component getMissingAltarParts(Level level, BlockPos tablePos) {
        // Checks the same blocks in the same order as isValidAltar (centre, corners, sides) and
        // reports only the first failing group. Keep both methods in sync, or a rejected altar
        // could report nothing missing.
        if (level == null || tablePos == null) {
            return Component.m_237115_("message.solderix.altar_unknown_error");
        }

        BlockPos centerBase = tablePos.m_7495_();

        // 1. Verificar Centro
        if (!level.m_8055_(centerBase).m_60713_(Blocks.f_50453_)) {
            return Component.m_237115_("message.solderix.altar_missing_bone");
        }

        // 2. Verificar Cantos (obsidiana)
        int[][] corners = {{-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
        for (int[] corner : corners) {
            if (!level.m_8055_(centerBase.m_7918_(corner[0], 0, corner[1])).m_60713_(Blocks.f_50723_)) {
                return Component.m_237115_("message.solderix.altar_missing_obsidian");
            }
        }

        // 3. Verificar Laterais (areia de almas ou terra de almas)
        int[][] sides = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        for (int[] side : sides) {
            BlockState state = level.m_8055_(centerBase.m_7918_(side[0], 0, side[1]));
            if (!state.m_60713_(Blocks.f_50135_) && !state.m_60713_(Blocks.f_50136_)) {
                return Component.m_237115_("message.solderix.altar_missing_sand");
            }
        }

        // The empty component means every check passed, which is exactly when isValidAltar returns
        // true.
        return Component.m_237119_();
    }
}
