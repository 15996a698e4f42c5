/*
 * Registers operator-only chat commands that build a showcase of forged gear. Each set is a
 * helmet, chestplate, leggings, boots and a weapon, all infused through WeaponInfusionHandler, and
 * the armor pieces are also trimmed through AnvilForgeManager. getStandardSets builds nine such
 * sets through createFullSet, and createAllSetsItems lays them out column by column in a 54-slot
 * list whose last row holds extra forged items. That list is either split across a freshly placed
 * double chest or pushed into the player's inventory, while spawnArmorShowroom dresses one armor
 * stand per set instead. Every call builds new stacks, so invocations share no state.
 */
package com.solderix.command;

import com.solderix.forge.AnvilForgeManager;
import com.solderix.forge.WeaponInfusionHandler;
import com.solderix.item.ModItems;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Команды для генерации кованых сетов снаряжения: большой сундук с сетами,
 * выставка на стойках для брони и выдача в инвентарь.
 */
public class MaskGearCommand {

    /**
     * Five roots are registered: maskgear with chest, stands and give subcommands; forgechest with
     * a stands subcommand; and armorshow, godchest and gearchest as single-action aliases. Each
     * root repeats its own requires(... 2) gate, so any new alias must copy that gate to stay
     * limited to the same permission level.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("maskgear")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> {
                    // Each executor resolves the source to a ServerPlayer and returns the action's
                    // result as the command result. That result is 1 on success, or 0 when
                    // spawnForgeSetsChest finds no room for the second chest half.
                    ServerPlayer player = ctx.getSource().m_81375_();
                    // Bare maskgear does the same thing as maskgear chest.
                    return spawnForgeSetsChest(player);
                })
                .then(Commands.m_82127_("chest")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            return spawnForgeSetsChest(player);
                        }))
                .then(Commands.m_82127_("stands")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            return spawnArmorShowroom(player);
                        }))
                .then(Commands.m_82127_("give")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            return giveForgeSets(player);
                        })));
        
        // Алиасы для спавна сундука
        dispatcher.register(Commands.m_82127_("forgechest")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    return spawnForgeSetsChest(player);
                })
                .then(Commands.m_82127_("stands")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            return spawnArmorShowroom(player);
                        })));

        // Алиас для выставки на стойках
        dispatcher.register(Commands.m_82127_("armorshow")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    return spawnArmorShowroom(player);
                }));

        dispatcher.register(Commands.m_82127_("godchest")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    return spawnForgeSetsChest(player);
                }));

        dispatcher.register(Commands.m_82127_("gearchest")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    return spawnForgeSetsChest(player);
                }));
    }

    /**
     * Класс-обертка для полного сета экипировки
     */
    public record ArmorSet(
            String name,
            String id,
            String matName,
            String armorEffect,
            String weaponEffect,
            ItemStack helmet,
            ItemStack chestplate,
            ItemStack leggings,
            ItemStack boots,
            ItemStack weapon
    ) {}

    /**
     * Спавнит обычный сдвоенный сундук рядом с игроком и кладет туда все сеты экипировки и дополнительные предметы.
     */
    public static int spawnForgeSetsChest(ServerPlayer player) {
        // The chest is turned opposite to the player's facing so its front looks back at the
        // player. The second half sits one block along partnerDir, a rotation of that chest
        // direction.
        ServerLevel level = player.m_284548_();
        net.minecraft.core.Direction playerFacing = player.m_6350_();
        net.minecraft.core.Direction chestFacing = playerFacing.m_122424_();
        net.minecraft.core.Direction partnerDir = chestFacing.m_122427_();

        // The first half is aimed two blocks ahead of the player.
        net.minecraft.core.BlockPos pos1 = player.m_20183_().m_5484_(playerFacing, 2);
        // If that block is neither air nor replaceable, the spot one block higher is tried. If
        // that is also blocked, the chest falls back to the player's own block position, and that
        // fallback is not checked again.
        if (!level.m_8055_(pos1).m_60795_() && !level.m_8055_(pos1).m_247087_()) {
            if (!level.m_8055_(pos1.m_7494_()).m_60795_() && !level.m_8055_(pos1.m_7494_()).m_247087_()) {
                pos1 = player.m_20183_();
            } else {
                pos1 = pos1.m_7494_();
            }
        }
        // Only the partner block gets a final check. It has no fallback, and a failure returns 0
        // before either half is placed, so no lone half is left behind.
        net.minecraft.core.BlockPos pos2 = pos1.m_121945_(partnerDir);
        if (!level.m_8055_(pos2).m_60795_() && !level.m_8055_(pos2).m_247087_()) {
            player.m_213846_(Component.m_237113_("§6[SoldeRix] §cНет места для второй половины сундука!"));
            return 0;
        }

        // Both halves get the same facing, with types LEFT and RIGHT so they join as one 54-slot
        // chest. Flag 3 is the usual combination of neighbor notification and client sync.
        level.m_7731_(pos1, net.minecraft.world.level.block.Blocks.f_50087_.m_49966_()
                .m_61124_(net.minecraft.world.level.block.ChestBlock.f_51478_, chestFacing)
                .m_61124_(net.minecraft.world.level.block.ChestBlock.f_51479_, net.minecraft.world.level.block.state.properties.ChestType.LEFT), 3);
        level.m_7731_(pos2, net.minecraft.world.level.block.Blocks.f_50087_.m_49966_()
                .m_61124_(net.minecraft.world.level.block.ChestBlock.f_51478_, chestFacing)
                .m_61124_(net.minecraft.world.level.block.ChestBlock.f_51479_, net.minecraft.world.level.block.state.properties.ChestType.RIGHT), 3);

        // If either block entity is not a chest, filling is skipped, but the effects and success
        // messages below still run.
        BlockEntity be1 = level.m_7702_(pos1);
        BlockEntity be2 = level.m_7702_(pos2);

        if (be1 instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chest1 &&
            be2 instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chest2) {

            List<ItemStack> allItems = createAllSetsItems(level);
            // List indices 0–26 fill the first half and 27–53 fill the second at i − 27. For
            // example, index 40 (the fifth set's weapon) lands in slot 13 of chest2. The list is
            // always 54 long, so nothing is dropped.
            for (int i = 0; i < allItems.size(); i++) {
                ItemStack stack = allItems.get(i);
                if (i < 27) {
                    chest1.m_6836_(i, stack);
                } else if (i < 54) {
                    chest2.m_6836_(i - 27, stack);
                }
            }
            // The chests are marked changed and a block update is sent for each half so the new
            // contents are saved and reach clients.
            chest1.m_6596_();
            chest2.m_6596_();
            level.m_7260_(pos1, chest1.m_58900_(), chest1.m_58900_(), 3);
            level.m_7260_(pos2, chest2.m_58900_(), chest2.m_58900_(), 3);
        }

        // The sounds and particles are purely cosmetic and play even when the fill was skipped.
        level.m_5594_(null, pos1, SoundEvents.f_11671_, SoundSource.BLOCKS, 1.2f, 1.0f);
        level.m_5594_(null, pos1, SoundEvents.f_12496_, SoundSource.PLAYERS, 1.0f, 1.0f);
        level.m_5594_(null, pos1, SoundEvents.f_12031_, SoundSource.BLOCKS, 1.0f, 1.1f);
        level.m_8767_(ParticleTypes.f_123756_, pos1.m_123341_() + 0.5, pos1.m_123342_() + 0.8, pos1.m_123343_() + 0.5, 30, 0.5, 0.4, 0.5, 0.1);
        level.m_8767_(ParticleTypes.f_123744_, pos2.m_123341_() + 0.5, pos2.m_123342_() + 0.8, pos2.m_123343_() + 0.5, 30, 0.5, 0.4, 0.5, 0.1);

        // The second message points to the showroom commands registered above.
        player.m_213846_(Component.m_237113_("§6[SoldeRix] §aСундук с полными сетами кованой брони и оружия (без лишних зачарований) создан!"));
        player.m_213846_(Component.m_237113_("§eПодсказка: §7Введите §f/armorshow §7(или §f/forgechest stands§7), чтобы выставить их на стойках для брони!"));
        return 1;
    }

    /**
     * Спавнит по бронестойке на каждый стандартный сет, в полном комплекте брони и с оружием в руке.
     */
    public static int spawnArmorShowroom(ServerPlayer player) {
        // Stands are laid out along the axis to the player's right, relative to the direction the
        // player faces.
        ServerLevel level = player.m_284548_();
        net.minecraft.core.Direction facing = player.m_6350_();
        net.minecraft.core.Direction right = facing.m_122427_();

        List<ArmorSet> sets = getStandardSets(level);
        int totalSets = sets.size();
        // With nine sets, halfSets is 4, so offsets run from −4 to 4 and stands sit 2 blocks
        // apart, from 8 blocks left to 8 blocks right of baseCenter. An even count would shift the
        // row one slot to the left.
        int halfSets = totalSets / 2;

        // The center of the row is four blocks ahead of the player.
        net.minecraft.core.BlockPos baseCenter = player.m_20183_().m_5484_(facing, 4);

        for (int i = 0; i < totalSets; i++) {
            int offset = i - halfSets;
            // Стойки ставятся в ряд через 2 блока, центрированно перед игроком
            net.minecraft.core.BlockPos standPos = baseCenter.m_5484_(right, offset * 2);
            
            // Находим пол под стойкой
            net.minecraft.core.BlockPos ground = standPos;
            // The scan walks down through air or replaceable blocks until it reaches a solid block
            // or the world's minimum height. For example, with air at y=64 and y=63 and stone at
            // 62, ground becomes 62 and the stand spawns at 63. If standPos is already solid, the
            // stand spawns one block above it.
            while (ground.m_123342_() > level.m_141937_() && (level.m_8055_(ground).m_60795_() || level.m_8055_(ground).m_247087_())) {
                ground = ground.m_7495_();
            }
            double spawnY = ground.m_123342_() + 1.0;

            ArmorSet set = sets.get(i);
            // Adding 0.5 to x and z centers the stand on its block column.
            ArmorStand stand = new ArmorStand(level, standPos.m_123341_() + 0.5, spawnY, standPos.m_123343_() + 0.5);
            // The stand's yaw is set from the direction opposite the player's facing, so each
            // stand looks back toward the player.
            stand.m_146922_(facing.m_122424_().m_122435_());
            stand.m_31675_(true); // Руки видны
            stand.m_31678_(false); // Подставка остаётся
            stand.m_6593_(Component.m_237113_("§6" + set.name())); // Название сета цветным заголовком
            stand.m_20340_(true);

            // Надеваем все 5 частей экипировки
            stand.m_8061_(EquipmentSlot.HEAD, set.helmet().m_41777_());
            // Every slot gets a copy made with m_41777_ of the set's stack rather than the set's
            // own instance.
            stand.m_8061_(EquipmentSlot.CHEST, set.chestplate().m_41777_());
            stand.m_8061_(EquipmentSlot.LEGS, set.leggings().m_41777_());
            stand.m_8061_(EquipmentSlot.FEET, set.boots().m_41777_());
            stand.m_8061_(EquipmentSlot.MAINHAND, set.weapon().m_41777_());

            // The entity must be added to the level before it exists in the world. The particles
            // appear one block above the stand's base.
            level.m_7967_(stand);
            // Вспыхивающие частицы над каждой доспешной стойкой
            level.m_8767_(ParticleTypes.f_123797_, standPos.m_123341_() + 0.5, spawnY + 1.0, standPos.m_123343_() + 0.5, 12, 0.2, 0.4, 0.2, 0.05);
        }

        // A single sound plays at the player's position after all the stands are placed, not once
        // per stand.
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11671_, SoundSource.PLAYERS, 1.2f, 1.0f);
        player.m_213846_(Component.m_237113_("§6[SoldeRix] §aВыставлено " + totalSets + " стоек с полными коваными сетами брони и оружия!"));
        return 1;
    }

    /**
     * Выдает прямо в инвентарь все кованые сеты и дополнительные предметы
     */
    public static int giveForgeSets(ServerPlayer player) {
        // If the inventory cannot take a stack, the stack is dropped at the player, so no item is
        // lost when the inventory is full.
        List<ItemStack> items = createAllSetsItems(player.m_284548_());
        for (ItemStack item : items) {
            if (!player.m_150109_().m_36054_(item)) {
                player.m_36176_(item, false);
            }
        }
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11671_, SoundSource.PLAYERS, 1.0f, 1.0f);
        player.m_213846_(Component.m_237113_("§6[SoldeRix] §aВсе кованые сеты брони и оружия выданы в инвентарь!"));
        return 1;
    }

    /**
     * Описание стандартных сетов экипировки
     */
    public static List<ArmorSet> getStandardSets(ServerLevel level) {
        // The order of this list sets both the chest column order and the left-to-right order of
        // the stands. Each set picks its own weapon item, while the armor base items are fixed in
        // createFullSet.
        List<ArmorSet> sets = new ArrayList<>();

        sets.add(createFullSet(level, "Сет Магмы", "magma_core", "Незерит", "Панцирь Магмы", "Сердце Магмы", Items.f_42393_));
        sets.add(createFullSet(level, "Сет Эха Глубин", "void_echo", "Осколок эха", "Эгида Глубин", "Эхо Пустоты", Items.f_42393_));
        sets.add(createFullSet(level, "Сет Пламени", "fire_whirlwind", "Ифритовый стержень", "Огненная Аура", "Огненный Вихрь", Items.f_42393_));
        sets.add(createFullSet(level, "Сет Аметиста", "crystal_resonance", "Осколок аметиста", "Кристальное Зеркало", "Кристаллический Резонанс", Items.f_42393_));
        sets.add(createFullSet(level, "Сет Края", "dimensional_slice", "Жемчуг Края", "Пространственный Сдвиг", "Пространственный Разрез", Items.f_42393_));
        sets.add(createFullSet(level, "Сет Алмаза", "diamond_razor", "Алмаз", "Алмазная Твердь", "Алмазная Заточка", Items.f_42396_));
        sets.add(createFullSet(level, "Сет Океана", "oceanic_surge", "Призмарин", "Морская Благодать", "Глубинный Прибой", Items.f_42713_));
        sets.add(createFullSet(level, "Сет Жизни", "bounty_strike", "Изумруд", "Богатство Жизни", "Алчный Удар", Items.f_42393_));
        sets.add(createFullSet(level, "Сет Кинетики", "kinetic_overload", "Красная пыль", "Кинетический Реактор", "Кинетический Разряд", Items.f_42396_));

        return sets;
    }

    /**
     * Преобразует стандартные сеты в 54 слота большого сундука
     */
    public static List<ItemStack> createAllSetsItems(ServerLevel level) {
        // The list is pre-filled with empty stacks because ArrayList.set only works on indices
        // that already exist. Without this, the indexed writes below would throw.
        List<ItemStack> list = new ArrayList<>(54);
        for (int i = 0; i < 54; i++) {
            list.add(ItemStack.f_41583_);
        }

        List<ArmorSet> sets = getStandardSets(level);
        // Slots form five rows of nine: helmets, chestplates, leggings, boots and weapons, with
        // column = set index. For example, set 6's boots go to 6 + 27 = 33. Math.min caps the
        // columns at nine, so a tenth set would be left out of the chest.
        for (int col = 0; col < Math.min(9, sets.size()); col++) {
            ArmorSet set = sets.get(col);
            list.set(col, set.helmet());
            list.set(col + 9, set.chestplate());
            list.set(col + 18, set.leggings());
            list.set(col + 27, set.boots());
            list.set(col + 36, set.weapon());
        }

        // Ячейки 45-53: отдельные кованые предметы вне стандартных сетов

        // [Ячейка 45] Нагрудник с лазуритом (Arcane Surge)
        ItemStack chestLapis = makeInfusedArmor(level, Items.f_42481_, "arcane_surge", "Лазурит", "Магический Барьер");
        list.set(45, chestLapis);

        // [Ячейка 46] Меч с лазуритом (Arcane Surge)
        ItemStack swordLapis = makeInfusedWeapon(Items.f_42393_, "arcane_surge", "Лазурит", "Чародейский Всплеск");
        list.set(46, swordLapis);

        // [Ячейка 47] Нагрудник с черепом визера (Wither Ruin Armor)
        ItemStack chestWither = makeInfusedArmor(level, Items.f_42481_, "wither_ruin", "Череп визера", "Вуаль Скверны");
        list.set(47, chestWither);

        // [Ячейка 48] Меч с черепом визера (Wither Ruin Weapon)
        ItemStack swordWither = makeInfusedWeapon(Items.f_42393_, "wither_ruin", "Череп визера", "Взор Скверны");
        list.set(48, swordWither);

        // [Ячейка 49] Молот Кузни
        ItemStack hammer = makeInfusedWeapon(ModItems.FORGE_HAMMER.get(), "magma_core", "Незерит", "Сердце Магмы");
        list.set(49, hammer);

        // [Ячейка 50] Пробудившаяся МАСКА КУЗНЕЦА
        ItemStack forgeMask = new ItemStack(ModItems.FORGE_MASK.get());
        // The mask gets no infusion. Its state is written only as two tag entries, Awakened = true
        // and ForgeHeat = 100, on the stack's tag.
        forgeMask.m_41784_().m_128379_("Awakened", true);
        forgeMask.m_41784_().m_128405_("ForgeHeat", 100);
        list.set(50, forgeMask);

        // [Ячейка 51] Щит Магмы (кованый)
        ItemStack shield = makeInfusedArmor(level, Items.f_42740_, "magma_core", "Незерит", "Панцирь Магмы");
        list.set(51, shield);

        // [Ячейка 52] Лук (Огненный Вихрь)
        ItemStack bow = makeInfusedWeapon(Items.f_42411_, "fire_whirlwind", "Ифритовый стержень", "Огненный Вихрь");
        list.set(52, bow);

        // [Ячейка 53] Арбалет (Кинетический Разряд)
        ItemStack crossbow = makeInfusedWeapon(Items.f_42717_, "kinetic_overload", "Красная пыль", "Кинетический Разряд");
        list.set(53, crossbow);

        return list;
    }

    /**
     * All four armor pieces share the set's id, material name and armor effect. Only the weapon
     * receives weaponEffect, and only the weapon uses the caller-chosen item.
     */
    public static ArmorSet createFullSet(ServerLevel level, String setName, String id, String matName, String armorEffect, String weaponEffect, Item weaponItem) {
        ItemStack helmet = makeInfusedArmor(level, Items.f_42480_, id, matName, armorEffect);
        ItemStack chest = makeInfusedArmor(level, Items.f_42481_, id, matName, armorEffect);
        ItemStack legs = makeInfusedArmor(level, Items.f_42482_, id, matName, armorEffect);
        ItemStack boots = makeInfusedArmor(level, Items.f_42483_, id, matName, armorEffect);
        ItemStack weapon = makeInfusedWeapon(weaponItem, id, matName, weaponEffect);

        return new ArmorSet(setName, id, matName, armorEffect, weaponEffect, helmet, chest, legs, boots, weapon);
    }

    /**
     * Weapons pass quality "S+" with 6.0 and 0.30 as the first numeric pair, zeros for the second
     * pair, and 400 as the last argument.
     */
    private static ItemStack makeInfusedWeapon(Item item, String id, String matName, String effectName) {
        ItemStack stack = new ItemStack(item);
        WeaponInfusionHandler.applyInfusionWithQuality(stack, id, matName, effectName, "S+", 6.0f, 0.30f, 0.0f, 0.0f, 400);
        return stack;
    }

    /**
     * Armor mirrors the weapon call: zeros for the first pair, 6.0 and 3.5 for the second, the
     * same "S+" and 400. A trim is then applied by id, which is why a ServerLevel is passed
     * through every builder.
     */
    private static ItemStack makeInfusedArmor(ServerLevel level, Item item, String id, String matName, String effectName) {
        ItemStack stack = new ItemStack(item);
        WeaponInfusionHandler.applyInfusionWithQuality(stack, id, matName, effectName, "S+", 0.0f, 0.0f, 6.0f, 3.5f, 400);
        AnvilForgeManager.applyArmorTrim(level, stack, id);
        return stack;
    }
}
