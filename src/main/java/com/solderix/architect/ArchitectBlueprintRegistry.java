/*
 * Holds the ordered list of building blueprints that are built into the game, filled once when the
 * class loads by the seven build methods below. Each blueprint pairs an id, a display name and a
 * description with a lambda that takes an integer scale and returns block entries at offsets from
 * an origin. Callers read the list through getAll, getByIndex and getCount. Calls to register
 * append, so any blueprint added later gets the next index after the built-in ones.
 */
package com.solderix.architect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ArchitectBlueprintRegistry {

    /**
     * List order is the index order used by getByIndex. Nothing here rejects a duplicate id.
     */
    private static final List<ArchitectBlueprint> BLUEPRINTS = new ArrayList<>();

    static {
        // The order of these calls fixes the built-in indices at 0 to 6, so reordering them
        // changes which blueprint each index selects.
        register(buildSmithTower());
        register(buildArchedBridge());
        register(buildBastionRampart());
        register(buildSmithShelter());
        register(buildSteppedRamp());
        register(buildRealityDome());
        register(buildFlatPlatform());
    }

    public static void register(ArchitectBlueprint blueprint) {
        BLUEPRINTS.add(blueprint);
    }

    public static List<ArchitectBlueprint> getAll() {
        // This is a read-only view of the live list, so later registrations show through it but
        // callers cannot add or remove entries.
        return Collections.unmodifiableList(BLUEPRINTS);
    }

    public static ArchitectBlueprint getByIndex(int index) {
        // Returning early on an empty list avoids a modulo by zero below.
        if (BLUEPRINTS.isEmpty()) return null;
        // Java's % keeps the sign of the dividend, so the size is added and the result is reduced
        // a second time to wrap any int into range. With 7 blueprints, -1 gives (-1 + 7) % 7 = 6
        // and 9 gives 2.
        int idx = ((index % BLUEPRINTS.size()) + BLUEPRINTS.size()) % BLUEPRINTS.size();
        return BLUEPRINTS.get(idx);
    }

    public static int getCount() {
        return BLUEPRINTS.size();
    }

    // ── Кузнечная башня ──
    private static ArchitectBlueprint buildSmithTower() {
        return new ArchitectBlueprint("smith_tower", "Кузнечная башня",
            "Укреплённая башня со смотровой площадкой",
            scale -> {
                List<ArchitectBlueprint.BlueprintEntry> list = new ArrayList<>();
                BlockState stone = Blocks.f_50222_.m_49966_();
                BlockState polished = Blocks.f_50387_.m_49966_();
                // With scale 2 this gives r = 2 and height 9. Walls fill y 0 to 7, the floor sits
                // at y 7 and the battlements at y 8.
                int r = scale, height = 5 + scale * 2;
                for (int y = 0; y < height - 1; y++) {
                    for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) {
                        boolean isEdge = Math.abs(x) == r || Math.abs(z) == r;
                        if (!isEdge) continue;
                        // This cuts a doorway two blocks tall in the z = -r wall. The doorway is 3
                        // wide from scale 3 upward and 1 wide below that.
                        if (y <= 1 && z == -r && Math.abs(x) <= (scale >= 3 ? 1 : 0)) continue;
                        // Windows open at the middle of each wall on every third layer. The bounds
                        // keep them off the ground layer and off the top wall layer. With height 9
                        // the windows fall at y 3 and y 6.
                        if (y % 3 == 0 && y > 0 && y < height - 2 && (Math.abs(x) == 0 || Math.abs(z) == 0)) continue;
                        boolean isCorner = Math.abs(x) == r && Math.abs(z) == r;
                        list.add(new ArchitectBlueprint.BlueprintEntry(x, y, z, isCorner ? polished : stone));
                    }
                }
                // The floor shares its layer with the top wall ring, so only the interior is
                // filled here.
                int floorY = height - 2;
                for (int x = -r + 1; x <= r - 1; x++)
                    for (int z = -r + 1; z <= r - 1; z++) list.add(new ArchitectBlueprint.BlueprintEntry(x, floorY, z, polished));
                int topY = height - 1;
                for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) {
                    boolean isEdge = Math.abs(x) == r || Math.abs(z) == r;
                    // An even |x|+|z| on the rim alternates blocks and gaps, which makes the
                    // crenellation.
                    if (isEdge && (Math.abs(x) + Math.abs(z)) % 2 == 0)
                        list.add(new ArchitectBlueprint.BlueprintEntry(x, topY, z, stone));
                }
                return list;
            });
    }

    // ── Арочный мост ──
    private static ArchitectBlueprint buildArchedBridge() {
        return new ArchitectBlueprint("arched_bridge", "Арочный мост",
            "Каменный арочный мост с перилами",
            scale -> {
                List<ArchitectBlueprint.BlueprintEntry> list = new ArrayList<>();
                BlockState stone = Blocks.f_50222_.m_49966_();
                BlockState slab = Blocks.f_50405_.m_49966_();
                // The deck spans z from -halfLen to halfLen and x from -halfWidth to halfWidth.
                int halfLen = 3 + scale * 3, halfWidth = scale >= 3 ? 2 : 1;
                // The rise is capped at 3. Because the division is on integers, scale 1 gives 1
                // and scale 4 gives 3.
                int maxArch = Math.min(3, 1 + scale / 2);
                for (int z = -halfLen; z <= halfLen; z++) {
                    // Dividing by halfLen + 1 rather than halfLen keeps progress above zero at the
                    // ends. With scale 1, halfLen is 6, so z = ±6 gives 1 - (6/7)² ≈ 0.27, which
                    // rounds to y 0, while z = 0 gives y 1.
                    double progress = 1.0 - Math.pow((double) z / (halfLen + 1), 2.0);
                    int y = (int) Math.round(progress * maxArch);
                    for (int x = -halfWidth; x <= halfWidth; x++)
                        list.add(new ArchitectBlueprint.BlueprintEntry(x, y, z, stone));
                    // Slabs one block above the deck on both outer edges form the railings, and
                    // they follow the arch.
                    list.add(new ArchitectBlueprint.BlueprintEntry(-halfWidth, y + 1, z, slab));
                    list.add(new ArchitectBlueprint.BlueprintEntry(halfWidth, y + 1, z, slab));
                }
                return list;
            });
    }

    // ── Бастионная стена ──
    private static ArchitectBlueprint buildBastionRampart() {
        return new ArchitectBlueprint("bastion_rampart", "Бастионная стена",
            "Крепостная стена с бойницами и зубцами",
            scale -> {
                List<ArchitectBlueprint.BlueprintEntry> list = new ArrayList<>();
                BlockState stone = Blocks.f_50222_.m_49966_();
                BlockState cobble = Blocks.f_50652_.m_49966_();
                // The wall is one block thick on x = 0. It runs along z, with layer 0 made of
                // cobble and the layers above made of stone.
                int halfLen = 3 + scale * 3, height = 3 + scale;
                for (int z = -halfLen; z <= halfLen; z++) {
                    for (int y = 0; y < height; y++) {
                        // Loopholes at y 2 sit on every even z. Java's z % 2 is 0 for negative
                        // even z as well, so both halves match. The end columns stay solid, which
                        // only matters when halfLen is even. With scale 1, halfLen is 6 and z = ±6
                        // are kept.
                        if (y == 2 && z % 2 == 0 && Math.abs(z) != halfLen) continue;
                        list.add(new ArchitectBlueprint.BlueprintEntry(0, y, z, y == 0 ? cobble : stone));
                    }
                    // Merlons stand one layer above the top on even z.
                    if (Math.abs(z) % 2 == 0)
                        list.add(new ArchitectBlueprint.BlueprintEntry(0, height, z, stone));
                }
                return list;
            });
    }

    // ── Укрытие кузнеца ──
    private static ArchitectBlueprint buildSmithShelter() {
        return new ArchitectBlueprint("smith_shelter", "Укрытие кузнеца",
            "Каменный бункер с дверным проёмом и крышей",
            scale -> {
                List<ArchitectBlueprint.BlueprintEntry> list = new ArrayList<>();
                BlockState stone = Blocks.f_50222_.m_49966_();
                BlockState cobble = Blocks.f_50652_.m_49966_();
                // The room is a square ring of radius r. It gains a fourth layer once scale is
                // above 2.
                int r = 1 + scale, height = 3 + (scale > 2 ? 1 : 0);
                for (int y = 0; y < height; y++) {
                    for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) {
                        boolean isWall = Math.abs(x) == r || Math.abs(z) == r;
                        if (!isWall) continue;
                        // This leaves a doorway two blocks tall at the middle of the z = -r wall.
                        if (z == -r && x == 0 && y <= 1) continue;
                        // Layer 2 drops the ring blocks that sit next to the centre lines, which
                        // makes windows. At scale 0, r is 1 and every ring block has |x| or |z|
                        // equal to 1, so that whole layer is left open.
                        if (y == 2 && (Math.abs(x) == 1 || Math.abs(z) == 1)) continue;
                        list.add(new ArchitectBlueprint.BlueprintEntry(x, y, z, y == 0 ? cobble : stone));
                    }
                }
                // The roof is a full square at y = height that also caps the walls.
                for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++)
                    list.add(new ArchitectBlueprint.BlueprintEntry(x, height, z, stone));
                return list;
            });
    }

    // ── Пирамида-эскалатор ──
    private static ArchitectBlueprint buildSteppedRamp() {
        return new ArchitectBlueprint("stepped_ramp", "Пирамида-эскалатор",
            "Широкая каменная лестница подъёма",
            scale -> {
                List<ArchitectBlueprint.BlueprintEntry> list = new ArrayList<>();
                BlockState stone = Blocks.f_50222_.m_49966_();
                BlockState cobble = Blocks.f_50652_.m_49966_();
                // Step i sits at z = i and y = i. With scale 1 there are 8 steps, each 3 blocks
                // wide.
                int steps = 5 + scale * 3, halfWidth = scale;
                for (int step = 0; step < steps; step++) {
                    int z = step, y = step;
                    for (int x = -halfWidth; x <= halfWidth; x++) {
                        list.add(new ArchitectBlueprint.BlueprintEntry(x, y, z, stone));
                        // Each step is backed by cobble down to y 0, so a column holds step + 1
                        // blocks.
                        for (int fillY = 0; fillY < y; fillY++)
                            list.add(new ArchitectBlueprint.BlueprintEntry(x, fillY, z, cobble));
                    }
                }
                return list;
            });
    }

    // ── Купол реальности ──
    private static ArchitectBlueprint buildRealityDome() {
        return new ArchitectBlueprint("reality_dome", "Купол реальности",
            "Защитное полусферическое укрытие",
            scale -> {
                List<ArchitectBlueprint.BlueprintEntry> list = new ArrayList<>();
                BlockState stone = Blocks.f_50222_.m_49966_();
                // Only the upper half is built, since y runs from 0 to r.
                int r = 1 + scale;
                for (int y = 0; y <= r; y++)
                    for (int x = -r; x <= r; x++)
                        for (int z = -r; z <= r; z++) {
                            double dist = Math.sqrt(x * x + y * y + z * z);
                            // A block is kept when its distance from the origin lies in the band
                            // from r - 0.75 to r + 0.6, which forms a shell about one block thick.
                            // With r = 2 the band is 1.25 to 2.6.
                            if (dist < r - 0.75 || dist > r + 0.6) continue;
                            // This clears an entrance two blocks tall along x = 0 through the z =
                            // -r side. With r = 2 it removes (0,0,-2) and (0,1,-1).
                            if (z <= -r + 1 && Math.abs(x) == 0 && y <= 1) continue;
                            list.add(new ArchitectBlueprint.BlueprintEntry(x, y, z, stone));
                        }
                return list;
            });
    }

    // ── Плоская платформа ──
    private static ArchitectBlueprint buildFlatPlatform() {
        return new ArchitectBlueprint("flat_platform", "Платформа",
            "Ровная строительная плита для фундамента",
            scale -> {
                List<ArchitectBlueprint.BlueprintEntry> list = new ArrayList<>();
                BlockState stone = Blocks.f_50222_.m_49966_();
                BlockState polished = Blocks.f_50387_.m_49966_();
                // The square has side 2r + 1. With scale 1, r is 4, which gives 81 entries: 32
                // stone border blocks around a polished interior.
                int r = 2 + scale * 2;
                for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) {
                    boolean border = Math.abs(x) == r || Math.abs(z) == r;
                    list.add(new ArchitectBlueprint.BlueprintEntry(x, 0, z, border ? stone : polished));
                }
                return list;
            });
    }
}
