/*
 * Builds a paged guide book as a list of two-page spreads and draws the current spread on screen.
 * initSpreads asks isRussian which text builder to run and refills the spreads list. It runs once
 * from the constructor and again from m_7856_, which also adds three buttons that change the
 * currentSpread index. m_88315_ reads spreads and currentSpread on every call. It paints the paper
 * rectangles, then an icon, a title, a separator and word-wrapped paragraphs for each page, and
 * finally two page numbers. Spread is a plain holder filled through chained addLeft and addRight
 * calls, and that call order is the order paragraphs appear on the page.
 */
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
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

/**
 * Экран книги масок: набор разворотов из двух страниц (русский или английский текст).
 */
public class MaskGuideScreen extends Screen {

    // ── Прямоугольник разворота (330 x 216) ──
    private static final int SPREAD_WIDTH = 330;
    /**
     * Together with SPREAD_WIDTH this sets the book's size in pixels. m_7856_ and m_88315_ centre
     * the book with it, and the buttons, the text cut-off and the page numbers are measured up
     * from its bottom edge: the buttons sit at gy + 216 - 22 = gy + 194 and the numbers at gy +
     * 216 - 14 = gy + 202.
     */
    private static final int SPREAD_HEIGHT = 216;
    /**
     * Wrap width handed to the font for every line of paragraph text on both pages. Left text
     * starts at gx + 10, so it ends at gx + 150, short of the gutter that begins at gx + 159.
     * Right text runs from gx + 177 to gx + 317, inside the page edge at gx + 330. A value above
     * 149 would push left text into the gutter. Titles are not wrapped with it.
     */
    private static final int CONTENT_WIDTH = 140; // ширина текст-блока
    

    
    // ── Навигация ──
    private int currentSpread = 0;       // 0 = "Содержание"
    /**
     * Holds every spread in display order, with index 0 as the contents. The list object is final
     * and initSpreads refills it in place rather than replacing it, and currentSpread indexes into
     * it. Both builders add 38 entries (indices 0 to 37), so an index kept across a rebuild in
     * either language still points at a spread.
     */
    private final List<Spread> spreads = new ArrayList<>();

    public MaskGuideScreen() {
        // The title comes from the key "item.solderix.mask_book" through Component.m_237115_ and
        // does not depend on which text builder runs.
        super(Component.m_237115_("item.solderix.mask_book"));
        // Fills spreads during construction, so the list already holds 38 spreads before m_7856_
        // runs. m_7856_ rebuilds it again, and the clear inside initSpreads stops that second fill
        // from stacking on this one.
        initSpreads();
    }

    // ── Вспомогательный класс для разворота ──
    public static class Spread {
        /**
         * Left-page title, drawn by m_88315_ as one unwrapped line. Any § formatting codes stay
         * inside the string that is handed to the font.
         */
        final String leftTitle;
        /**
         * Left-page paragraphs in the order addLeft was called. The list starts empty with each
         * Spread and only grows. An entry may contain "\n" to force line breaks within one
         * paragraph; those pieces are spaced more tightly than separate entries.
         */
        final List<String> leftParagraphs = new ArrayList<>();
        /**
         * Item drawn beside the left title. The constructor never leaves it null, so m_88315_
         * calls m_41619_ on it without a null check.
         */
        final ItemStack leftIcon;
        /**
         * Right-page title, handled exactly like leftTitle but positioned from the right page's
         * origin.
         */
        final String rightTitle;
        /**
         * Right-page paragraphs, filled by addRight in call order. The same "\n" and gap rules as
         * the left list apply.
         */
        final List<String> rightParagraphs = new ArrayList<>();
        /**
         * Right-page icon. Like the left icon, it is never null after construction.
         */
        final ItemStack rightIcon;

        /**
         * Takes both titles and both icons in one call. Paragraphs come afterwards through the add
         * methods, so a Spread built without them shows only titles, icons and separators over
         * empty text areas.
         */
        public Spread(String leftTitle, ItemStack leftIcon, String rightTitle, ItemStack rightIcon) {
            this.leftTitle = leftTitle;
            // A null icon becomes ItemStack.f_41583_, which m_88315_ later tests with m_41619_
            // before drawing. Passing null is therefore allowed; without this swap, the first
            // m_41619_ call in m_88315_ would throw NullPointerException.
            this.leftIcon = leftIcon != null ? leftIcon : ItemStack.f_41583_;
            this.rightTitle = rightTitle;
            // Same null replacement as the left icon, so either side may be built without an item.
            this.rightIcon = rightIcon != null ? rightIcon : ItemStack.f_41583_;
        }

        /**
         * Appends one paragraph to the left page and returns this same Spread. That lets the
         * builders chain calls straight off the constructor inside spreads.add(...). Nothing
         * limits the count; rows that do not fit above the cut-off in m_88315_ are skipped rather
         * than moved anywhere.
         */
        public Spread addLeft(String text) {
            leftParagraphs.add(text);
            return this;
        }

        /**
         * Right-page twin of addLeft. m_88315_ follows each paragraph with a 3-pixel gap, so a
         * paragraph that wraps to a single row takes 9 + 3 = 12 pixels of height. For example,
         * each short entry in the contents list on spread 0 costs 12 pixels.
         */
        public Spread addRight(String text) {
            rightParagraphs.add(text);
            return this;
        }
    }

    // ── Проверка языка ──
    public static boolean isRussian() {
        // Both checks sit inside one try, so any Throwable raised while reading client state makes
        // the method return false, and initSpreads then builds the English text.
        try {
            // mc comes from the static call Minecraft.m_91087_. Every later read is guarded
            // against null, so a missing object in the chain simply skips that check instead of
            // throwing.
            Minecraft mc = Minecraft.m_91087_();
            // First source: the code string from mc.m_91102_().m_264236_(). Both the intermediate
            // object and the string are null-checked before use.
            if (mc != null && mc.m_91102_() != null) {
                // A value such as "ru_ru" makes the method return true at once. "en_us" falls
                // through to the second check rather than returning false immediately.
                String langCode = mc.m_91102_().m_264236_();
                // Lower-casing before startsWith makes the match ignore case, so "RU_RU" also
                // counts as Russian. A null code skips this source and moves on.
                if (langCode != null && langCode.toLowerCase().startsWith("ru")) {
                    return true;
                }
            }
            // Second source, reached only when the first did not say Russian: the string field
            // f_92075_ on mc.f_91066_. Either source on its own starting with "ru" is enough for
            // true.
            if (mc != null && mc.f_91066_ != null && mc.f_91066_.f_92075_ != null) {
                // Lower-cased the same way as the first source, so this check also ignores case.
                // For example, "Ru_RU" becomes "ru_ru" and passes.
                String langStr = mc.f_91066_.f_92075_.toLowerCase();
                if (langStr.startsWith("ru")) {
                    return true;
                }
            }
            // Reached when neither source starts with "ru", including when mc is null or both
            // strings are null. English is therefore the default.
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Decides the language once per call and rebuilds the whole book. Because it runs from the
     * constructor and from m_7856_, a language switch appears the next time m_7856_ runs on this
     * screen.
     */
    private void initSpreads() {
        // Empties the list first. Without this, the constructor fill plus one m_7856_ call would
        // leave 76 spreads, and the ▶ button could walk into the second copy. currentSpread is not
        // touched, so the reader stays on the same index after a rebuild.
        spreads.clear();
        
        // isRussian is read afresh on every rebuild rather than cached, so a later rebuild can
        // choose the other builder.
        if (isRussian()) {
            initSpreadsRussian();
        } else {
            initSpreadsEnglish();
        }
    }

    /**
     * Adds 38 spreads, indices 0 to 37, each as one chained expression. The numbers in the
     * contents on spread 0 are these list indices: entry 1 is the crafting-table spread at index
     * 1, and entries 2-6 are the five paint spreads. Inserting or removing a spread therefore
     * shifts every later entry, and the Russian builder must change in step to keep the same
     * order. The footer numbers drawn by m_88315_ are different: index * 2 + 1 and index * 2 + 2.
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

    /** Russian counterpart of initSpreadsEnglish: the same 38 spreads in the same order, so spread 0 stays the table of contents. */
    private void initSpreadsRussian() {
        // ── Разворот 0: ОГЛАВЛЕНИЕ ──
        spreads.add(new Spread(
            "§5§lКНИГА МАСОК", new ItemStack(ModItems.MASK_BOOK.get()),
            "§1§lСОДЕРЖАНИЕ", new ItemStack(Items.f_42614_)
        ).addLeft("§8§oПолное иллюстрированное руководство по магии масок, душам и пространственным разломам.")
         .addLeft("§5Магия Масок§0 дарует бессмертие, переносит сознание в тела-носители, повелевает легионами марионеток и открывает путь сквозь Пустоту.")
         .addLeft("§8Листайте страницы кнопками §6[◀] [▶]§8. Кнопка §6[📖]§8 возвращает к содержанию.")
         .addRight("§11. §0Стол Масок и заготовки")
         .addRight("§12-6. §010 зачарованных красок")
         .addRight("§17-10. §08 стихийных масок (каталог)")
         .addRight("§111. §04 Великие Маски (синтез)")
         .addRight("§112-14. §0Эго-Маска и Зелье Души")
         .addRight("§115-16. §0Маска Мертвеца (алтарь)")
         .addRight("§117-18. §0Маска Кукловода (пробуждение)")
         .addRight("§119-20. §0Маска Странника (Пустота)")
         .addRight("§121. §0Кровавый Маскарад и босс")
         .addRight("§122-27. §013 древних рун (каталог)")
         .addRight("§128-30. §0Куклы Вуду, ядра и ИИ")
         .addRight("§131. §0Великая Маска Кузни и наковальня")
         .addRight("§132-33. §0Каталог 11 инфузий")
         .addRight("§134. §0Руны Великой Кузни")
         .addRight("§135. §0Алхимия котла")
         .addRight("§136. §0Скины масок (Джек и Огонь Душ)")
         .addRight("§137. §0Свои чертежи и Архитектор II")
        );

        // ── Разворот 1: СТОЛ МАСОК и ОСНОВЫ ──
        spreads.add(new Spread(
            "§5§lСТОЛ МАСОК", new ItemStack(ModBlocks.MASK_TABLE.get()),
            "§5§lЗАГОТОВКИ МАСОК", new ItemStack(ModItems.BLANK_MASK.get())
        ).addLeft("§0Главный верстак для создания масок.")
         .addLeft("§5Роспись маски шаг за шагом§0:\n1. Положите §6заготовку маски§0 на стол (§6ПКМ заготовкой по столу§0).\n2. Нажмите §6зачарованной краской по столу§0 (§6ПКМ краской по столу§0), чтобы нанести светящийся слой!\n3. Для Великих Масок нанесите §d2-й слой краски следом§0.")
         .addLeft("§5Рецепт стола (вертикально)§0:\n• Сверху: §6любые деревянные доски§0\n• В центре: §6деревянный забор§0\n• Снизу: §6деревянная плита§0")
         .addLeft("§8(ПКМ бутылочкой воды по столу смывает краску)")
         .addRight("§5Виды заготовок§0:")
         .addRight("§0• §6Пустая заготовка маски§0:\nРецепт на верстаке: 1 нить (сверху) + 3 кожи (по бокам и снизу) + 1 бумага (в центре). Держит §61 слой краски§0.")
         .addRight("§0• §5Усиленная заготовка маски§0:\nРецепт: 3 осколка эха (сверху, слева, справа) + пустая заготовка (в центре) + §5Сердце Души§0 (снизу). Выдерживает §d2 слоя краски подряд§0!")
        );

        // ── Разворот 2: БЕЛАЯ и СИНЯЯ краски ──
        spreads.add(new Spread(
            "§8§lБЕЛАЯ КРАСКА", new ItemStack(ModItems.PAINT_WHITE.get()),
            "§1§lСИНЯЯ КРАСКА", new ItemStack(ModItems.PAINT_BLUE.get())
        ).addLeft("§8⚪ Белая краска§0:\n• §6Варка в котле§0: наполните котёл §61 бутылочкой зелья ночного зрения§0 и нажмите §6ПКМ белым порошком§0!\n• §5Применение§0: синтез Эго-Маски, роспись Маски Совы.")
         .addRight("§1🔵 Синяя краска§0:\n• §6Варка в котле§0: наполните котёл §61 бутылочкой зелья подводного дыхания§0 и нажмите §6ПКМ синим порошком§0!\n• §5Применение§0: роспись Маски Ныряльщика.")
        );

        // ── Разворот 3: ОРАНЖЕВАЯ и ЖЕЛТАЯ краски ──
        spreads.add(new Spread(
            "§6§lОРАНЖЕВАЯ КРАСКА", new ItemStack(ModItems.PAINT_ORANGE.get()),
            "§6§lЖЁЛТАЯ КРАСКА", new ItemStack(ModItems.PAINT_YELLOW.get())
        ).addLeft("§6🟠 Оранжевая краска§0:\n• §6Варка в котле§0: наполните котёл §61 бутылочкой зелья огнестойкости§0 и нажмите §6ПКМ оранжевым порошком§0!\n• §5Применение§0: роспись Огненной Маски.")
         .addRight("§6🟡 Жёлтая краска§0:\n• §6Варка в котле§0: наполните котёл §61 бутылочкой зелья скорости§0 и нажмите §6ПКМ жёлтым порошком§0!\n• §5Применение§0: роспись Маски Шахтёра.")
        );

        // ── Разворот 4: ЗЕЛЕНАЯ и КРАСНАЯ краски ──
        spreads.add(new Spread(
            "§2§lЗЕЛЁНАЯ КРАСКА", new ItemStack(ModItems.PAINT_GREEN.get()),
            "§4§lКРАСНАЯ КРАСКА", new ItemStack(ModItems.PAINT_RED.get())
        ).addLeft("§2🟢 Зелёная краска§0:\n• §6Варка в котле§0: наполните котёл §61 бутылочкой зелья невидимости§0 и нажмите §6ПКМ зелёным порошком§0!\n• §5Применение§0: роспись Маски Крипера.")
         .addRight("§4🔴 Красная краска§0:\n• §6Варка в котле§0: наполните котёл §61 бутылочкой зелья силы§0 и нажмите §6ПКМ красным порошком§0!\n• §5Применение§0: синтез Маски Мертвеца, роспись Маски Воина.")
        );

        // ── Разворот 5: ФИОЛЕТОВАЯ и КОРИЧНЕВАЯ краски ──
        spreads.add(new Spread(
            "§5§lФИОЛЕТОВАЯ КРАСКА", new ItemStack(ModItems.PAINT_PURPLE.get()),
            "§6§lКОРИЧНЕВАЯ КРАСКА", new ItemStack(ModItems.PAINT_BROWN.get())
        ).addLeft("§5🟣 Фиолетовая краска§0:\n• §6Варка в котле§0: наполните котёл §61 бутылочкой зелья исцеления/регенерации§0 и нажмите §6ПКМ фиолетовым порошком§0!\n• §5Применение§0: синтез Эго-Маски и Маски Странника, роспись Маски Исцеления.")
         .addRight("§6🟤 Коричневая краска§0:\n• §6Варка в котле§0: наполните котёл §6чистой водой или зельем замедления/слабости§0 и нажмите §6ПКМ коричневым порошком§0!\n• §5Применение§0: синтез Маски Кукловода.")
        );

        // ── Разворот 6: ГОЛУБАЯ и ЧЕРНАЯ краски ──
        spreads.add(new Spread(
            "§b§lГОЛУБАЯ КРАСКА", new ItemStack(ModItems.PAINT_CYAN.get()),
            "§8§lЧЁРНАЯ КРАСКА", new ItemStack(ModItems.PAINT_BLACK.get())
        ).addLeft("§b💠 Голубая краска§0:\n• §6Варка в котле§0: наполните котёл §61 бутылочкой зелья скорости или невидимости§0 и нажмите §6ПКМ голубым порошком§0!\n• §5Применение§0: синтез Маски Странника.")
         .addRight("§8⚫ Чёрная краска§0:\n• §6Варка в котле§0: наполните котёл §61 бутылочкой зелья вреда или отравления§0 и нажмите §6ПКМ чёрным порошком§0!\n• §5Применение§0: синтез Маски Мертвеца и Маски Кукловода.")
        );

        // ── Разворот 7: Бесхитростные маски (Сова / Ныряльщик) ──
        spreads.add(new Spread(
            "§8§lМАСКА СОВЫ", new ItemStack(ModItems.OWL_MASK.get()),
            "§1§lМАСКА НЫРЯЛЬЩИКА", new ItemStack(ModItems.DIVER_MASK.get())
        ).addLeft("§8🦉 Маска Совы§0:\n• §5Рецепт росписи§0: белая краска на пустой заготовке.\n• §6Активация§0: пассивно в слоте маски [M] или в слоте шлема.\n• §aЭффект§0: §6постоянное ночное зрение§0 в тёмных пещерах, шахтах и на открытых равнинах ночью.")
         .addRight("§1🌊 Маска Ныряльщика§0:\n• §5Рецепт росписи§0: синяя краска на пустой заготовке.\n• §6Активация§0: пассивно в слоте маски [M] или в слоте шлема.\n• §aЭффект§0: §bподводное дыхание + сила источника§0 — исследуйте глубины, не боясь утонуть.")
        );

        // ── Разворот 8: Бесхитростные маски (Огонь / Скорость) ──
        spreads.add(new Spread(
            "§6§lОГНЕННАЯ МАСКА", new ItemStack(ModItems.FIRE_MASK.get()),
            "§6§lМАСКА СКОРОСТИ", new ItemStack(ModItems.SPEED_MASK.get())
        ).addLeft("§6🔥 Огненная Маска§0:\n• §5Рецепт росписи§0: оранжевая краска на пустой заготовке.\n• §6Активация§0: пассивно в слоте маски [M] или в слоте шлема.\n• §aЭффект§0: §cполная огнестойкость§0 — не страшны лавовые озёра, огонь и огненные шары ифритов Незера.")
         .addRight("§6⚡ Маска Скорости§0:\n• §5Рецепт росписи§0: жёлтая краска на пустой заготовке.\n• §6Активация§0: пассивно в слоте маски [M] или в слоте шлема.\n• §aЭффект§0: §6Скорость II + Прыгучесть II§0 для стремительных путешествий по миру.")
        );

        // ── Разворот 9: Бесхитростные маски (Крипер / Воин) ──
        spreads.add(new Spread(
            "§2§lМАСКА КРИПЕРА", new ItemStack(ModItems.CREEPER_MASK.get()),
            "§4§lМАСКА ВОИНА", new ItemStack(ModItems.WARRIOR_MASK.get())
        ).addLeft("§2💣 Маска Крипера§0:\n• §5Рецепт росписи§0: зелёная краска на пустой заготовке.\n• §6Активация§0: пассивно в слоте маски [M] или в слоте шлема.\n• §aЭффект§0: §2невидимость§0! Пока маска надета, вы полностью скрыты от монстров и игроков.")
         .addRight("§4⚔️ Маска Воина§0:\n• §5Рецепт росписи§0: красная краска на пустой заготовке.\n• §6Активация§0: пассивно в слоте маски [M] или в слоте шлема.\n• §aЭффект§0: §4Сила II + Сопротивление§0 — сокрушайте врагов усиленными ударами в ближнем бою.")
        );

        // ── Разворот 10: Бесхитростные маски (Хил / Шахтёр) ──
        spreads.add(new Spread(
            "§5§lМАСКА ИСЦЕЛЕНИЯ", new ItemStack(ModItems.HEALING_MASK.get()),
            "§6§lМАСКА ШАХТЁРА", new ItemStack(ModItems.MINER_MASK.get())
        ).addLeft("§5💖 Маска Исцеления§0:\n• §5Рецепт росписи§0: фиолетовая краска на пустой заготовке.\n• §6Активация§0: пассивно в слоте маски [M] или в слоте шлема.\n• §aЭффект§0: §dпостоянная регенерация + 2 дополнительных сердца§0 жизненной силы.")
         .addRight("§6⛏️ Маска Шахтёра§0:\n• §5Рецепт росписи§0: коричневая краска на пустой заготовке.\n• §6Активация§0: пассивно в слоте маски [M] или в слоте шлема.\n• §aЭффект§0: §6Спешка II§0 для сверхбыстрой прокладки туннелей и добычи руды.")
        );

        // ── Разворот 11: СИНТЕЗ ВЕЛИКИХ МАСОК ──
        spreads.add(new Spread(
            "§5§lСИНТЕЗ ВЕЛИКИХ МАСОК", new ItemStack(ModItems.ENHANCED_BLANK_MASK.get()),
            "§d§lРЕЦЕПТЫ СИНТЕЗА", new ItemStack(ModItems.EGO_MASK.get())
        ).addLeft("§8Синтез на Столе Масок.")
         .addLeft("§0Положите §5усиленную заготовку маски§0 на стол (ПКМ) и нанесите §d2 зачарованные краски подряд (ПКМ)§0.")
         .addLeft("§0После 1-й краски заготовка переходит в состояние трансмутации. 2-я краска завершает синтез.")
         .addLeft("§cВеликим Маскам нужны особые ритуалы пробуждения!§0")
         .addRight("§0Двухслойные сочетания:")
         .addRight("§5🟣 Фиолетовая + ⚪ Белая§0 ➔\n§5Эго-Маска§0 (перенос души, паук)")
         .addRight("§8⚫ Чёрная + 🔴 Красная§0 ➔\n§2Маска Мертвеца§0 (некромантия)")
         .addRight("§6🟤 Коричневая + ⚫ Чёрная§0 ➔\n§4Маска Кукловода§0 (власть над приспешниками)")
         .addRight("§b🌌 Голубая + 🟣 Фиолетовая§0 ➔\n§5Маска Странника§0 (разломы Пустоты)")
        );

        // ── Разворот 12: ЭГО-МАСКА: ПРИВЯЗКА ──
        spreads.add(new Spread(
            "§5§lЭГО-МАСКА: ПРИВЯЗКА", new ItemStack(ModItems.EGO_MASK.get()),
            "§5§lРИТУАЛ СМЕРТИ", new ItemStack(Items.f_42589_)
        ).addLeft("§8Слияние маски с душой игрока.")
         .addLeft("§51. Синтез§0: создайте Эго-Маску на столе (фиолетовая + белая).")
         .addLeft("§52. Варка Зелья Души§0: сварите зелье из воды и одного из 6 скалковых предметов Древнего города.")
         .addLeft("§53. Надевание§0: наденьте спящую маску на лицо.")
         .addRight("§54. Приём зелья§0: выпейте сваренное Зелье Души.")
         .addRight("§45. Испытание смертью§0: умрите в маске. Если зелье совпадает с сидом мира — маска привязывается навсегда (§aSoulBound: true§0), и вы перерождаетесь в новом теле!")
         .addRight("§cШок отторжения§0: снять привязанную маску, не переселив душу, — смертельно!")
        );

        // ── Разворот 13: Зелье души ──
        spreads.add(new Spread(
            "§5§lВАРКА ЗЕЛЬЯ ДУШИ", new ItemStack(Items.f_42589_),
            "§3§lСКАЛКОВЫЕ РЕАГЕНТЫ", new ItemStack(Items.f_220224_)
        ).addLeft("§5Варка Зелья привязки души§0:\n• §9Основа§0: бутылочка воды в варочной стойке или котле.\n• §3Реагент§0: один из 6 предметов Древнего города.\n\n§8(В каждом сиде мира единственный рабочий ингредиент выбирается случайно!)§0")
         .addRight("§36 возможных ингредиентов§0:\n1. §b🌌 Скалк§0\n2. §b📡 Скалковый сенсор§0\n3. §b💠 Скалковый катализатор§0\n4. §b🌿 Скалковая жила§0\n5. §b🔊 Скалковый крикун§0\n6. §b💎 Осколок эха§0")
        );

        // ── Разворот 14: HOST POSSESSION & DOLL VESSELS ──
        spreads.add(new Spread(
            "§2§lВСЕЛЕНИЕ В НОСИТЕЛЯ", new ItemStack(ModItems.WOODEN_DOLL.get()),
            "§6§lКУКЛЫ-СОСУДЫ", new ItemStack(ModItems.COPPER_DOLL.get())
        ).addLeft("§8Переселение сознания в любую плоть.")
         .addLeft("§5Шаги вселения§0:\n1. Ослабьте моба ниже §c50% HP§0 (боссов — <15%).\n§4§l2. СНИМИТЕ МАСКУ!§0\n§cСначала НУЖНО снять Эго-Маску с головы!§0 Это запускает §4Отделение души§0 (20 с, чтобы войти в тело, иначе смерть!).\n3. Моба окутывают призрачные §bчастицы души§0.\n4. §6ПКМ или удар§0 по мобу — и его тело ваше!")
         .addLeft("§2Итог§0: вы полностью становитесь существом — получаете его здоровье, атаки и подвижность (полёт, лазание)!")
         .addRight("§6Куклы-манекены для безопасной жизни§0:")
         .addRight("§6• Деревянная кукла§0:\nЛёгкая, держится на воде, но уязвима к огню.")
         .addRight("§c• Глиняная кукла§0:\n24 HP, огнеупорна, но хрупка при падении (2.5x урона).")
         .addRight("§6• Медная кукла§0:\n40 HP, +8 брони, заряжается от молнии, но §4ИДЁТ КО ДНУ§0 в воде.")
        );

        // ── Разворот 15: NECROMANCY ALTAR ──
        spreads.add(new Spread(
            "§4§lАЛТАРЬ НЕКРОМАНТИИ", new ItemStack(ModItems.DEAD_MASK.get()),
            "§4§lРИТУАЛ 3 ВОЛН", new ItemStack(Items.f_41951_)
        ).addLeft("§8Пробуждение Маски Мертвеца.")
         .addLeft("§41. Платформа алтаря 3x3§0:\n• 4 угла: §5плачущий обсидиан§0\n• 4 стороны: §8песок душ§0\n• Центр: §8костный блок§0")
         .addLeft("§42. Подготовка§0: поставьте Стол Масок в центр и положите на него Маску Мертвеца.")
         .addRight("§43. Подношения (ПКМ по столу)§0:\n1. §8Мембрана фантома§0\n2. §8Роза визера§0\n3. §5Приготовленный паучий глаз§0\n4. §6Тотем бессмертия§0")
         .addRight("§44. Битва с ордой§0: убейте моба на алтаре. Отразите §c3 яростные волны нежити§0, чтобы навсегда пробудить маску!")
        );

        // ── Разворот 16: УНИКАЛЬНЫЕ ФИЗИОЛОГИЯ И РУНЫ НЕКРОМАНТА ──
        spreads.add(new Spread(
            "§2§lФИЗИОЛОГИЯ НЕЖИТИ", new ItemStack(ModItems.DEAD_MASK.get()),
            "§2§lРУНЫ МЕРТВЕЦА", new ItemStack(ModItems.RUNE_MIST_STEP.get())
        ).addLeft("§8Физиология пробуждённого мертвеца.")
         .addLeft("§0• §2Питание душами§0: обычная еда недоступна. Утоляйте голод гнилой плотью или убивая живых существ.")
         .addLeft("§0• §6Уязвимость к солнцу§0: без шлема вы загораетесь под прямыми солнечными лучами.")
         .addLeft("§0• §8Союз нежити§0: нежить нейтральна к вам.")
         .addLeft("§0• §4Некротическая стойкость§0: повышенная устойчивость к отбрасыванию и физическим травмам.")
         .addRight("§54 древние руны Мертвеца§0:\n• §5Туманный Шаг [X]§0: растворитесь в кладбищенском тумане. Свободный полёт, проход сквозь стены, 100% неуязвимость! На ур. III насылает на мобов безумие.\n• §4Кровавое Безумие§0: чем меньше HP, тем выше скорость (до +45%) и урон (до +180%).\n• §8За Гранью Смерти§0: смертельный удар превращает вас в зомби со щитом (2–4 удара). Последний удар превращает в скелета. Полное исцеление возвращает человеческий облик!\n• §2Хранитель Душ§0: собирает души при убийствах (до 10). [X] выпускает снаряды душ или усиливает вас; на ур. III в крайнем случае запускает катаклизм Сверхновой Душ!")
        );

        // ── Разворот 17: СИНТЕЗ PUPPETEER MASK / ОСКОЛОК МИНИ-БОССА ──
        spreads.add(new Spread(
            "§4§lКУКЛОВОД: СИНТЕЗ", new ItemStack(ModItems.PUPPETEER_MASK.get()),
            "§4§lОСКОЛОК МИНИ-БОССА", new ItemStack(ModItems.PUPPETEER_MASK_SHARD.get())
        ).addLeft("§8Повелитель живых марионеток.")
         .addLeft("§51. Синтез§0: Стол Масок (коричневая + чёрная).")
         .addLeft("§cОбычные мобы не пробуждают маску!§0 Нужна древняя реликвия.")
         .addRight("§42. Охота на маскарад§0:\n• Наденьте спящую маску во время §4Кровавого Маскарада§0.\n• Убейте §610 мобов в масках§0, чтобы призвать §4Босса-Кукловода§0!")
         .addRight("§53. Пробуждение осколком§0:\nПобедите босса, добудьте §dОсколок Маски Кукловода§0 и §6нажмите ПКМ осколком по маске§0, чтобы пробудить её навсегда!")
        );

        // ── Разворот 18: PUPPETEER: ШЕСТЬ МАРИОНЕТОК ──
        spreads.add(new Spread(
            "§5§lАРМИЯ МАРИОНЕТОК", new ItemStack(ModItems.PUPPET_MASK.get()),
            "§6§lНИТИ КУКЛОВОДА", new ItemStack(ModItems.RUNE_PUPPET_LINK.get())
        ).addLeft("§8Создание верных марионеток.")
         .addLeft("§01. Наденьте §dпробуждённую Маску Кукловода§0.")
         .addLeft("§02. Ослабьте врага до §c<50% HP§0 (появятся фиолетовые частицы).")
         .addLeft("§03. Возьмите §dМаску Марионетки§0 и §6нажмите ПКМ по врагу§0 — он восстанет вашим верным приспешником (до §c6 марионеток§0)!")
         .addRight("§5🪢 Нить Кукловода и руны§0:\n• §dРуна Нити Кукловода§0: связывает хозяина и марионеток астральными нитями! Получаемый урон делится поровну между хозяином и приспешниками (поглощается до 85% урона)!\n• §6Возврат Маски§0: запечатайте приспешника в маске (Shift+ПКМ) или бросьте её, как снежок.\n• §cПосмертный Взрыв§0: погибая, приспешники взрываются, нанося 18 ед. магического урона.\n• §aЗаражение§0: убитые приспешниками жертвы становятся новыми марионетками.")
        );

        // ── Разворот 19: ПРОБУЖДЕНИЕ В ПУСТОТЕ / РУИНЫ ПУСТОТЫ ──
        spreads.add(new Spread(
            "§5§lПРОБУЖДЕНИЕ В ПУСТОТЕ", new ItemStack(ModItems.WANDERER_MASK.get()),
            "§5§lРУИНЫ ПУСТОТЫ", new ItemStack(Items.f_42584_)
        ).addLeft("§8Ритуал прыжка в бездну.")
         .addLeft("§51. Синтез§0: Стол Масок (голубая + фиолетовая).")
         .addLeft("§52. Прыжок в Пустоту§0: наденьте спящую маску и §dпрыгните в Пустоту§0 (в Крае или ниже Y=-64).")
         .addLeft("§0Маска спасёт вас от смерти и перенесёт в древние §5Руины Пустоты§0!")
         .addRight("§53. Найдите портал Разлома§0:\nИсследуйте заброшенные коридоры руин в измерении Пустоты, найдите светящийся портал возврата и шагните в него — маска пробудится навсегда!")
         .addRight("§8Маска Странника дарует власть над пространственными разломами.\n\n§cВнимание§0: без пробуждённой маски (или билета) разломы §4невидимы и неактивны§0!")
        );

        // ── Разворот 20: СОСУД РАЗЛОМА / ПОСТОЯННЫЙ РАЗЛОМ ──
        spreads.add(new Spread(
            "§d§lСОСУД РАЗЛОМА И РИТУАЛ", new ItemStack(ModItems.RIFT_VESSEL.get()),
            "§d§lПОСТОЯННЫЙ РАЗЛОМ", new ItemStack(Items.f_42729_)
        ).addLeft("§8Управление искажениями ткани пространства.")
         .addLeft("§5Сосуд Разлома§0:\n• Рецепт: 1 голубой порошок + 3 стекла + 1 стеклянная бутылочка.\n• §6ПКМ по блуждающему разлому§0 — поймайте его и заточите в сосуде!")
         .addLeft("§5✦ Связанные Парные Разломы§0:\nОбъедините §62 наполненных сосуда§0 на верстаке и получите 2 связанных сосуда — они открывают портал между 2 точками!")
         .addRight("§d✦ Ритуал Постоянного Разлома§0:\nБросьте на землю вместе §5кристалл Края§0 и §bнаполненный Сосуд Разлома§0!")
         .addRight("§0Пространственная молния поглощает оба предмета и стабилизирует §dПостоянный Разлом измерений§0, который остаётся открытым навсегда!")
         .addRight("§c✦ Портальная Бомба§0:\nРецепт: 1 сосуд + 1 порох + 1 жемчуг + 1 динамит.")
        );

        // ── Разворот 21: БОЙ С BOSS — BLOOD MASQUERADE ──
        spreads.add(new Spread(
            "§4§lКРОВАВЫЙ МАСКАРАД", new ItemStack(ModItems.BLOOD_PUPPET_MASK.get()),
            "§4§lБОСС-КУКЛОВОД", new ItemStack(ModItems.PUPPETEER_MASK_SHARD.get())
        ).addLeft("§8Редкая багровая ночь.")
         .addLeft("§4С наступлением ночи один раз появляется предупреждение§0. Монстры надевают маски с горящими красными глазами и получают +75% HP, +4 к урону атаки и скорость.")
         .addLeft("§610 убийств мобов маскарада призывают Босса-Кукловода!§0")
         .addRight("§4Мини-босс Кукловод§0:\nПарит над ареной, призывает волны яростных марионеток и стреляет лучами душ.")
         .addRight("§6Награды за победу§0:\nОсколок Маски Кукловода (для пробуждения маски), Сердца Души и сверхредкие древние руны.")
        );

        // ── Разворот 22: СПЕЦИАЛЬНЫЕ РУНЫ ЭГО (1) ──
        spreads.add(new Spread(
            "§5§lРУНЫ: ЭГО-МАСКА (1)", new ItemStack(ModItems.RUNE_SPIDER_ESCAPE.get()),
            "§5§lРУНЫ: ЭГО-МАСКА (2)", new ItemStack(ModItems.RUNE_MASK_THROW.get())
        ).addLeft("§d🕷️ Паучий Побег (I–III)§0:\n• §5Ур. I§0: после смерти маска превращается в паука на 20 с (пролезает в §6щели высотой 1 блок§0, ползает по стенам).\n• §5Ур. II§0: 35 с + Скорость II.\n• §5Ур. III§0: 50 с + §6клавиша [Q]§0 — превращайтесь в паука по своей воле в любой момент!\n\n§5⚡ Быстрое улучшение§0: руна в руке по ПКМ мгновенно впитывается надетой Эго-Маской!")
         .addRight("§c🎯 Бросок Маски [X]§0:\nНаведитесь на ослабленного врага (<50% HP) на расстоянии до 32 блоков и нажмите §6[X]§0 — маска летит как снаряд и мгновенно вселяется в цель!")
        );

        // ── Разворот 23: РУНЫ ЭГО: ЗВЕРИНЫЙ ДУХ / ПЕРЕНОС ДУШИ ──
        spreads.add(new Spread(
            "§6§lЗВЕРИНЫЙ ДУХ", new ItemStack(ModItems.RUNE_BEAST_POSSESSION.get()),
            "§d§lПЕРЕНОС ДУШИ", new ItemStack(ModItems.RUNE_SOUL_TRANSFER.get())
        ).addLeft("§6🐺 Звериный Дух («Эго»)§0:\nСнимает с Эго-Маски запрет на диких существ!\n\nПозволяет вселяться в волков, оцелотов, медведей, пауков, железных големов и разорителей!")
         .addRight("§d💫 Перенос Души (Куклы Вуду)§0:\n1. Поместите §dМаску Марионетки§0 на манекен, стойку для брони или Стол Масок.\n2. Нажмите §6ПКМ Куклой Вуду§0 по цели в маске, чтобы создать связь!\n3. С зачарованием «Перенос Души» нажмите §6ПКМ привязанной Куклой Вуду§0 — ваше сознание перенесётся в куклу на любом расстоянии!")
        );

        // ── Разворот 24: РУНА МИМИКРИИ / РУНЫ PUPPETEER (1) ──
        spreads.add(new Spread(
            "§5§lМИМИКРИЯ", new ItemStack(ModItems.RUNE_MIMICRY.get()),
            "§4§lРУНЫ: КУКЛОВОД (1)", new ItemStack(ModItems.RUNE_INFECTION.get())
        ).addLeft("§5🎭 Руна Мимикрии§0:\nВселяясь в любое существо (зомби, скелета, паука, голема, жителя и т. д.), вы получаете все его характеристики и способности, но §6СОХРАНЯЕТЕ ОБЫЧНЫЙ СКИН И МОДЕЛЬ ИГРОКА§0!")
         .addRight("§a☣️ Заражение (эпидемия)§0:\nКогда ваша марионетка убивает врага, тот превращается в новую марионетку (расходуется маска из инвентаря)!\n\n§6🐺 Звериный Дух§0:\nПозволяет обращать волков, медведей, пауков, оцелотов, големов и разорителей в свою свиту приспешников!")
        );

        // ── Разворот 25: СПЕЦИАЛЬНЫЕ РУНЫ PUPPETEER + МАРИОНЕТОЧНЫЕ НИТИ ──
        spreads.add(new Spread(
            "§6§lВОЗВРАТ МАСКИ", new ItemStack(ModItems.RUNE_MASK_RECALL.get()),
            "§d§lНИТИ КУКЛОВОДА", new ItemStack(ModItems.RUNE_PUPPET_LINK.get())
        ).addLeft("§6🪀 Возврат Маски (I–II)§0:\n• §6Ур. I (запечатывание)§0: Shift+ПКМ по марионетке запечатывает её в предмет-маску в инвентаре с полным запасом HP! ПКМ по земле выпускает её снова.\n\n• §6Ур. II (бросок)§0: ПКМ бросает маску во врага, как снежок. Марионетка появляется прямо на цели в ярости (+4 к урону)!")
         .addRight("§d🔗 Руна Нити Кукловода§0:\nУрон, получаемый игроком, §4делится поровну§0 между хозяином и всеми живыми марионетками в радиусе 32 блоков! С 6 марионетками урон снижается на ~85% (марионетки принимают удары на себя, защищая хозяина)!\n\n§c💥 Руна Посмертного Взрыва§0:\nПогибая, марионетка взрывается в радиусе 5 блоков (§418 ед. магического урона§0 врагам, не задевая хозяина и союзников)!")
        );

        // ── Разворот 26: СПЕЦИАЛЬНЫЕ РУНЫ DEAD MAN (1) / (2) ──
        spreads.add(new Spread(
            "§2§lРУНЫ: МЕРТВЕЦ (1)", new ItemStack(ModItems.RUNE_MIST_STEP.get()),
            "§2§lРУНЫ: МЕРТВЕЦ (2)", new ItemStack(ModItems.RUNE_SOUL_KEEPER.get())
        ).addLeft("§5👻 Туманный Шаг (I–III) [X]§0:\n• §5Ур. I–II§0: нажатие [X] превращает вас в призрачный туман (полёт, проход сквозь блоки, 100% неуязвимость).\n• §5Ур. III§0: пролетая сквозь мобов, вы насылаете на них §4Туманное безумие на 12 с§0 (мобы атакуют друг друга!).\n\n§4🩸 Кровавое Безумие (I–III)§0:\nЧем меньше у вас HP — тем выше скорость (+45%) и урон атаки (до §c+180% урона§0)!")
         .addRight("§2💀 Хранитель Душ (I–III)§0:\n• §5Ур. I§0: собирает души при убийствах (до 10). Нажмите §6[X]§0, чтобы усилить себя.\n• §5Ур. II§0: нажмите §6[X]§0, чтобы выпустить заряд душ, или §6[Shift+X]§0, чтобы усилить себя!\n• §5Ур. III (Сверхновая Душ)§0: при HP < 25% автоматически срабатывает §bСверхновая Душ§0, наносит 51 ед. урона и спасает вам жизнь!\n\n§8☠️ За Гранью Смерти (I–III)§0:\nВместо гибели вы превращаетесь в §2зомби§0 с 4 HP и щитом на §62/3/4 удара§0 (последний удар превращает в §fскелета§0). Восстановите 100% HP, чтобы вернуться!")
        );

        // ── Разворот 27: СПЕЦИАЛЬНЫЕ РУНЫ WANDERER (1) / (2) ──
        spreads.add(new Spread(
            "§b§lРУНЫ: СТРАННИК (1)", new ItemStack(ModItems.RUNE_VOID_CORRIDOR.get()),
            "§b§lРУНЫ: СТРАННИК (2)", new ItemStack(ModItems.RUNE_RIFT_MASTER.get())
        ).addLeft("§5🚪 Коридор Пустоты (I–III)§0:\nПКМ Ключом Пустоты по двери открывает Коридор Пустоты. ПКМ наполненным Сосудом Разлома по двери коридора связывает её с местом в мире!\n\n§5Вместимость дверей§0:\n• §6Ур. I§0: 4 двери\n• §6Ур. II§0: 8 дверей\n• §6Ур. III§0: 12 дверей\n\n§d📦 Хранилище Пустоты (I–III)§0:\nShift+ПКМ по эндер-сундуку переносит в личную кладовую Пустоты!\n\n§5Размеры кладовой§0:\n• §6Ур. I§0: 7x7 блоков\n• §6Ур. II§0: 11x11 блоков\n• §6Ур. III§0: 15x15 блоков\n\n§6Билет Пустоты§0 открывает совместный доступ друзьям!")
         .addRight("§b🌀 Руна Повелителя Разломов§0:\nДарует полную власть над червоточинами:\n• Позволяет §6бросать Сосуды Разлома§0 для мгновенного открытия разлома!\n• Позволяет создавать и использовать §dПарные Разломы§0 (двусторонние порталы между базами).\n• Открывает §cПортальные Бомбы§0 (чёрные дыры, сокрушающие врагов).")
        );

        // ── Разворот 28: КУКЛЫ ВУДУ / ХОТКЕИ ──
        spreads.add(new Spread(
            "§6§lКУКЛЫ ВУДУ", new ItemStack(ModItems.VOODOO_DOLL.get()),
            "§1§lГОРЯЧИЕ КЛАВИШИ", new ItemStack(Items.f_42522_)
        ).addLeft("§8Ментальная связь сквозь измерения.")
         .addLeft("§01. Поместите §dМаску Марионетки§0 на куклу, стойку для брони или Стол Масок.")
         .addLeft("§02. Нажмите §6ПКМ Куклой Вуду§0 по цели, чтобы создать связь.")
         .addLeft("§53. Активация§0: ПКМ Куклой Вуду с надетой Эго-Маской (Перенос Души) мгновенно переносит ваше сознание в куклу или открывает удалённый обзор!")
         .addRight("§1Раскладка клавиш§0:")
         .addRight("§0• §6[M]§0: гардероб масок")
         .addRight("§0• §6[X]§0: способность (Бросок Маски, Туманный Шаг)")
         .addRight("§0• §6[V]§0: быстрое меню проекции души")
         .addRight("§0• §6[Q]§0: сброс в паука (Паучий Побег ур. III)")
         .addRight("§0• §6[ПКМ с руной]§0: мгновенное улучшение (Эго-Маска)")
        );

        // ── Разворот 29: ЯДРА УСИЛЕНИЯ / РЕГЕНЕРАЦИЯ ──
        spreads.add(new Spread(
            "§1§lЯДРА УСИЛЕНИЯ КУКОЛ", new ItemStack(ModItems.GUARDIAN_CORE.get()),
            "§2§lРЕМОНТ И РЕГЕНЕРАЦИЯ", new ItemStack(ModItems.MENDING_CORE.get())
        ).addLeft("§8Усиление кукол-марионеток Ядрами Души.")
         .addLeft("§0ПКМ ядром по поставленной кукле устанавливает его (не более §63 улучшений§0 на куклу). §6Shift+ПКМ ножницами§0 извлекает последнее ядро.")
         .addLeft("§1Способности ядер§0:\n• §9Ядро Стража§0: режим патруля; атакует враждебных мобов в радиусе 15 блоков (+6 брони, +4 урона). При вселении: §9Сопротивление II§0 + §cСила I§0.\n• §6Кинетическое Ядро§0: +8% скорости, убирает замедление в воде. При вселении: §6Скорость II§0 + §aПрыгучесть II§0.\n• §aЯдро Починки§0: лечит 1 HP/3 с. Аварийный стазис при смерти. При вселении: §aРегенерация I§0.\n• §5Ядро Возмездия§0: в ответ на удар выпускает ударную волну души.")
         .addRight("§2Регенерации нет — только ремонт§0:")
         .addRight("§0Куклы (и игроки, вселившиеся в кукол) §4НЕ МОГУТ лечиться естественным путём§0 от еды или насыщения без §aЯдра Починки§0!")
         .addRight("§6Ремонт материалами§0:\n• §6Деревянная кукла§0: доски (+4 HP), брёвна (+8 HP).\n• §6Медная кукла§0: медный слиток (+8 HP), медный блок (+30 HP).\n• §6Глиняная кукла§0: кирпич / ком глины (+5 HP), кирпичи / терракота (+15 HP).\n• В мире: ПКМ материалом по повреждённой кукле.\n• Внутри куклы: ПКМ материалом в руке чинит ваше собственное тело-марионетку!")
        );

        // ── Разворот 30: РЕЖИМ СТРАЖА / ПОЗЫ И СНАРЯЖЕНИЕ ──
        spreads.add(new Spread(
            "§6§lИИ РЕЖИМА СТРАЖА", new ItemStack(ModItems.GUARDIAN_CORE.get()),
            "§5§lПОЗЫ И СНАРЯЖЕНИЕ", new ItemStack(ModItems.WOODEN_DOLL.get())
        ).addLeft("§8Автоматическое поведение телохранителя.")
         .addLeft("§0С §9Ядром Стража§0 кукла становится бдительным часовым:\n• Следит за радиусом 15 блоков.\n• Когда приближаются монстры, оживает с анимацией бега и атакует кулаками или оружием.\n• §6Возврат на пост§0: когда все угрозы устранены, кукла идёт прямо к своим исходным координатам, выравнивает взгляд и замирает в позе статуи!")
         .addRight("§5Позы и снаряжение§0:")
         .addRight("§0• §612 поз статуи§0: Shift + ПКМ пустой рукой переключает позы (Страж, Бой, Мыслитель, Наступление и др.).\n• §6Снаряжение§0: ПКМ оружием, щитом, бронёй или маской надевает их на куклу.\n• §6Снятие§0: ПКМ пустой рукой снимает снаряжение по порядку (оружие -> щит -> броня -> маска).")
        );

        // ── Разворот 31: ВЕЛИКАЯ МАСКА КУЗНИ + КУЗНЕЧНЫЙ МОЛОТ ──
        spreads.add(new Spread(
            "§6§lВЕЛИКАЯ МАСКА КУЗНИ", new ItemStack(ModItems.FORGE_MASK.get()),
            "§c§lКОВКА И ИНФУЗИЯ", new ItemStack(ModItems.FORGE_HAMMER.get())
        ).addLeft("§8Древняя реликвия священного огня и высшего мастерства.")
         .addLeft("§5Зал Реликвии§0:\nПокоится на §6Алтаре-гробнице§0 в Астральном подземелье, скованная цепями душ.")
         .addLeft("§4Пробуждение (Зеркальное отражение)§0:\nНадев спящую маску, вы попадаете на Арену Пустоты против §c«Вашего Отражения»§0! Победа над ним пробуждает маску.")
         .addLeft("§6Пробуждённые силы§0:\n• §cПолная невосприимчивость§0 к огню и лаве.\n• §6Тепловая починка§0: лава медленно чинит предметы в руках и броню.\n• §eШкала Жара Кузни§0: заряжается, когда вы стоите в лаве/огне или подкладываете топливо в наковальню.\n• Открывает §cРитмичную ковку на наковальне§0 и §5Алхимию котла§0!")
         .addRight("§8Священный ритуал ковки на наковальне.")
         .addRight("§6Ковка шаг за шагом§0:\n1. §6Закрепите снаряжение§0: ПКМ оружием/бронёй по наковальне в Маске Кузни.\n2. §6Вложите материал§0: ПКМ редким материалом (незерит, осколок эха, алмаз, аметист, стержень ифрита и др.). Расходует 20 Жара Кузни.\n3. §eМини-игра «Ритм молота»§0: держите §6Кузнечный Молот§0 в руке. Бейте в такт (PERFECT/GOOD, не более 5 промахов)!\n4. §cЗакалка§0: на 20, 42, 64, 85 и 103 ударе металл перегревается — ПКМ §6ведром лавы§0 по наковальне, чтобы закалить его и продолжить!\n5. §aРанги и получение§0: ранги §eF → D → C → B → A → S (113 ударов)§0. В любой момент начиная с ранга F §6Shift + ПКМ пустой рукой§0 по наковальне забирает шедевр с 3D-гравировкой на клинке!")
        );

        // ── Разворот 32: ИНФУЗИИ (1) / (2) ──
        spreads.add(new Spread(
            "§6§lИНФУЗИИ: ОГОНЬ И ПУСТОТА", new ItemStack(Items.f_42418_),
            "§d§lИНФУЗИИ: КРИСТАЛЛ И РАЗЛОМ", new ItemStack(Items.f_42415_)
        ).addLeft("§8Каталог материалов для инфузии на наковальне.")
         .addLeft("§41. Незерит (§6Сердце Магмы / Панцирь§4)§0:\n• §cОружие§0: +5 огненного урона, поджигает цель на 6 с.\n• §eБроня§0: невосприимчивость к огню/лаве, поджигает и отбрасывает атакующих.")
         .addLeft("§12. Осколок эха (§bЭхо Пустоты / Эгида§1)§0:\n• §cОружие§0: криты высвобождают звуковой удар Хранителя (+8 чистого урона и мощное отбрасывание).\n• §eБроня§0: при HP <35% звуковой рёв отбрасывает всех врагов, ослепляет их и лечит вас.")
         .addLeft("§c3. Стержень ифрита (§6Огненный вихрь / Аура§c)§0:\n• §cОружие§0: круговой взмах пламени на 360 градусов по всем мобам в радиусе 4 блоков.\n• §eБроня§0: огненные шипы наносят атакующим 4 ед. огненного урона.")
         .addRight("§54. Аметист (§dКристальный резонанс§5)§0:\n• §cОружие§0: цепочка комбо (+15% урона за удар). 5-й удар взрывается звоном и наносит +12 доп. урона!\n• §eБроня§0: 25% шанс отразить 100% входящего урона.")
         .addRight("§25. Жемчуг Края (§5Пространственный разрез§2)§0:\n• §cОружие§0: атака крадучись телепортирует за спину врага (+60% крит. урона в спину).\n• §eБроня§0: при получении урона телепортирует назад, даруя невидимость и скорость.")
         .addRight("§b6. Алмаз (§9Алмазная бритва / Бастион§b)§0:\n• §cОружие§0: +25% крит. урона и кровотечение, пробивающее броню.\n• §eБроня§0: постоянное снижение физического урона на 20%.")
        );

        // ── Разворот 33: ИНФУЗИИ (3) / (4) ──
        spreads.add(new Spread(
            "§3§lИНФУЗИИ: ПРИЛИВ И ЖИЗНЬ", new ItemStack(Items.f_42695_),
            "§c§lИНФУЗИИ: КИНЕТИКА И ИССУШЕНИЕ", new ItemStack(Items.f_42451_)
        ).addLeft("§37. Призмарин (§bОкеанский прилив / Грация§3)§0:\n• §cОружие§0: +5 урона в воде/под дождём, подбрасывание гейзером и Замедление III.\n• §eБроня§0: сила источника и грация дельфина в воде; замедляет атакующих на суше.")
         .addLeft("§a8. Изумруд (§2Удар наживы / Нажива§a)§0:\n• §cОружие§0: вампиризм (лечит на 20% нанесённого урона) + доп. опыт и выпадение изумрудов.\n• §eБроня§0: постоянная регенерация здоровья.")
         .addLeft("§19. Лазурит (§9Тайный прилив / Барьер§1)§0:\n• §cОружие§0: 35% шанс поразить молнией, левитацией или глубокой заморозкой.\n• §eБроня§0: -40% урона от магии, яда и иссушения + появление сфер опыта.")
         .addRight("§e10. Редстоун (§cКинетическая перегрузка / Ядро§e)§0:\n• §cОружие§0: бег копит заряд; на 100% выпускает цепную молнию по 3 врагам (+8 урона).\n• §eБроня§0: +20% к скорости бега; в ответ на удар бьёт электрическим разрядом.")
         .addRight("§011. Череп визер-скелета (§8Руина иссушения / Вуаль§0)§0:\n• §cОружие§0: накладывает Иссушение II и Слабость II на 6 с (-30% к атаке/защите врага).\n• §eБроня§0: полная невосприимчивость к иссушению; атакующие получают Иссушение II и Слабость.")
         .addRight("§6Заметка кузнеца§0:\n§8Применяйте любой из 11 материалов через §6ПКМ§8 по наковальне после закрепления оружия или брони.")
        );

        // ── Разворот 34: РУНЫ АРХИТЕКТОРА (1) / АЛХИМИКА (2) ──
        spreads.add(new Spread(
            "§6§lРУНА: АРХИТЕКТОР", new ItemStack(ModItems.RUNE_REALITY_ARCHITECT.get()),
            "§d§lРУНА: АЛХИМИК", new ItemStack(ModItems.RUNE_ALCHEMIST.get())
        ).addLeft("§8Древняя руна космического созидания.")
         .addLeft("§6Архитектор Реальности§0:\n§cСовместима только с: §6Великой Маской Кузни§0.\n\n§5Архитектурная проекция§0:\nДержите Кузнечный Молот, надев Маску Кузни, чтобы проецировать чертежи и возводить их прямо в мире из блоков карьера!")
         .addLeft("§6Управление молотом§0:\n• §6ПКМ в воздух§0: ставит якорь проекции и меняет масштаб.\n• §6Shift + ПКМ по сундуку/карьеру§0: привязывает хранилище ресурсов для подачи строительных материалов.")
         .addRight("§8Священная трансмутация материи.")
         .addRight("§dРуна Алхимика§0:\n§cСовместима только с: §6Великой Маской Кузни§0.\n\n§5Уровни зачарования§0:\n• §6Ур. I§0: открывает §5Алхимию котла§0 (растворение предметов в мерцающие эссенции и трансмутация блоков в кипящей воде).\n• §6Ур. II§0: открывает §dАрхитектурную трансмутацию§0! Блоки проецируемого чертежа превращаются в материал эссенции.")
         .addRight("§6Применение§0:\nНанесите руну на Маску Кузни на §5Столе Масок§0 или нажмите §6ПКМ руной§0, надев Маску Кузни.")
        );

        // ── Разворот 35: АЛХИМИЯ КОТЛА / ТРАНСМУТАЦИЯ ──
        spreads.add(new Spread(
            "§5§lАЛХИМИЯ КОТЛА", new ItemStack(Items.f_42544_),
            "§d§lТРАНСМУТАЦИЯ МАТЕРИИ", new ItemStack(ModItems.RUNE_ALCHEMIST.get())
        ).addLeft("§8Священное искусство трансмутации материалов.")
         .addLeft("§51. Кипящий котёл§0:\nПоставьте котёл с водой над источником жара (§6огонь, огонь душ, костёр, лава, магма§0). Вода закипит, пуская пар и пузыри.")
         .addLeft("§62. Условия и жар§0:\n• Наденьте §6Великую Маску Кузни§0, зачарованную руной §dАлхимика§0 (или держите руну).\n• Действия расходуют §6Жар Кузни§0! Стойте в огне/лаве или подкладывайте топливо в наковальню, чтобы восполнить жар.")
         .addRight("§d3. Ритуал растворения и трансмутации§0:\n• §6Шаг 1 (погружение)§0: ПКМ предметом или блоком по кипящей воде (алмаз, незерит, обсидиан, золото, мёд, слизь, светокамень и др.).\n• §6Шаг 2 (растворение душой)§0: ПКМ §bДушой§0 (15 жара) или §5Душой босса§0 (25 жара). Материал растворяется в ослепительно сияющую эссенцию!\n• §6Шаг 3 (трансмутация блоков)§0: ПКМ стаком обычных блоков (камень, земля, доски...) по кипящей эссенции. Блоки мгновенно превращаются в §dАлхимически трансмутированные блоки§0, перенимая облик и свойства эссенции!\n• §5Сила II ступени§0: наполняет проекции Архитектора Реальности трансмутированной материей!")
        );

        // ── Разворот 36: СКИНЫ МАСОК (1) / (2) ──
        spreads.add(new Spread(
            "§6§lСКИНЫ МАСОК", new ItemStack(Items.f_42055_),
            "§e§lДЖЕК И ОГОНЬ ДУШ", new ItemStack(ModItems.FORGE_MASK.get())
        ).addLeft("§8Визуальные преображения священных масок.")
         .addLeft("§6Нанесение скинов на Столе Масок§0:\n1. Положите готовую маску на §5Стол Масок§0 (§6ПКМ маской§0).\n2. Нажмите особой §6зачарованной краской§0 (или предметом душ) по столу, чтобы изменить её облик!\n3. Скин меняет 3D-модель маски, текстуры и атмосферные эффекты частиц, сохраняя все руны и силы.")
         .addLeft("§bСмывание краски§0:\n• ПКМ §bбутылочкой воды§0 по столу смывает краску и возвращает маске классический облик.")
         .addRight("§6🎃 Маска Мертвеца: Светильник Джека§0:\n• §5Рецепт§0: положите §4Маску Мертвеца§0 на стол + §6оранжевая краска§0.\n• §eОблик§0: огненно сияющая резная тыква с частицами тлеющих углей.\n\n§b🔥 Великая Маска Кузни: Огонь Душ§0:\n• §5Рецепт§0: положите §6Великую Маску Кузни§0 на стол + §bголубая краска§0 (или факел/фонарь/песок/почва душ)!\n• §eОблик§0: внутренний горн пылает холодным лазурным огнём душ, а внешний шлем остаётся из цельной тёмной стали.\n\n§8(Любой скин можно смыть на столе бутылочкой воды)")
        );

        // ── Разворот 37: ИНЖЕНЕРНЫЕ ПЛАНЫ (1) / АРХИТЕКТОР II (2) ──
        spreads.add(new Spread(
            "§6§lСВОИ ЧЕРТЕЖИ", new ItemStack(ModItems.CUSTOM_BLUEPRINT.get()),
            "§b§lАРХИТЕКТОР РЕАЛЬНОСТИ II", new ItemStack(ModItems.RUNE_REALITY_ARCHITECT.get())
        ).addLeft("§8Создание и запись собственных построек.")
         .addLeft("§61. Создание чертежа§0:\nНа верстаке: §9зачарованная синяя краска§0 (сверху) + §9лазурит§0 (в центре) + §fбумага§0 (снизу).")
         .addLeft("§52. Запись построек§0:\n• С чертежом в руке нажмите ПКМ по точке A, затем по точке B, чтобы охватить постройку (до 32x32x32).\n• ПКМ в воздух открывает §6экран названия чертежа§0. Введите название и сохраните!\n• Сразу выберите любой из §b6 слотов круга§0, чтобы сохранить в него свой чертёж.")
         .addRight("§b3. Обновлённое управление стройкой§0:\n• §bСКМ (колесо мыши)§0: открывает §6круговое меню чертежей на 6 слотов§0 — выберите, что строить!\n• §dПрокрутка колеса§0: меняет §dсмещение по высоте (уровень Y)§0 вверх и вниз.\n• §aПКМ (молот)§0: фиксирует цель / начинает стройку.\n• §3ЛКМ (молот)§0: задаёт зону карьера для блоков.\n• §eКлавиша [V]§0: поворачивает чертёж на 90°.\n• §cShift + ПКМ§0: сбрасывает цель / выделение.\n• §5Карьер и трансмутация§0: блоки карьера расходуются как есть. Алхимик II трансмутирует их!")
        );

    }


    /**
     * Rebuilds the book and then registers three buttons, through m_142416_, whose handlers change
     * currentSpread. The button positions use the same centring formula that m_88315_ repeats each
     * frame, so they line up with the drawn book while the screen size is unchanged.
     */
    @Override
    protected void m_7856_() {
        // Rebuilds spreads in whatever language isRussian reports now. The clear inside
        // initSpreads keeps the list at 38 entries however many times this runs.
        initSpreads();

        // The book is 330 wide and 216 high, centred on screen; each page is 165 wide.
        int gx = (this.f_96543_ - SPREAD_WIDTH) / 2;
        // Integer division drops any odd leftover. When f_96543_ is 427, gx = (427 - 330) / 2 =
        // 48, leaving 48 pixels on the left and 49 on the right. A value smaller than 330 gives a
        // negative gx, so the book extends past both sides.
        int gy = (this.f_96544_ - SPREAD_HEIGHT) / 2;

        // ▶ is placed at gx + 302, gy + 194 with size 24 by 18, set through m_252987_, just inside
        // the bottom corner of the right page. It advances only while currentSpread <
        // spreads.size() - 1, so it stops at 37 and plays no sound when pressed on the last
        // spread.
        this.m_142416_(Button.m_253074_(Component.m_237113_("§l▶"), b -> {
            // size() - 1 is read at press time, so the bound follows the list as it stands after
            // any rebuild. With an empty list the bound would be -1, and a press does nothing.
            if (currentSpread < spreads.size() - 1) {
                currentSpread++;
                // The sound plays only after the index has actually changed, so it signals a real
                // page turn.
                playPageTurnSound();
            }
        }).m_252987_(gx + SPREAD_WIDTH - 28, gy + SPREAD_HEIGHT - 22, 24, 18).m_253136_());

        // ◀ sits at gx + 4 on the same bottom row as ▶. It steps back only while currentSpread >
        // 0, so the index never goes negative and no sound plays when pressed on the contents.
        this.m_142416_(Button.m_253074_(Component.m_237113_("§l◀"), b -> {
            if (currentSpread > 0) {
                currentSpread--;
                playPageTurnSound();
            }
        }).m_252987_(gx + 4, gy + SPREAD_HEIGHT - 22, 24, 18).m_253136_());

        // The contents button at gx + 153 is 24 pixels wide, so it spans gx + 153 to gx + 177 and
        // is centred on the page fold at gx + 165.
        this.m_142416_(Button.m_253074_(Component.m_237113_("§l📖"), b -> {
            // Unlike the arrows, this has no bound check: it always sets 0 and always plays the
            // sound, even when spread 0 is already showing.
            currentSpread = 0;
            playPageTurnSound();
        }).m_252987_(gx + 165 - 12, gy + SPREAD_HEIGHT - 22, 24, 18).m_253136_());
    }

    /**
     * Plays SoundEvents.f_11713_ through this.f_96541_.f_91074_ with arguments 0.8f and 1.0f. Both
     * objects are null-checked first, so a button press while either is null changes the spread
     * without any sound.
     */
    private void playPageTurnSound() {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_5496_(SoundEvents.f_11713_, 0.8f, 1.0f);
        }
    }

    /**
     * Draws one frame from the current state with nothing cached, so an index change from a button
     * appears on the next call. The order matters: the backdrop first, then the book's rectangles
     * from back to front, then each page's content, and the super call last.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs before any book drawing, so whatever it draws lies underneath the frame
        // and pages.
        this.m_280273_(graphics);

        // Recomputes the same offsets as m_7856_ on every frame instead of storing them, so the
        // drawing follows the current f_96543_ and f_96544_. The buttons keep the positions
        // m_7856_ gave them.
        int gx = (this.f_96543_ - SPREAD_WIDTH) / 2;
        int gy = (this.f_96544_ - SPREAD_HEIGHT) / 2;


        // m_280509_ calls take two corners and a colour, and are drawn back to front. This outer
        // band reaches 5 pixels past the book on every side, from gx - 5 to gx + 335.
        graphics.m_280509_(gx - 5, gy - 5, gx + SPREAD_WIDTH + 5, gy + SPREAD_HEIGHT + 5, 0xFF22112C);
        // Second band, 3 pixels out, drawn over the first so that only a 2-pixel ring of the outer
        // band stays visible around it.
        graphics.m_280509_(gx - 3, gy - 3, gx + SPREAD_WIDTH + 3, gy + SPREAD_HEIGHT + 3, 0xFFB8860B);
        // Left paper runs from gx to gx + 159, stopping 6 pixels short of the fold at gx + 165.
        // 165 here and below is a literal half of SPREAD_WIDTH. Changing SPREAD_WIDTH alone would
        // leave the fold, the right page, its text and the contents button at the old middle.
        graphics.m_280509_(gx, gy, gx + 165 - 6, gy + SPREAD_HEIGHT, 0xFFFAF0D8);
        // Gutter strip 12 pixels wide, from gx + 159 to gx + 171, centred on the fold and filling
        // the space between the two papers.
        graphics.m_280509_(gx + 165 - 6, gy, gx + 165 + 6, gy + SPREAD_HEIGHT, 0xFFD4C2A0);
        // A 2-pixel line from gx + 164 to gx + 166, drawn after the gutter so it sits on top of it
        // at the exact fold.
        graphics.m_280509_(gx + 165 - 1, gy, gx + 165 + 1, gy + SPREAD_HEIGHT, 0xFFB09C7A);

        // Right paper from gx + 171 to gx + 330, matching the left paper's width of 159 pixels
        // (330 - 171 = 159).
        graphics.m_280509_(gx + 165 + 6, gy, gx + SPREAD_WIDTH, gy + SPREAD_HEIGHT, 0xFFFAF0D8);

        // Bounds check before get. With an empty list or an out-of-range index the pages stay
        // blank instead of get throwing IndexOutOfBoundsException. The frame and paper above are
        // drawn either way.
        if (currentSpread >= 0 && currentSpread < spreads.size()) {
            Spread spread = spreads.get(currentSpread);

            // Left page origin, 10 pixels in from the book edge and 8 down. The icon, title,
            // separator and text are all placed relative to lx and ly.
            int lx = gx + 10;
            int ly = gy + 8;

            // An icon for which m_41619_ returns true is not drawn. The title position below uses
            // the same test, so the title and the icon gap always agree.
            if (!spread.leftIcon.m_41619_()) {
                graphics.m_280203_(spread.leftIcon, lx, ly);
            }

            // The title starts at lx + 20 when an icon is drawn and at lx when it is not. For
            // example, with gx = 48 the icon is at x = 58 and the title at x = 78.
            int lTitleX = spread.leftIcon.m_41619_() ? lx : lx + 20;
            // Drawn at ly + 4 as one line with no wrapping and no cut-off, so only the builder
            // strings limit its length.
            graphics.m_280056_(this.f_96547_, spread.leftTitle, lTitleX, ly + 4, 0x000000, false);

            // One-pixel rule at ly + 20, which is gy + 28, running from lx to gx + 153. It
            // separates the title from the text, which starts 5 pixels lower at ly + 25.
            graphics.m_280509_(lx, ly + 20, gx + 165 - 12, ly + 21, 0x448A2BE2);

            // Cursor for the next text row. It keeps advancing even after rows stop being drawn,
            // which is what the cut-off test below relies on.
            int textY = ly + 25;
            // Paragraphs are walked in addLeft order on three levels: forced lines, then wrapped
            // rows, then a gap after the paragraph.
            for (String paragraph : spread.leftParagraphs) {
                // split("\n") turns a paragraph into its forced lines. Interior empty strings are
                // kept, so "a\n\nb" gives "a", "", "b", while String.split drops trailing empty
                // strings, so "a\n" gives only "a".
                for (String line : paragraph.split("\n")) {
                    // Each forced line is wrapped to CONTENT_WIDTH by m_92923_ into a list of
                    // rows. A line wider than 140 pixels becomes several rows, and each row
                    // advances the cursor.
                    List<FormattedCharSequence> wrapped = this.f_96547_.m_92923_(
                            FormattedText.m_130775_(line), CONTENT_WIDTH
                    );
                    // Every wrapped row gets a fixed 9-pixel slot, whether or not it ends up
                    // drawn.
                    for (FormattedCharSequence seq : wrapped) {
                        // A row is drawn only if its bottom fits at or above gy + 194, where the
                        // buttons start. Rows begin at gy + 33 and step by 9, so without paragraph
                        // gaps rows from gy + 33 to gy + 186 are drawn, 18 in all. The next row at
                        // gy + 195 is skipped because 195 + 9 > 194.
                        if (textY + 9 <= gy + SPREAD_HEIGHT - 22) {
                            graphics.m_280649_(this.f_96547_, seq, lx, textY, 0x111111, false);
                        }
                        // The cursor grows even for skipped rows. Once one row fails the test,
                        // every later row on this page fails too.
                        textY += 9;
                    }
                }
                // The 3-pixel gap comes after each paragraph, not after each forced line. Lines
                // split by "\n" therefore sit closer together than separate addLeft entries.
                textY += 3;
            }

            // Right page origin, 12 pixels past the fold at gx + 165. That is 6 pixels into the
            // right paper starting at gx + 171, whereas left text starts 10 pixels into its paper.
            int rx = gx + 165 + 12;
            int ry = gy + 8;

            // The same m_41619_ test as the left page decides whether the right icon is drawn at
            // rx, ry.
            if (!spread.rightIcon.m_41619_()) {
                graphics.m_280203_(spread.rightIcon, rx, ry);
            }

            // Like the left title, this shifts 20 pixels right only when an icon is drawn beside
            // it.
            int rTitleX = spread.rightIcon.m_41619_() ? rx : rx + 20;
            graphics.m_280056_(this.f_96547_, spread.rightTitle, rTitleX, ry + 4, 0x000000, false);

            // The right separator runs from rx to gx + 320, ending 10 pixels short of the book's
            // outer edge, while the left one ends 12 pixels before the fold.
            graphics.m_280509_(rx, ry + 20, gx + SPREAD_WIDTH - 10, ry + 21, 0x448A2BE2);

            // Separate cursor for the right page. Both cursors start at gy + 33, so the two pages'
            // rows line up until their paragraph gaps differ.
            int rTextY = ry + 25;
            for (String paragraph : spread.rightParagraphs) {
                // Forced lines are split exactly as on the left page, including the dropping of
                // trailing empty strings.
                for (String line : paragraph.split("\n")) {
                    List<FormattedCharSequence> wrapped = this.f_96547_.m_92923_(
                            FormattedText.m_130775_(line), CONTENT_WIDTH
                    );
                    for (FormattedCharSequence seq : wrapped) {
                        // Same gy + 194 limit as the left page, so the right page also shows at
                        // most 18 rows of text, and fewer once paragraph gaps are counted.
                        if (rTextY + 9 <= gy + SPREAD_HEIGHT - 22) {
                            graphics.m_280649_(this.f_96547_, seq, rx, rTextY, 0x111111, false);
                        }
                        rTextY += 9;
                    }
                }
                // This mirrors the left page's 3-pixel gap. Changing one gap without the other
                // puts the two pages' rows out of line.
                rTextY += 3;
            }

            // Two page numbers per spread: spread 0 shows 1 and 2, spread 5 shows 11 and 12, and
            // the last spread, 37, shows 75 and 76.
            int leftNum = currentSpread * 2 + 1;
            int rightNum = currentSpread * 2 + 2;
            // The left number is drawn at lx, gy + 202, below the text cut-off at gy + 194. The §
            // code at the front of the string is passed through with it.
            graphics.m_280056_(this.f_96547_, "§8" + leftNum, lx, gy + SPREAD_HEIGHT - 14, 0x555555, false);
            // The right number is drawn at gx + 310, 20 pixels in from the book's right edge, on
            // the same row as the left number.
            graphics.m_280056_(this.f_96547_, "§8" + rightNum, gx + SPREAD_WIDTH - 20, gy + SPREAD_HEIGHT - 14, 0x555555, false);
        }

        // Called last, so what the base class draws, including the three buttons added in m_7856_,
        // lands on top of the paper and text.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Overrides m_7043_ so that it returns false on every call, whatever the screen's state.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
