package com.solderix.client.gui;

import com.solderix.block.ModBlocks;
import com.solderix.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Экран книги масок: набор разворотов из двух страниц (русский или английский текст).
 */
public class MaskGuideScreen extends Screen {

    // ── Прямоугольник разворота (330 x 216) ──
    private static final int SPREAD_WIDTH = 330;
    private static final int SPREAD_HEIGHT = 216;
    /**
     * Two 140-wide text blocks take 280 of the 330 spread width, which leaves 50 for margins and
     * the gap between pages.
     */
    private static final int CONTENT_WIDTH = 140; // ширина текст-блока
    

    
    // ── Навигация ──
    private int currentSpread = 0;       // 0 = "Содержание"
    /**
     * Filled during construction. currentSpread indexes this list, so it must stay between 0 and
     * spreads.size() - 1, which is 0 to 37 with the English text.
     */
    private final List<Spread> spreads = new ArrayList<>();

    /**
     * Takes no arguments; all content is built here, before the screen is shown.
     */
    public MaskGuideScreen() {
        // The title comes from the key "item.solderix.mask_book" through Component.m_237115_ and
        // does not depend on which text builder runs.
        super(Component.m_237115_("item.solderix.mask_book"));
        // Content is built during construction, so the language in effect when the screen is
        // created decides the text. An already built instance keeps its text unless initSpreads
        // runs again.
        initSpreads();
    }

    // ── Вспомогательный класс для разворота ──
    public static class Spread {
        /**
         * Titles are not null-checked. They carry § formatting codes inline, usually a colour code
         * followed by §l for bold.
         */
        final String leftTitle;
        /**
         * Each page starts with an empty list, so a spread with no addLeft calls has no left
         * paragraphs.
         */
        final List<String> leftParagraphs = new ArrayList<>();
        final ItemStack leftIcon;
        final String rightTitle;
        final List<String> rightParagraphs = new ArrayList<>();
        final ItemStack rightIcon;

        /**
         * Only the icons are normalised. A null icon becomes ItemStack.f_41583_, so leftIcon and
         * rightIcon are never null after construction, while the titles are stored exactly as
         * passed.
         */
        public Spread(String leftTitle, ItemStack leftIcon, String rightTitle, ItemStack rightIcon) {
            this.leftTitle = leftTitle;
            this.leftIcon = leftIcon != null ? leftIcon : ItemStack.f_41583_;
            this.rightTitle = rightTitle;
            this.rightIcon = rightIcon != null ? rightIcon : ItemStack.f_41583_;
        }

        /**
         * Appends one paragraph and returns this so calls can be chained. Paragraphs keep call
         * order, duplicates are kept, and null is not rejected.
         */
        public Spread addLeft(String text) {
            leftParagraphs.add(text);
            return this;
        }

        /**
         * Same contract as addLeft, applied to the right page.
         */
        public Spread addRight(String text) {
            rightParagraphs.add(text);
            return this;
        }
    }

    // ── Проверка языка ──
    public static boolean isRussian() {
        // Any Throwable thrown during the lookup makes the method return false. That covers
        // linkage errors as well as runtime exceptions, so the book falls back to English instead
        // of failing to open.
        try {
            // mc may be null here; both checks below guard against that.
            Minecraft mc = Minecraft.m_91087_();
            // The first source is the code from mc.m_91102_().m_264236_(). It decides the result
            // only when it starts with "ru"; otherwise the second source below is still consulted.
            if (mc != null && mc.m_91102_() != null) {
                String langCode = mc.m_91102_().m_264236_();
                // The prefix test runs on the lower-cased code, so "ru_ru" and "RU_RU" both count
                // as Russian, as does any code that begins with those two letters.
                if (langCode != null && langCode.toLowerCase().startsWith("ru")) {
                    return true;
                }
            }
            // This second source is read only when the first one did not match. Every link in the
            // chain is null-checked, so an unset value gives false rather than an exception.
            if (mc != null && mc.f_91066_ != null && mc.f_91066_.f_92075_ != null) {
                String langStr = mc.f_91066_.f_92075_.toLowerCase();
                if (langStr.startsWith("ru")) {
                    return true;
                }
            }
            // Reached when neither source is present or neither one starts with "ru".
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    private void initSpreads() {
        // Clearing first stops a repeated call from appending a second full set of spreads after
        // the first.
        spreads.clear();
        
        // The language is checked once per build. The two builders fill the list independently, so
        // a spread added to one of them does not appear in the other.
        if (isRussian()) {
            initSpreadsRussian();
        } else {
            // Every non-Russian code, and every failed lookup, ends up with the English text.
            initSpreadsEnglish();
        }
    }

    /**
     * Spreads are indexed in the order they are added, and spread 0 must stay the table of
     * contents because currentSpread starts at 0. The numbers on the right page of spread 0 are
     * spread indices, not printed pages. For example, "2-6" means spreads 2 to 6: five paint
     * spreads with two paints each, which gives the 10 paints the entry names. Adding, removing or
     * reordering an add call shifts every later index, and those entries then have to be
     * renumbered by hand. This builder adds 38 spreads, indices 0 to 37, and the last entry "37"
     * points at the blueprint spread.
     */
    private void initSpreadsEnglish() {
        // ── Разворот 0: ОГЛАВЛЕНИЕ ──
        spreads.add(new Spread(
            "§5§lBOOK OF MASKS", new ItemStack(ModItems.MASK_BOOK.get()),
            "§1§lTABLE OF CONTENTS", new ItemStack(Items.f_42614_)
        ).addLeft("§8§oComprehensive illustrated guide to mask magic, souls, and spatial rifts.")
         .addLeft("§5Mask Magic§0 grants immortality, transferring consciousness into host bodies, commanding puppet legions, and traversing the Void.")
         .addLeft("§8Flip pages using §6[◀] [▶]§8. The §6[📖]§8 button returns to the table of contents.")
         .addRight("§11. §0Mask Crafting Table & Bases")
         .addRight("§12-6. §010 Enchanted Paints")
         .addRight("§17-10. §08 Elemental Masks (Catalog)")
         .addRight("§111. §04 Great Masks (Synthesis)")
         .addRight("§112-14. §0Ego Mask & Soul Potion")
         .addRight("§115-16. §0Dead Man's Mask (Altar)")
         .addRight("§117-18. §0Puppeteer Mask (Awakening)")
         .addRight("§119-20. §0Wanderer Mask (Void)")
         .addRight("§121. §0Blood Masquerade & Boss")
         .addRight("§122-27. §013 Ancient Runes (Catalog)")
         .addRight("§128-30. §0Voodoo Dolls, Cores & AI")
         .addRight("§131. §0Great Forge Mask & Anvil")
         .addRight("§132-33. §011 Infusion Catalog")
         .addRight("§134. §0Runes of the Great Forge")
         .addRight("§135. §0Cauldron Alchemy")
         .addRight("§136. §0Mask Skins (Jack & Soul Fire)")
         .addRight("§137. §0Custom Blueprints & Architect II")
        );

        // ── Разворот 1: СТОЛ МАСОК и ОСНОВЫ ──
        spreads.add(new Spread(
            "§5§lMASK CRAFTING TABLE", new ItemStack(ModBlocks.MASK_TABLE.get()),
            "§5§lMASK BASES", new ItemStack(ModItems.BLANK_MASK.get())
        ).addLeft("§0The primary workstation for mask craft.")
         .addLeft("§5Step-by-Step Mask Painting§0:\n1. Place a §6Mask Base§0 on the table (§6Right-Click with base on table§0).\n2. Click §6Enchanted Paint on table§0 (§6Right-Click with paint on table§0) to apply the glowing layer!\n3. For Great Masks, apply a §d2nd paint layer in succession§0.")
         .addLeft("§5Table Craft (Vertical)§0:\n• Top: §6Any Wooden Plank§0\n• Center: §6Wooden Fence§0\n• Bottom: §6Wooden Slab§0")
         .addLeft("§8(Right-click with water bottle on table washes paint off)")
         .addRight("§5Types of Bases§0:")
         .addRight("§0• §6Blank Mask Base§0:\nCraft in Crafting Table: 1 string (top) + 3 leather (sides and bottom) + 1 paper (center). Holds §61 paint layer§0.")
         .addRight("§0• §5Enhanced Blank Mask§0:\nCraft: 3 echo shards (top, left, right) + Blank Mask (center) + §5Soul Heart§0 (bottom). Withstands §d2 paint layers in succession§0!")
        );

        // ── Разворот 2: БЕЛАЯ и СИНЯЯ краски ──
        spreads.add(new Spread(
            "§8§lWHITE PAINT", new ItemStack(ModItems.PAINT_WHITE.get()),
            "§1§lBLUE PAINT", new ItemStack(ModItems.PAINT_BLUE.get())
        ).addLeft("§8⚪ White Paint§0:\n• §6Cauldron Brewing§0: Fill cauldron with §61 Bottle of Night Vision Potion§0 and press §6Right-Click with White Powder§0!\n• §5Usage§0: Synthesizing Ego Mask, painting Owl Mask.")
         .addRight("§1🔵 Blue Paint§0:\n• §6Cauldron Brewing§0: Fill cauldron with §61 Bottle of Water Breathing Potion§0 and press §6Right-Click with Blue Powder§0!\n• §5Usage§0: Painting Diver Mask.")
        );

        // ── Разворот 3: ОРАНЖЕВАЯ и ЖЕЛТАЯ краски ──
        spreads.add(new Spread(
            "§6§lORANGE PAINT", new ItemStack(ModItems.PAINT_ORANGE.get()),
            "§6§lYELLOW PAINT", new ItemStack(ModItems.PAINT_YELLOW.get())
        ).addLeft("§6🟠 Orange Paint§0:\n• §6Cauldron Brewing§0: Fill cauldron with §61 Bottle of Fire Resistance Potion§0 and press §6Right-Click with Orange Powder§0!\n• §5Usage§0: Painting Fire Mask.")
         .addRight("§6🟡 Yellow Paint§0:\n• §6Cauldron Brewing§0: Fill cauldron with §61 Bottle of Speed Potion§0 and press §6Right-Click with Yellow Powder§0!\n• §5Usage§0: Painting Miner Mask.")
        );

        // ── Разворот 4: ЗЕЛЕНАЯ и КРАСНАЯ краски ──
        spreads.add(new Spread(
            "§2§lGREEN PAINT", new ItemStack(ModItems.PAINT_GREEN.get()),
            "§4§lRED PAINT", new ItemStack(ModItems.PAINT_RED.get())
        ).addLeft("§2🟢 Green Paint§0:\n• §6Cauldron Brewing§0: Fill cauldron with §61 Bottle of Invisibility Potion§0 and press §6Right-Click with Green Powder§0!\n• §5Usage§0: Painting Creeper Mask.")
         .addRight("§4🔴 Red Paint§0:\n• §6Cauldron Brewing§0: Fill cauldron with §61 Bottle of Strength Potion§0 and press §6Right-Click with Red Powder§0!\n• §5Usage§0: Synthesizing Dead Man's Mask, Warrior Mask.")
        );

        // ── Разворот 5: ФИОЛЕТОВАЯ и КОРИЧНЕВАЯ краски ──
        spreads.add(new Spread(
            "§5§lPURPLE PAINT", new ItemStack(ModItems.PAINT_PURPLE.get()),
            "§6§lBROWN PAINT", new ItemStack(ModItems.PAINT_BROWN.get())
        ).addLeft("§5🟣 Purple Paint§0:\n• §6Cauldron Brewing§0: Fill cauldron with §61 Bottle of Healing/Regeneration Potion§0 and press §6Right-Click with Purple Powder§0!\n• §5Usage§0: Synthesizing Ego Mask, Wanderer Mask, Healing Mask.")
         .addRight("§6🟤 Brown Paint§0:\n• §6Cauldron Brewing§0: Fill cauldron with §6Clean Water or Slowness/Weakness Potion§0 and press §6Right-Click with Brown Powder§0!\n• §5Usage§0: Synthesizing Puppeteer Mask.")
        );

        // ── Разворот 6: ГОЛУБАЯ и ЧЕРНАЯ краски ──
        spreads.add(new Spread(
            "§b§lCYAN PAINT", new ItemStack(ModItems.PAINT_CYAN.get()),
            "§8§lBLACK PAINT", new ItemStack(ModItems.PAINT_BLACK.get())
        ).addLeft("§b💠 Cyan Paint§0:\n• §6Cauldron Brewing§0: Fill cauldron with §61 Bottle of Speed or Invisibility Potion§0 and press §6Right-Click with Cyan Powder§0!\n• §5Usage§0: Synthesizing Wanderer Mask.")
         .addRight("§8⚫ Black Paint§0:\n• §6Cauldron Brewing§0: Fill cauldron with §61 Bottle of Harming or Poison Potion§0 and press §6Right-Click with Black Powder§0!\n• §5Usage§0: Synthesizing Dead Man's Mask and Puppeteer Mask.")
        );

        // ── Разворот 7: Бесхитростные маски (Сова / Ныряльщик) ──
        spreads.add(new Spread(
            "§8§lOWL MASK", new ItemStack(ModItems.OWL_MASK.get()),
            "§1§lDIVER MASK", new ItemStack(ModItems.DIVER_MASK.get())
        ).addLeft("§8🦉 Owl Mask§0:\n• §5Paint Recipe§0: White Paint on Blank Mask.\n• §6Activation§0: Passively in mask slot [M] or helmet slot.\n• §aEffect§0: §6Permanent Night Vision§0 in pitch dark caves, mines, and open night plains.")
         .addRight("§1🌊 Diver Mask§0:\n• §5Paint Recipe§0: Blue Paint on Blank Mask.\n• §6Activation§0: Passively in mask slot [M] or helmet slot.\n• §aEffect§0: §bWater Breathing + Conduit Power§0 for underwater exploration without drowning.")
        );

        // ── Разворот 8: Бесхитростные маски (Огонь / Скорость) ──
        spreads.add(new Spread(
            "§6§lFIRE MASK", new ItemStack(ModItems.FIRE_MASK.get()),
            "§6§lSPEED MASK", new ItemStack(ModItems.SPEED_MASK.get())
        ).addLeft("§6🔥 Fire Mask§0:\n• §5Paint Recipe§0: Orange Paint on Blank Mask.\n• §6Activation§0: Passively in mask slot [M] or helmet slot.\n• §aEffect§0: §cFull Fire Resistance§0 to lava lakes, fire, and Nether Blaze fireballs.")
         .addRight("§6⚡ Speed Mask§0:\n• §5Paint Recipe§0: Yellow Paint on Blank Mask.\n• §6Activation§0: Passively in mask slot [M] or helmet slot.\n• §aEffect§0: §6Speed II + Jump Boost II§0 for rapid traversal across the world.")
        );

        // ── Разворот 9: Бесхитростные маски (Крипер / Воин) ──
        spreads.add(new Spread(
            "§2§lCREEPER MASK", new ItemStack(ModItems.CREEPER_MASK.get()),
            "§4§lWARRIOR MASK", new ItemStack(ModItems.WARRIOR_MASK.get())
        ).addLeft("§2💣 Creeper Mask§0:\n• §5Paint Recipe§0: Green Paint on Blank Mask.\n• §6Activation§0: Passively in mask slot [M] or helmet slot.\n• §aEffect§0: §2Invisibility§0! Grants total stealth against monsters and players when equipped.")
         .addRight("§4⚔️ Warrior Mask§0:\n• §5Paint Recipe§0: Red Paint on Blank Mask.\n• §6Activation§0: Passively in mask slot [M] or helmet slot.\n• §aEffect§0: §4Strength II + Resistance§0, crushing foes with increased melee attack power.")
        );

        // ── Разворот 10: Бесхитростные маски (Хил / Шахтёр) ──
        spreads.add(new Spread(
            "§5§lHEALING MASK", new ItemStack(ModItems.HEALING_MASK.get()),
            "§6§lMINER MASK", new ItemStack(ModItems.MINER_MASK.get())
        ).addLeft("§5💖 Healing Mask§0:\n• §5Paint Recipe§0: Purple Paint on Blank Mask.\n• §6Activation§0: Passively in mask slot [M] or helmet slot.\n• §aEffect§0: §dConstant Regeneration + 2 Bonus Hearts§0 of vitality.")
         .addRight("§6⛏️ Miner Mask§0:\n• §5Paint Recipe§0: Brown Paint on Blank Mask.\n• §6Activation§0: Passively in mask slot [M] or helmet slot.\n• §aEffect§0: §6Haste II§0 for ultra-fast tunnel mining and ore extraction.")
        );

        // ── Разворот 11: СИНТЕЗ ВЕЛИКИХ МАСОК ──
        spreads.add(new Spread(
            "§5§lGREAT MASK SYNTHESIS", new ItemStack(ModItems.ENHANCED_BLANK_MASK.get()),
            "§d§lSYNTHESIS RECIPES", new ItemStack(ModItems.EGO_MASK.get())
        ).addLeft("§8Synthesis at the Mask Crafting Table.")
         .addLeft("§0Place an §5Enhanced Blank Mask§0 on the table (Right-Click) and apply §d2 enchanted paints in succession (Right-Click)§0.")
         .addLeft("§0After the 1st paint, the base enters transmutation state. Applying the 2nd paint completes the synthesis.")
         .addLeft("§cGreat Masks require special awakening rituals!§0")
         .addRight("§0Dual-layer combinations:")
         .addRight("§5🟣 Purple + ⚪ White§0 ➔\n§5Ego Mask§0 (Soul Transfer, Spider)")
         .addRight("§8⚫ Black + 🔴 Red§0 ➔\n§2Dead Man's Mask§0 (Necromancy)")
         .addRight("§6🟤 Brown + ⚫ Black§0 ➔\n§4Puppeteer Mask§0 (Minion Mastery)")
         .addRight("§b🌌 Cyan + 🟣 Purple§0 ➔\n§5Wanderer Mask§0 (Void Rifts)")
        );

        // ── Разворот 12: ЭГО-МАСКА: ПРИВЯЗКА ──
        spreads.add(new Spread(
            "§5§lEGO MASK: BINDING", new ItemStack(ModItems.EGO_MASK.get()),
            "§5§lRITUAL OF DEATH", new ItemStack(Items.f_42589_)
        ).addLeft("§8Merging the mask with the player's soul.")
         .addLeft("§51. Synthesis§0: Craft the Ego Mask on the table (Purple + White).")
         .addLeft("§52. Brew Soul Potion§0: Brew potion from water and one of 6 Ancient City sculk items.")
         .addLeft("§53. Equip§0: Place the dormant mask onto your face.")
         .addRight("§54. Consume Potion§0: Drink the brewed Soul Potion.")
         .addRight("§45. Trial by Death§0: Die while wearing the mask. If potion matches world seed — the mask binds permanently (§aSoulBound: true§0) and you are reborn in a new body!")
         .addRight("§cRejection Shock§0: Removing a bound mask without migrating souls is fatal!")
        );

        // ── Разворот 13: Зелье души ──
        spreads.add(new Spread(
            "§5§lSOUL POTION BREWING", new ItemStack(Items.f_42589_),
            "§3§lSCULK REAGENTS", new ItemStack(Items.f_220224_)
        ).addLeft("§5Brewing the Soul Binding Potion§0:\n• §9Base§0: Water Bottle in Brewing Stand or Cauldron.\n• §3Reagent§0: One of 6 Ancient City items.\n\n§8(In every world seed, the unique working ingredient is randomly chosen!)§0")
         .addRight("§36 Potential Ingredients§0:\n1. §b🌌 Sculk§0\n2. §b📡 Sculk Sensor§0\n3. §b💠 Sculk Catalyst§0\n4. §b🌿 Sculk Vein§0\n5. §b🔊 Sculk Shrieker§0\n6. §b💎 Echo Shard§0")
        );

        
        // ── Разворот 14: HOST POSSESSION & DOLL VESSELS ──
        spreads.add(new Spread(
            "§2§lHOST POSSESSION", new ItemStack(ModItems.WOODEN_DOLL.get()),
            "§6§lDOLL VESSELS", new ItemStack(ModItems.COPPER_DOLL.get())
        ).addLeft("§8Migrating consciousness into any flesh.")
         .addLeft("§5Possession Steps§0:\n1. Weaken mob below §c50% HP§0 (bosses <15%).\n§4§l2. TAKE OFF THE MASK!§0\n§cYou MUST unequip the Ego Mask from your head first!§0 This triggers §4Soul Detachment§0 (20s timer to enter a body or die!).\n3. Ethereal §bsoul particles§0 surround the mob.\n4. §6Right-Click or Attack§0 the mob to take over its body!")
         .addLeft("§2Result§0: You fully become the creature — gaining its HP, attacks, and mobility (flight, climbing)!")
         .addRight("§6Mannequin Dolls for Safe Living§0:")
         .addRight("§6• Wooden Doll§0:\nLightweight, floats, but vulnerable to fire.")
         .addRight("§c• Clay Doll§0:\n24 HP, fire-resistant, but fragile to falling (2.5x damage).")
         .addRight("§6• Copper Doll§0:\n40 HP, +8 armor, supercharged by lightning, but §4SINKS TO BOTTOM§0 in water.")
        );

        // ── Разворот 15: NECROMANCY ALTAR ──
        spreads.add(new Spread(
            "§4§lNECROMANCY ALTAR", new ItemStack(ModItems.DEAD_MASK.get()),
            "§4§l3-WAVE RITUAL", new ItemStack(Items.f_41951_)
        ).addLeft("§8Awakening the Dead Man's Mask.")
         .addLeft("§41. 3x3 Altar Platform§0:\n• 4 Corners: §5Crying Obsidian§0\n• 4 Sides: §8Soul Sand§0\n• Center: §8Bone Block§0")
         .addLeft("§42. Setup§0: Place Mask Crafting Table in center and put Dead Man's Mask on it.")
         .addRight("§43. Offerings (Right-Click table)§0:\n1. §8Phantom Membrane§0\n2. §8Wither Rose§0\n3. §5Fermented Spider Eye§0\n4. §6Totem of Undying§0")
         .addRight("§44. Horde Battle§0: Slay a mob on the altar. Defeat §c3 fierce undead waves§0 to permanently awaken the mask!")
        );

        // ── Разворот 16: УНИКАЛЬНЫЕ ФИЗИОЛОГИЯ И РУНЫ НЕКРОМАНТА ──
        spreads.add(new Spread(
            "§2§lUNDEAD PHYSIOLOGY", new ItemStack(ModItems.DEAD_MASK.get()),
            "§2§lRUNES OF THE DEAD", new ItemStack(ModItems.RUNE_MIST_STEP.get())
        ).addLeft("§8Physiology of an awakened dead man.")
         .addLeft("§0• §2Soul Nourishment§0: Normal food is locked. Restore hunger by eating Rotten Flesh or killing living creatures.")
         .addLeft("§0• §6Sunlight Vulnerability§0: Without a helmet, you combust in direct sunlight.")
         .addLeft("§0• §8Undead Alliance§0: Undead monsters are neutral towards you.")
         .addLeft("§0• §4Necrotic Durability§0: Enhanced resistance against knockback and physical trauma.")
         .addRight("§54 Ancient Runes of the Dead§0:\n• §5Mist Step [X]§0: Dissolve into graveyard mist. Free flight, ghosting through walls, 100% invulnerability! At Tier III, inflicts frenzy on mobs.\n• §4Blood Frenzy§0: Lower HP grants up to +45% movement speed and +180% damage.\n• §8Beyond Death§0: Lethal blow turns you into a shielded Zombie (2–4 hits). Final hit becomes a Skeleton. Full heal restores humanity!\n• §2Soul Keeper§0: Harvests souls on kills (up to 10). [X] fires soul bolts or buffs you; Tier III triggers an emergency Soul Nova cataclysm!")
        );

        // ── Разворот 17: СИНТЕЗ PUPPETEER MASK / ОСКОЛОК МИНИ-БОССА ──
        spreads.add(new Spread(
            "§4§lPUPPETEER: SYNTHESIS", new ItemStack(ModItems.PUPPETEER_MASK.get()),
            "§4§lMINI-BOSS SHARD", new ItemStack(ModItems.PUPPETEER_MASK_SHARD.get())
        ).addLeft("§8Master of living marionettes.")
         .addLeft("§51. Synthesis§0: Mask Crafting Table (Brown + Black).")
         .addLeft("§cNormal mobs do not awaken the mask!§0 An ancient relic is required.")
         .addRight("§42. Masquerade Hunt§0:\n• Wear dormant mask during §4Blood Masquerade§0.\n• Slay §610 masked mobs§0 to summon the §4Puppeteer Boss§0!")
         .addRight("§53. Shard Awakening§0:\nDefeat the Boss, obtain the §dPuppeteer Mask Shard§0, and §6Right-Click the mask with Shard§0 to awaken it forever!")
        );

        // ── Разворот 18: PUPPETEER: ШЕСТЬ МАРИОНЕТОК ──
        spreads.add(new Spread(
            "§5§lPUPPET ARMY", new ItemStack(ModItems.PUPPET_MASK.get()),
            "§6§lPUPPETEER'S THREADS", new ItemStack(ModItems.RUNE_PUPPET_LINK.get())
        ).addLeft("§8Creating loyal puppets.")
         .addLeft("§01. Wear the §dawakened Puppeteer Mask§0.")
         .addLeft("§02. Weaken enemy to §c<50% HP§0 (purple particles appear).")
         .addLeft("§03. Hold a §dPuppet Mask§0 and §6Right-Click the enemy§0 — they rise as your loyal minion (up to §c6 puppets§0)!")
         .addRight("§5🪢 Puppeteer's Thread & Runes§0:\n• §dPuppeteer's Thread Rune§0: Binds master and puppets with astral threads! Incoming damage is shared equally between master and minions (absorbing up to 85% damage)!\n• §6Mask Recall§0: Seal minion inside mask (Shift+RMB) or throw like snowball.\n• §cDeath Explosion§0: Minions detonate for 18 magic damage on death.\n• §aInfection§0: Minion kills turn victims into new puppets.")
        );

        // ── Разворот 19: ПРОБУЖДЕНИЕ В ПУСТОТЕ / РУИНЫ ПУСТОТЫ ──
        spreads.add(new Spread(
            "§5§lVOID AWAKENING", new ItemStack(ModItems.WANDERER_MASK.get()),
            "§5§lVOID RUINS", new ItemStack(Items.f_42584_)
        ).addLeft("§8The ritual of leaping into the abyss.")
         .addLeft("§51. Synthesis§0: Mask Crafting Table (Cyan + Purple).")
         .addLeft("§52. Void Leap§0: Wear dormant mask and §dleap into the Void§0 (in the End or below Y=-64).")
         .addLeft("§0The mask saves you from death and warps you to the ancient §5Void Ruins§0!")
         .addRight("§53. Find Rift Portal§0:\nExplore the desolate ruin corridors in the void dimension, find the glowing return portal, and step through — your mask awakens permanently!")
         .addRight("§8Wanderer Mask grants mastery over spatial rifts.\n\n§cWarning§0: Without awakened mask (or ticket), rifts are §4invisible and inactive§0!")
        );

        // ── Разворот 20: СОСУД РАЗЛОМА / ПОСТОЯННЫЙ РАЗЛОМ ──
        spreads.add(new Spread(
            "§d§lRIFT VESSEL & RITUAL", new ItemStack(ModItems.RIFT_VESSEL.get()),
            "§d§lPERMANENT RIFT", new ItemStack(Items.f_42729_)
        ).addLeft("§8Controlling spatial fabric distortions.")
         .addLeft("§5Rift Vessel§0:\n• Craft: 1 Cyan Powder + 3 Glass + 1 Glass Bottle.\n• §6Right-Click on a wandering rift§0 to capture and store it in the vessel!")
         .addLeft("§5✦ Linked Twin Rifts§0:\nCombine §62 Filled Vessels§0 in workbench to get 2 Linked Vessels creating a 2-way portal!")
         .addRight("§d✦ Permanent Rift Ritual§0:\nDrop an §5End Crystal§0 and a §bFilled Rift Vessel§0 together on the ground!")
         .addRight("§0A spatial lightning reaction consumes both items and stabilizes a §dPermanent Dimensional Rift§0 that remains open forever!")
         .addRight("§c✦ Portal Bomb§0:\nCraft: 1 Vessel + 1 Gunpowder + 1 Pearl + 1 TNT.")
        );

        // ── Разворот 21: БОЙ С BOSS — BLOOD MASQUERADE ──
        spreads.add(new Spread(
            "§4§lBLOOD MASQUERADE", new ItemStack(ModItems.BLOOD_PUPPET_MASK.get()),
            "§4§lPUPPETEER BOSS", new ItemStack(ModItems.PUPPETEER_MASK_SHARD.get())
        ).addLeft("§8A rare crimson night.")
         .addLeft("§4A warning appears once at nightfall§0. Monsters equip masks with burning red eyes, gaining +75% HP, +4 attack damage, and speed.")
         .addLeft("§610 masquerade mob kills summon the Puppeteer Boss!§0")
         .addRight("§4Puppeteer Mini-Boss§0:\nHovers above arena, summons waves of fierce puppets, and fires soul beams.")
         .addRight("§6Victory Rewards§0:\nPuppeteer Mask Shard (to awaken mask), Soul Hearts, and ultra-rare Ancient Runes.")
        );

        // ── Разворот 22: СПЕЦИАЛЬНЫЕ РУНЫ ЭГО (1) ──
        spreads.add(new Spread(
            "§5§lRUNES: EGO MASK (1)", new ItemStack(ModItems.RUNE_SPIDER_ESCAPE.get()),
            "§5§lRUNES: EGO MASK (2)", new ItemStack(ModItems.RUNE_MASK_THROW.get())
        ).addLeft("§d🕷️ Spider Escape (I–III)§0:\n• §5Lvl I§0: Upon death, mask turns into a spider for 20s (fits in §61-block tall gaps§0, climbs walls).\n• §5Lvl II§0: 35s + Speed II.\n• §5Lvl III§0: 50s + §6Key [Q]§0 voluntarily enters spider form anytime!\n\n§5⚡ Quick Upgrade§0: Right-Click with rune in hand is absorbed instantly by equipped Ego Mask!")
         .addRight("§c🎯 Mask Throw [X]§0:\nAim at a weakened enemy (<50% HP) up to 32 blocks away and press §6[X]§0 — the mask flies as a projectile and possesses the target instantly!")
        );

        // ── Разворот 23: РУНЫ ЭГО: ЗВЕРИНЫЙ ДУХ / ПЕРЕНОС ДУШИ ──
        spreads.add(new Spread(
            "§6§lBEAST POSSESSION", new ItemStack(ModItems.RUNE_BEAST_POSSESSION.get()),
            "§d§lSOUL TRANSFER", new ItemStack(ModItems.RUNE_SOUL_TRANSFER.get())
        ).addLeft("§6🐺 Beast Spirit («Ego»)§0:\nLifts the restriction on wild creatures for the Ego Mask!\n\nAllows possessing wolves, ocelots, bears, spiders, iron golems, and ravagers!")
         .addRight("§d💫 Soul Transfer (Voodoo Dolls)§0:\n1. Place §dPuppet Mask§0 on a mannequin, armor stand, or mask table.\n2. Press §6Right-Click with Voodoo Doll§0 on masked target to bind link!\n3. With «Soul Transfer» enchantment, press §6Right-Click with bound Voodoo Doll§0 — transfer consciousness into doll across any distance!")
        );

        // ── Разворот 24: РУНА МИМИКРИИ / РУНЫ PUPPETEER (1) ──
        spreads.add(new Spread(
            "§5§lMIMICRY", new ItemStack(ModItems.RUNE_MIMICRY.get()),
            "§4§lRUNES: PUPPETEER (1)", new ItemStack(ModItems.RUNE_INFECTION.get())
        ).addLeft("§5🎭 Mimicry Rune§0:\nWhen possessing any creature (zombie, skeleton, spider, golem, villager, etc.), you gain all its stats and abilities, but §6PRESERVE YOUR NORMAL HUMAN PLAYER SKIN AND MODEL§0!")
         .addRight("§a☣️ Infection (Epidemic)§0:\nWhen your puppet kills any enemy, that enemy transforms into a new puppet (consuming a mask from inventory)!\n\n§6🐺 Beast Spirit§0:\nAllows enslaving wolves, bears, spiders, ocelots, golems, and ravagers into your minion retinue!")
        );

        // ── Разворот 25: СПЕЦИАЛЬНЫЕ РУНЫ PUPPETEER + МАРИОНЕТОЧНЫЕ НИТИ ──
        spreads.add(new Spread(
            "§6§lMASK RECALL", new ItemStack(ModItems.RUNE_MASK_RECALL.get()),
            "§d§lPUPPETEER'S THREADS", new ItemStack(ModItems.RUNE_PUPPET_LINK.get())
        ).addLeft("§6🪀 Mask Recall (I–II)§0:\n• §6Lvl I (Sealing)§0: Press Shift+Right-Click on puppet — seals it inside mask item in inventory preserving full HP! Right-click ground to redeploy.\n\n• §6Lvl II (Throw)§0: Right-click throws mask like a snowball at an enemy. Puppet deploys in Enraged state (+4 damage) directly on target!")
         .addRight("§d🔗 Rune of Puppeteer's Thread§0:\nIncoming damage taken by the player is §4split equally§0 between master and all living puppets within 32 blocks! With 6 puppets, damage is reduced by ~85% (puppets take the blows to protect master)!\n\n§c💥 Death Explosion Rune§0:\nUpon death, puppet detonates in a 5-block radius (§418 magic damage§0 to enemies without harming master or allies)!")
        );

        // ── Разворот 26: СПЕЦИАЛЬНЫЕ РУНЫ DEAD MAN (1) / (2) ──
        spreads.add(new Spread(
            "§2§lRUNES: DEAD MAN (1)", new ItemStack(ModItems.RUNE_MIST_STEP.get()),
            "§2§lRUNES: DEAD MAN (2)", new ItemStack(ModItems.RUNE_SOUL_KEEPER.get())
        ).addLeft("§5👻 Mist Step (I–III) [X]§0:\n• §5Lvl I–II§0: Pressing [X] turns you into ghostly mist (flight, passing through blocks, 100% invulnerability).\n• §5Lvl III§0: Flying through mobs inflicts §4Mist Frenzy for 12s§0 (mobs attack each other!).\n\n§4🩸 Blood Frenzy (I–III)§0:\nThe lower your HP — the faster your speed (+45%) and higher your attack damage (up to §c+180% damage§0)!")
         .addRight("§2💀 Soul Keeper (I–III)§0:\n• §5Lvl I§0: Harvests souls on kills (up to 10). Press §6[X]§0 to empower self.\n• §5Lvl II§0: Press §6[X]§0 to fire soul blasts, or §6[Shift+X]§0 to empower self!\n• §5Lvl III (Soul Nova)§0: When HP < 25%, automatically triggers §bSoul Nova§0 dealing 51 damage and saving your life!\n\n§8☠️ Beyond Death (I–III)§0:\nInstead of perishing, turn into §2Zombie§0 with 4 HP and shield for §62/3/4 hits§0 (turning into §fSkeleton§0 on final hit). Recover 100% HP to return!")
        );

        // ── Разворот 27: СПЕЦИАЛЬНЫЕ РУНЫ WANDERER (1) / (2) ──
        spreads.add(new Spread(
            "§b§lRUNES: WANDERER (1)", new ItemStack(ModItems.RUNE_VOID_CORRIDOR.get()),
            "§b§lRUNES: WANDERER (2)", new ItemStack(ModItems.RUNE_RIFT_MASTER.get())
        ).addLeft("§5🚪 Void Corridor (I–III)§0:\nRight-click door with Void Key to open Void Corridor. Right-click corridor door with filled Rift Vessel to link with world location!\n\n§5Door Capacity§0:\n• §6Lvl I§0: 4 doors\n• §6Lvl II§0: 8 doors\n• §6Lvl III§0: 12 doors\n\n§d📦 Void Vault (I–III)§0:\nShift+Right-click Ender Chest warps into personal void storage chamber!\n\n§5Chamber Sizes§0:\n• §6Lvl I§0: 7x7 blocks\n• §6Lvl II§0: 11x11 blocks\n• §6Lvl III§0: 15x15 blocks\n\n§6Void Ticket§0 grants shared co-op access to friends!")
         .addRight("§b🌀 Rift Master Rune§0:\nGrants absolute control over wormholes:\n• Allows §6throwing Rift Vessels§0 for instant rift deployment!\n• Allows creating and using §dTwin Rifts§0 (two-way portals between bases).\n• Enables §cPortal Bombs§0 (black holes crushing enemies).")
        );

        // ── Разворот 28: КУКЛЫ ВУДУ / ХОТКЕИ ──
        spreads.add(new Spread(
            "§6§lVOODOO DOLLS", new ItemStack(ModItems.VOODOO_DOLL.get()),
            "§1§lHOTKEY LAYOUT", new ItemStack(Items.f_42522_)
        ).addLeft("§8Mental link across dimensions.")
         .addLeft("§01. Place §dPuppet Mask§0 on a doll, armor stand, or mask table.")
         .addLeft("§02. Press §6Right-Click with Voodoo Doll§0 on target to bind link.")
         .addLeft("§53. Activation§0: Right-click Voodoo Doll with equipped Ego Mask (Soul Transfer) instantly transfers your consciousness into doll or opens remote camera view!")
         .addRight("§1Keybind Layout§0:")
         .addRight("§0• §6[M]§0: Mask Wardrobe GUI")
         .addRight("§0• §6[X]§0: Spell Ability (Mask Throw, Mist Step)")
         .addRight("§0• §6[V]§0: Soul Projection Quick Menu")
         .addRight("§0• §6[Q]§0: Spider Drop (Lvl III Spider Escape)")
         .addRight("§0• §6[Right-Click with Rune]§0: Instant Upgrade (Ego Mask)")
        );

        // ── Разворот 29: ЯДРА УСИЛЕНИЯ / РЕГЕНЕРАЦИЯ ──
        spreads.add(new Spread(
            "§1§lDOLL UPGRADE CORES", new ItemStack(ModItems.GUARDIAN_CORE.get()),
            "§2§lDOLL REPAIR & REGEN", new ItemStack(ModItems.MENDING_CORE.get())
        ).addLeft("§8Enhancing puppet dolls with Soul Cores.")
         .addLeft("§0Right-click a placed doll with a core to install it (max §63 upgrades§0 per doll). §6Shift+Right-click with Shears§0 extracts the last core.")
         .addLeft("§1Core Abilities§0:\n• §9Guardian Core§0: Sentry patrol mode; attacks hostile mobs within 15 blocks (+6 armor, +4 dmg). In possession: §9Resistance II§0 + §cStrength I§0.\n• §6Kinetic Core§0: +8% speed, eliminates water drag penalties. In possession: §6Speed II§0 + §aJump II§0.\n• §aMending Core§0: Heals 1 HP/3s. Emergency death stasis. In possession: §aRegeneration I§0.\n• §5Retaliation Core§0: Counter-blasts a soul shockwave on hit.")
         .addRight("§2No Natural Regen & Repair§0:")
         .addRight("§0Dolls (and players possessing dolls) §4CANNOT naturally heal§0 from food or saturation without a §aMending Core§0!")
         .addRight("§6Repairing with Materials§0:\n• §6Wooden Doll§0: Planks (+4 HP), Logs (+8 HP).\n• §6Copper Doll§0: Copper Ingot (+8 HP), Copper Block (+30 HP).\n• §6Clay Doll§0: Brick / Clay Ball (+5 HP), Bricks / Terracotta (+15 HP).\n• In world: Right-click damaged doll with material.\n• Inside doll: Right-click material in hand to repair your own puppet body!")
        );

        // ── Разворот 30: РЕЖИМ СТРАЖА / ПОЗЫ И СНАРЯЖЕНИЕ ──
        spreads.add(new Spread(
            "§6§lGUARDIAN MODE AI", new ItemStack(ModItems.GUARDIAN_CORE.get()),
            "§5§lPOSES & EQUIPMENT", new ItemStack(ModItems.WOODEN_DOLL.get())
        ).addLeft("§8Automated bodyguard behavior.")
         .addLeft("§0When equipped with a §9Guardian Core§0, the doll becomes an active sentry:\n• Watches a 15-block radius.\n• When monsters approach, awakens with running animation and attacks using fists or weapons.\n• §6Return to Guard Post§0: When all threats are defeated, the doll walks directly back to its exact original coordinates, aligns its view, and freezes into its statue pose!")
         .addRight("§5Poses & Custom Gear§0:")
         .addRight("§0• §612 Statue Poses§0: Shift + Right-click with an empty hand to cycle through poses (Guard, Battle, Thinker, Advancing, etc.).\n• §6Equipment§0: Right-click weapons, shields, armor, or masks to equip them onto the doll.\n• §6Unequipping§0: Right-click with an empty hand removes gear in order (Weapons -> Shield -> Armor -> Mask).")
        );

        // ── Разворот 31: ВЕЛИКАЯ МАСКА КУЗНИ + КУЗНЕЧНЫЙ МОЛОТ ──
        spreads.add(new Spread(
            "§6§lGREAT FORGE MASK", new ItemStack(ModItems.FORGE_MASK.get()),
            "§c§lFORGING & INFUSION", new ItemStack(ModItems.FORGE_HAMMER.get())
        ).addLeft("§8Ancient relic of sacred fire and master craftsmanship.")
         .addLeft("§5Relic Chamber§0:\nResting upon the §6Tomb Altar§0 in the Astral Dungeon, bound by soul chains.")
         .addLeft("§4Awakening (Mirror Reflection)§0:\nEquipping dormant mask sends you to Void Arena against §c«Your Reflection»§0! Defeating it awakens the mask.")
         .addLeft("§6Awakened Powers§0:\n• §cTotal immunity§0 to fire and lava.\n• §6Thermal Mending§0: lava slowly repairs held items and armor.\n• §eForge Heat Bar§0: charged by standing in lava/fire or feeding fuel to anvil.\n• Unlocks §cAnvil Rhythm Forging§0 and §5Cauldron Alchemy§0!")
         .addRight("§8Sacred ritual of anvil forging.")
         .addRight("§6Step-by-Step Forging Process§0:\n1. §6Mount Gear§0: Right-click weapon/armor on anvil while wearing Forge Mask.\n2. §6Insert Material§0: Right-click rare material (Netherite, Echo Shard, Diamond, Amethyst, Blaze Rod, etc.). Consumes 20 Forge Heat.\n3. §eHammer Rhythm Mini-Game§0: Hold §6Forge Hammer§0 in hand. Hit beats in tempo (PERFECT/GOOD, max 5 misses)!\n4. §cQuenching§0: At 20, 42, 64, 85, 103 hits, metal overheats — Right-click anvil with a §6Lava Bucket§0 to quench and advance!\n5. §aRanks & Claiming§0: Ranks §eF → D → C → B → A → S (113 hits)§0. At any time from Rank F, §6Shift + Right-Click empty-handed§0 on anvil to claim masterpiece with 3D engraved blade!")
        );

        // ── Разворот 32: ИНФУЗИИ (1) / (2) ──
        spreads.add(new Spread(
            "§6§lINFUSIONS: FIRE & VOID", new ItemStack(Items.f_42418_),
            "§d§lINFUSIONS: CRYSTAL & RIFT", new ItemStack(Items.f_42415_)
        ).addLeft("§8Anvil infusion materials catalog.")
         .addLeft("§41. Netherite (§6Magma Heart / Carapace§4)§0:\n• §cWeapon§0: +5 fire dmg, burns target for 6s.\n• §eArmor§0: Fire/lava immunity, ignites and knocks back attackers.")
         .addLeft("§12. Echo Shard (§bVoid Echo / Aegis§1)§0:\n• §cWeapon§0: Crits unleash Warden Sonic Boom (+8 true dmg & massive knockback).\n• §eArmor§0: At <35% HP, sonic roar blasts all enemies back, blinds them and heals you.")
         .addLeft("§c3. Blaze Rod (§6Fire Whirlwind / Aura§c)§0:\n• §cWeapon§0: 360-degree flame sweep hitting all mobs in 4 blocks.\n• §eArmor§0: Fire thorns deal 4 fire dmg to attackers.")
         .addRight("§54. Amethyst (§dCrystal Resonance§5)§0:\n• §cWeapon§0: Combo chain (+15% dmg per hit). 5th hit detonates with chime for +12 bonus dmg!\n• §eArmor§0: 25% chance to reflect 100% incoming damage.")
         .addRight("§25. Ender Pearl (§5Dimensional Slice§2)§0:\n• §cWeapon§0: Sneak attack teleports behind foe (+60% backstab crit dmg).\n• §eArmor§0: On damage, teleports backward with invisibility & speed.")
         .addRight("§b6. Diamond (§9Diamond Razor / Bastion§b)§0:\n• §cWeapon§0: +25% crit dmg and armor-penetrating bleed.\n• §eArmor§0: Permanent 20% physical damage reduction.")
        );

        // ── Разворот 33: ИНФУЗИИ (3) / (4) ──
        spreads.add(new Spread(
            "§3§lINFUSIONS: SURGE & LIFE", new ItemStack(Items.f_42695_),
            "§c§lINFUSIONS: KINETIC & WITHER", new ItemStack(Items.f_42451_)
        ).addLeft("§37. Prismarine (§bOceanic Surge / Grace§3)§0:\n• §cWeapon§0: +5 dmg in water/rain, geyser knock-up, and Slowness III.\n• §eArmor§0: Conduit Power and Dolphin's Grace in water; slows attackers on land.")
         .addLeft("§a8. Emerald (§2Bounty Strike / Bounty§a)§0:\n• §cWeapon§0: Lifesteal (heals 20% of dealt dmg) + bonus XP and emerald drops.\n• §eArmor§0: Constant health regeneration.")
         .addLeft("§19. Lapis Lazuli (§9Arcane Surge / Barrier§1)§0:\n• §cWeapon§0: 35% chance to strike with lightning, levitation, or deep freeze.\n• §eArmor§0: -40% magic/poison/wither damage reduction + XP orb generation.")
         .addRight("§e10. Redstone (§cKinetic Overload / Core§e)§0:\n• §cWeapon§0: Sprinting builds charge; at 100% unleashes chain lightning across 3 foes (+8 dmg).\n• §eArmor§0: +20% sprint speed; retaliates with electric shock when struck.")
         .addRight("§011. Wither Skull (§8Wither Ruin / Veil§0)§0:\n• §cWeapon§0: Inflicts Wither II and Weakness II for 6s (-30% enemy attack/defense).\n• §eArmor§0: Total wither immunity; attackers suffer Wither II and Weakness.")
         .addRight("§6Smith's Note§0:\n§8Apply any of the 11 materials by §6Right-Clicking§8 the anvil after mounting weapon or armor.")
        );

        // ── Разворот 34: РУНЫ АРХИТЕКТОРА (1) / АЛХИМИКА (2) ──
        spreads.add(new Spread(
            "§6§lRUNE: ARCHITECT", new ItemStack(ModItems.RUNE_REALITY_ARCHITECT.get()),
            "§d§lRUNE: ALCHEMIST", new ItemStack(ModItems.RUNE_ALCHEMIST.get())
        ).addLeft("§8Ancient cosmic construction rune.")
         .addLeft("§6Reality Architect§0:\n§cCompatible strictly with: §6Great Forge Mask§0.\n\n§5Architectural Projection§0:\nWield the Forge Hammer while wearing the Forge Mask to project and build blueprints directly into the world from quarry blocks!")
         .addLeft("§6Hammer Controls§0:\n• §6Right-Click in air§0: Sets projection anchor and cycles scale.\n• §6Shift + Right-Click on chest/quarry§0: Links resource container to supply building materials.")
         .addRight("§8Sacred transmutation of matter.")
         .addRight("§dAlchemist Rune§0:\n§cCompatible strictly with: §6Great Forge Mask§0.\n\n§5Enchantment Levels§0:\n• §6Lvl I§0: Unlocks §5Cauldron Alchemy§0 (dissolving items into shimmering essences & transmuting blocks in boiling water).\n• §6Lvl II§0: Unlocks §dArchitectural Transmutation§0! Projected blueprint blocks transmute into essence material.")
         .addRight("§6Application§0:\nApply to the Forge Mask at the §5Mask Crafting Table§0, or press §6Right-Click with rune§0 while wearing the Forge Mask.")
        );

        // ── Разворот 35: АЛХИМИЯ КОТЛА / ТРАНСМУТАЦИЯ ──
        spreads.add(new Spread(
            "§5§lCAULDRON ALCHEMY", new ItemStack(Items.f_42544_),
            "§d§lMATTER TRANSMUTATION", new ItemStack(ModItems.RUNE_ALCHEMIST.get())
        ).addLeft("§8Sacred art of material transmutation.")
         .addLeft("§51. Boiling Cauldron§0:\nPlace a Cauldron with Water over a heat source (§6Fire, Soul Fire, Campfire, Lava, Magma§0). Water will boil with steam bubbles.")
         .addLeft("§62. Requirements & Heat§0:\n• Wear §6Great Forge Mask§0 enchanted with §dAlchemist§0 rune (or hold Rune).\n• Actions consume §6Forge Heat§0! Stand in fire/lava or feed fuels to anvil to replenish heat.")
         .addRight("§d3. Dissolution & Transmutation Ritual§0:\n• §6Step 1 (Submersion)§0: Right-click boiling water with an item or block (Diamond, Netherite, Obsidian, Gold, Honey, Slime, Glowstone, etc.).\n• §6Step 2 (Soul Dissolution)§0: Right-click with a §bSoul§0 (15 Heat) or §5Boss Soul§0 (25 Heat). The material dissolves into a brilliant glowing essence!\n• §6Step 3 (Block Transmutation)§0: Right-click boiling essence with a stack of regular blocks (Stone, Dirt, Planks...). Blocks instantly transform into §dAlchemical Transmuted Blocks§0 adopting essence's appearance & properties!\n• §5Tier II Power§0: Empowers Reality Architect projections with transmuted matter!")
        );

        // ── Разворот 36: СКИНЫ МАСОК (1) / (2) ──
        spreads.add(new Spread(
            "§6§lMASK SKINS", new ItemStack(Items.f_42055_),
            "§e§lJACK & SOUL FIRE", new ItemStack(ModItems.FORGE_MASK.get())
        ).addLeft("§8Visual transformations for sacred masks.")
         .addLeft("§6Applying Skins at Mask Table§0:\n1. Place your finished mask on the §5Mask Crafting Table§0 (§6Right-Click with mask§0).\n2. Click with a special §6Enchanted Paint§0 (or soul item) on the table to transform its appearance!\n3. The skin alters the mask's visual 3D model, textures, and atmospheric particle effects while keeping all runes and powers intact.")
         .addLeft("§bWashing Off Paint§0:\n• Right-click the table with a §bWater Bottle§0 to wash away paint and revert the mask to its classic appearance.")
         .addRight("§6🎃 Dead Man's Mask: Jack-o'-Lantern§0:\n• §5Recipe§0: Place §4Dead Man's Mask§0 on table + §6Orange Paint§0.\n• §eVisage§0: Fiery glowing carved pumpkin with ember particles.\n\n§b🔥 Great Forge Mask: Soul Fire§0:\n• §5Recipe§0: Place §6Great Forge Mask§0 on table + §bCyan Paint§0 (or Soul Torch/Lantern/Sand/Soil)!\n• §eVisage§0: Inner forge burns with cold azure soul flame while outer helmet stays solid dark steel.\n\n§8(Any skin can be washed off at the table with a Water Bottle)")
        );

        // ── Разворот 37: ИНЖЕНЕРНЫЕ ПЛАНЫ (1) / АРХИТЕКТОР II (2) ──
        spreads.add(new Spread(
            "§6§lCUSTOM BLUEPRINTS", new ItemStack(ModItems.CUSTOM_BLUEPRINT.get()),
            "§b§lREALITY ARCHITECT II", new ItemStack(ModItems.RUNE_REALITY_ARCHITECT.get())
        ).addLeft("§8Crafting and recording custom structures.")
         .addLeft("§61. Crafting a Blueprint§0:\nIn Crafting Table: §9Enchanted Blue Paint§0 (top) + §9Lapis Lazuli§0 (center) + §fPaper§0 (bottom).")
         .addLeft("§52. Recording Structures§0:\n• With blueprint in hand, right-click Point A, then Point B to enclose your building (up to 32x32x32).\n• Right-click in air to open §6Blueprint Naming Screen§0. Enter a name and save!\n• Immediately select any of the §b6 radial slots§0 to store your custom blueprint.")
         .addRight("§b3. Construction Controls Overhaul§0:\n• §bMiddle Click (Mouse Wheel)§0: Opens the §66-slot Radial Blueprint Menu§0 to pick what to construct!\n• §dScroll Wheel§0: Adjusts §dHeight Offset (Y-level)§0 up and down.\n• §aRight-Click (Hammer)§0: Locks target / starts build.\n• §3Left-Click (Hammer)§0: Sets Quarry zone for blocks.\n• §e[V] Key§0: Rotates blueprint 90°.\n• §cShift + RMB§0: Resets target / selection.\n• §5Quarry & Transmutation§0: Quarry blocks are consumed directly as-is. Alchemist II transmutes them!")
        );

    }

}
