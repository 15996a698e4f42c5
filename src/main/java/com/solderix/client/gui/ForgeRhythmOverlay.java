package com.solderix.client.gui;

import com.solderix.client.ClientAnvilForgeManager;
import com.solderix.item.ModItems;
import com.solderix.network.SoldeRixNetwork;
import com.solderix.network.packet.ForgeRhythmStrikeC2SPacket;
import com.solderix.sound.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Client-side HUD and input judge for the anvil rhythm minigame. All state is static, so only one
 * forging session is tracked at a time. The strike gate drawn here mirrors the timing windows used
 * in tryStrike.
 */
public class ForgeRhythmOverlay implements IGuiOverlay {

    public static final ForgeRhythmOverlay INSTANCE = new ForgeRhythmOverlay();

    // Core rhythm note representation
    public static class RhythmNote {
        public final int index;
        public final int direction; // -1 means left to right, 1 means right to left
        public final int requiredButton; // 0 = Left, 1 = Right, 2 = Space
        /**
         * targetTime is mutable so a lava pause can push the remaining notes later. Once struck or
         * missed is set, the note is never judged or drawn again.
         */
        public long targetTime;
        public boolean struck = false;
        public boolean missed = false;

        public RhythmNote(int index, int direction, int requiredButton, long targetTime) {
            this.index = index;
            this.direction = direction;
            this.requiredButton = requiredButton;
            this.targetTime = targetTime;
        }
    }

    // Beat timestamps in milliseconds from the start of the forge music
    public static final long[] SONG_TIMESTAMPS = {
            2480, 3580, 4640, 5520, 6340, 8960, 10080, 11140, 17160, 21020, 22000,
            25320, 26240, 27080, 27900, 29040, 29860, 30720, 33900, 35000, 37900,
            38700, 42480, 43600, 46260, 47320, 51040, 52140, 53220, 54300, 55380,
            56300, 57500, 58580, 59680, 60460, 61820, 62880, 63920, 65019, 67180,
            68240, 69260, 71440, 72200, 73020, 79940, 81060, 81840, 84280, 85840,
            86440, 87000, 87640, 88280, 88840, 89600, 90700, 91460, 92300, 93100,
            93660, 94440, 95220, 96880, 97440, 98000, 98660, 99240, 99860, 100440,
            101180, 102440, 103040, 103640, 104760, 105680, 106720, 107340, 107940, 108880,
            109960, 111020, 112100, 112920, 113880, 114720, 115520, 116360, 118500, 119580,
            120640, 121700, 122780, 123600, 124360, 127020, 128100, 128880, 130240, 131340,
            132380, 133180, 137320, 137880, 141200, 142360, 145580, 146200, 146760, 148440,
            149000, 150980
    };

    /**
     * Tracks which session the current note list belongs to. A different position rebuilds the
     * notes in syncRhythmTrack.
     */
    private static BlockPos activeSessionPos = null;
    private static List<RhythmNote> activeNotes = null;
    private static long musicStartTime = 0;
    private static boolean wasNeedsLava = false;
    private static long lavaPauseStartTime = 0;
    private static long lastStrikeTime = 0;
    private static int combo = 0;
    private static int perfectHits = 0;
    private static int goodHits = 0;
    private static int missHits = 0;
    // Strike feedback popup
    private static int feedbackRating = -99; // 2=EPIC RIPOSTE 1=GREAT STRIKE 0=MISS -1=LAVA FIRST -2=TOO EARLY -3=WRONG KEY
    private static int feedbackTimer = 0;


    // Active music sound instance, kept so it can be stopped
    private static SimpleSoundInstance musicInstance = null;

    /**
     * Clears the lava pause flag together with the music, so a later resume does not shift note
     * targets a second time.
     */
    public static void stopMusic() {
        if (wasNeedsLava) {
            Minecraft.m_91087_().m_91106_().m_120407_();
            wasNeedsLava = false;
        }
        if (musicInstance != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(musicInstance);
            musicInstance = null;
        }
    }

    /**
     * Clears everything, including musicStartTime, so the next session anchors its notes to a
     * freshly started song.
     */
    public static void resetSession() {
        if (wasNeedsLava) {
            Minecraft.m_91087_().m_91106_().m_120407_();
            wasNeedsLava = false;
        }
        stopMusic();
        activeSessionPos = null;
        activeNotes = null;
        musicStartTime = 0;
        lavaPauseStartTime = 0;
        combo = 0;
        perfectHits = 0;
        goodHits = 0;
        missHits = 0;
        feedbackRating = -99;
        feedbackTimer = 0;
    }

    /**
     * Builds one note per chart entry, offset from startTime. The section bounds 26/46/80/103 must
     * match getTravelTime.
     */
    public static List<RhythmNote> generateNotes(long startTime, int totalStrikes) {
        List<RhythmNote> notes = new ArrayList<>();
        // The chart has 113 entries, so at most 113 notes are built whatever totalStrikes says.
        // With zero or negative strikes the list is empty.
        int count = Math.min(totalStrikes, SONG_TIMESTAMPS.length);

        for (int i = 0; i < count; i++) {
            long targetTime = startTime + SONG_TIMESTAMPS[i];
            int btn;
            int dir;

            // Beautiful structured chart patterns for each section
            if (i < 26) {
                // Calm Verse (beats 1-26)
                if (i % 8 == 7) {
                    // i % 8 == 7 only holds for odd i, so these space notes always get direction
                    // 1.
                    btn = 2; // Space jump
                    dir = (i % 2 == 0) ? -1 : 1;
                } else {
                    btn = (i % 2 == 0) ? 0 : 1; // Alternating L and R steady strikes
                    dir = (i % 2 == 0) ? -1 : 1;
                }
            } else if (i < 46) {
                // Lighter Chorus (beats 27-46)
                int sub = (i - 26) % 8;
                // Repeats every 8 notes: L, L, R, Space from the left, R, R, L, Space from the
                // right.
                if (sub == 0 || sub == 1 || sub == 6) {
                    btn = 0;
                    dir = -1; // Left hammers
                } else if (sub == 2 || sub == 4 || sub == 5) {
                    btn = 1;
                    dir = 1; // Right hammers
                } else {
                    btn = 2;
                    dir = (sub == 3) ? -1 : 1; // Space dashes
                }
            } else if (i < 80) {
                // Energetic Verse (beats 47-80)
                int sub = (i - 46) % 6;
                // Repeats every 6 notes: L, R, L, Space from the left, R, Space from the right.
                if (sub == 0 || sub == 2) {
                    btn = 0;
                    dir = -1;
                } else if (sub == 1 || sub == 4) {
                    btn = 1;
                    dir = 1;
                } else {
                    btn = 2;
                    dir = (sub == 3) ? -1 : 1;
                }
            } else if (i < 103) {
                // Dramatic Chorus (beats 81-103)
                int sub = (i - 80) % 4;
                // Repeats every 4 notes: L, R, L, then Space from the right.
                if (sub == 0) { btn = 0; dir = -1; }
                else if (sub == 1) { btn = 1; dir = 1; }
                else if (sub == 2) { btn = 0; dir = -1; }
                else { btn = 2; dir = 1; }
            } else {
                // Bridge & Finale Rush (beats 104-113) - fast alternating pattern and space jumps
                int sub = i - 103;
                // sub runs 0..9 over the last ten entries: L R L R L R, Space, R, Space, Space.
                if (sub == 9 || sub == 8 || sub == 6) {
                    btn = 2; // Space jumps
                    dir = (sub % 2 == 0) ? -1 : 1;
                } else {
                    btn = (sub % 2 == 0) ? 0 : 1;
                    dir = (sub % 2 == 0) ? -1 : 1;
                }
            }

            notes.add(new RhythmNote(i, dir, btn, targetTime));
        }
        return notes;
    }

    /**
     * Milliseconds a note takes to cross the 118 px approach. Shorter values move notes faster and
     * also narrow the hit windows in milliseconds.
     */
    public static long getTravelTime(int noteIndex) {
        if (noteIndex < 26) return 900; // Gorgeous stretched 900ms travel in calm verse
        if (noteIndex < 46) return 750;
        if (noteIndex < 80) return 620;
        if (noteIndex < 103) return 550;
        return 480;
    }

    /**
     * Builds or reuses the note list and turns needsLava edges into pause and resume. tryStrike
     * returns before calling this while lava is needed, so the pause is usually detected by the
     * render path.
     */
    private static void syncRhythmTrack(ClientAnvilForgeManager.ClientSession session) {
        long now = System.currentTimeMillis();

        if (activeSessionPos == null || !activeSessionPos.equals(session.pos) || activeNotes == null) {
            activeSessionPos = session.pos;
            // Only used when no music start was recorded. Otherwise notes line up with the song
            // start set in renderOverlay.
            if (musicStartTime == 0) {
                musicStartTime = now; // Fallback when the music has not been started yet
            }
            activeNotes = generateNotes(musicStartTime, session.totalStrikes);
            if (wasNeedsLava) {
                Minecraft.m_91087_().m_91106_().m_120407_();
            }
            wasNeedsLava = false;
            combo = 0;
            perfectHits = 0;
            goodHits = 0;
            // A rebuilt list starts from the server's miss count, so misses survive a rebuild.
            missHits = session.missCount;
        } else {
            // The local count can run ahead of the server, so it is never lowered.
            missHits = Math.max(missHits, session.missCount);
        }

        Minecraft mc = Minecraft.m_91087_();

        // Automatic music pausing while lava quenching is required (needsLava sync from server)
        if (session.needsLava && !wasNeedsLava) {
            // Lava just became required -> pause the song instantly!
            wasNeedsLava = true;
            // Remembers when the pause began so the resume branch can measure its length.
            lavaPauseStartTime = now;
            mc.m_91106_().m_120391_();
        } else if (!session.needsLava && wasNeedsLava) {
            // Lava just quenched -> resume the song and dynamic target shifting!
            wasNeedsLava = false;
            long pausedMs = now - lavaPauseStartTime;
            // Only notes from strikeProgress onward are shifted. Earlier notes keep their times.
            // For example, a 3000 ms pause moves every remaining target 3000 ms later.
            if (pausedMs > 0 && activeNotes != null) {
                // Shift all future targets to compensate for the paused sound engine
                for (int i = session.strikeProgress; i < activeNotes.size(); i++) {
                    activeNotes.get(i).targetTime += pausedMs;
                }
            }
            mc.m_91106_().m_120407_();
        }
    }

    public static boolean tryStrike(net.minecraft.core.BlockPos pos) {
        return tryStrike(pos, 0);
    }

    public static boolean tryStrike(net.minecraft.core.BlockPos pos, int buttonPressed) {
        long now = System.currentTimeMillis();
        // Cooldown to absorb raw hits releases and avoid double actions
        if (now - lastStrikeTime < 220) return false;

        // Set before any other check, so a call within 220 ms of a previous one is refused even if
        // that one returned false.
        lastStrikeTime = now;
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) return false;

        // Same 6.0 radius as the overlay, so strikes only count for the session being shown.
        ClientAnvilForgeManager.ClientSession session = ClientAnvilForgeManager.getNearestSession(player, 6.0);
        if (session == null || !session.hasMaterial) return false;

        // Rejected without touching any note or the miss count. Notes are also not auto-missed
        // while lava is needed.
        if (session.needsLava) {
            feedbackRating = -1; // LAVA FIRST
            feedbackTimer = 25;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11937_, 0.8f, 0.7f));
            return false; // Cannot strike yet, lava hasn't quenched!
        }

        syncRhythmTrack(session);
        if (activeNotes == null) return false;

        // Find the nearest uncompleted and un-missed note
        RhythmNote closest = null;
        long closestDist = Long.MAX_VALUE;

        // Picks the unjudged note nearest in absolute time. A note slightly past its target can
        // win over the next upcoming one.
        for (RhythmNote n : activeNotes) {
            if (n.struck || n.missed) continue;
            long d = Math.abs(now - n.targetTime);
            if (d < closestDist) {
                closestDist = d;
                closest = n;
            }
        }

        if (closest == null) return false;

        long diff = now - closest.targetTime;
        long travel = getTravelTime(closest.index);
        // Converts time offset into pixels from the gate centre. For example, 60 ms off with 900
        // ms travel gives 60/900*118 ≈ 7.9 px.
        float pixelDist = Math.abs((float)diff / travel) * 118.0f;

        // If we are hitting the note too early (note is still traveling a long distance to center), reject instantly
        if (diff < 0 && pixelDist > 18.5f) {
            // An early press is refused without consuming the note. A late press past the same
            // distance is judged as a miss below.
            feedbackRating = -2; // TOO EARLY / TOO FAST
            feedbackTimer = 14;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.FORGE_ANVIL_HIT.get(), 0.65f, 0.2f));
            return false;
        }

        // Input matching check!
        if (closest.requiredButton != buttonPressed) {
            // Wrong mouse/key input! Break combo, mark as miss, play hurt sound
            closest.missed = true;
            // Any wrong button consumes the note as a miss, even when the timing was right.
            combo = 0;
            missHits++;
            feedbackRating = -3; // WRONG KEY DETECTED
            feedbackTimer = 22;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.FORGE_ANVIL_HIT.get(), 0.5f, 0.25f));
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12346_, 0.9f, 0.3f));

            // Report the failed key press to the server as quality 0
            SoldeRixNetwork.INSTANCE.sendToServer(new ForgeRhythmStrikeC2SPacket(session.pos, 0, 0.0f));

            // Only stops the music here. The next render sees five misses and resets the session.
            if (missHits >= 5) {
                stopMusic();
            }
            return true;
        }

        // MATCHING SPOT HIT EVALUATION! Super smooth and welcoming:
        int quality = 0; // 0=MISS, 1=GOOD, 2=PERFECT
        // Windows are 8 px for 2 and 18.5 px for 1. At 900 ms travel that is about ±61 ms and ±141
        // ms. At 480 ms it is about ±33 ms and ±75 ms.
        if (pixelDist <= 8.0f) {
            quality = 2;
            closest.struck = true;
            combo++;
            perfectHits++;
            feedbackRating = 2; // EPIC RIPOSTE
            feedbackTimer = 22;
            // baseP grows by 0.02 per note index, e.g. 1.05 at index 0 and 2.05 at index 50.
            float baseP = 1.05f + (closest.index * 0.02f);
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.FORGE_ANVIL_HIT.get(), baseP + 0.15f, 0.32f));
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.8f, 0.18f));
        } else if (pixelDist <= 18.5f) {
            quality = 1;
            closest.struck = true;
            combo++;
            goodHits++;
            feedbackRating = 1; // GREAT STRIKE
            feedbackTimer = 22;
            float baseP = 0.95f + (closest.index * 0.02f);
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.FORGE_ANVIL_HIT.get(), baseP, 0.26f));
        } else {
            quality = 0;
            closest.missed = true;
            combo = 0;
            missHits++;
            feedbackRating = 0; // MISS
            feedbackTimer = 22;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.FORGE_ANVIL_HIT.get(), 0.6f, 0.2f));
        }

        // Sync precise press/eval details to server for quality and progress sync
        SoldeRixNetwork.INSTANCE.sendToServer(new ForgeRhythmStrikeC2SPacket(session.pos, quality, 0.5f));

        return true;
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        renderOverlay(graphics, screenWidth, screenHeight);
    }

    public static void renderOverlay(GuiGraphics graphics, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        // These cases clear all session state rather than just hiding the overlay.
        if (player == null || mc.f_91066_.f_92062_) {
            resetSession();
            return;
        }

        // Check if the player is holding the Forge Hammer or Lava Bucket! (main-hand or off-hand)
        boolean holdingHammer = player.m_21205_().m_150930_(ModItems.FORGE_HAMMER.get()) || player.m_21206_().m_150930_(ModItems.FORGE_HAMMER.get());
        boolean holdingLava = player.m_21205_().m_150930_(Items.f_42448_) || player.m_21206_().m_150930_(Items.f_42448_);
        ClientAnvilForgeManager.ClientSession session = ClientAnvilForgeManager.getNearestSession(player, 6.0);

        // The session is over once strikeProgress reaches totalStrikes.
        if (session == null || !session.hasMaterial || session.strikeProgress >= session.totalStrikes) {
            resetSession();
            return;
        }

        // Stop song and hide when neither the hammer nor the lava bucket is held
        if (!holdingHammer && !holdingLava) {
            // Only the music stops. Notes, counts and combo are kept for when the hammer or bucket
            // is held again.
            stopMusic();
            return;
        }

        // Restart the music if it stopped but we are still forging
        if (musicInstance == null || !mc.m_91106_().m_120403_(musicInstance)) {
            musicInstance = SimpleSoundInstance.m_119755_(ModSounds.FORGE_MUSIC.get(), 1.0f, 1.0f);
            mc.m_91106_().m_120367_(musicInstance);
            // Runs before syncRhythmTrack so a newly built note list is anchored to this start. An
            // existing list has its unjudged notes re-anchored to it.
            musicStartTime = System.currentTimeMillis();
            if (activeNotes != null) {
                for (RhythmNote n : activeNotes) {
                    if (!n.struck && !n.missed) n.targetTime = musicStartTime + SONG_TIMESTAMPS[n.index];
                }
            }
        }

        syncRhythmTrack(session);
        if (activeNotes == null) return;

        long now = System.currentTimeMillis();

        // --- AUTOMATIC MISS DETECTION ---
        if (!session.needsLava) {
            // Skipped while lava is needed so paused notes cannot expire.
            for (RhythmNote n : activeNotes) {
                if (n.struck || n.missed) continue;
                long diff = now - n.targetTime;
                if (diff > 0) {
                    long travel = getTravelTime(n.index);
                    float pixelDist = (float)diff / travel * 118.0f;
                    // 22 px late is slightly beyond the 18.5 px good window. At 900 ms travel it
                    // is about 168 ms; at 480 ms about 89 ms. Several notes can be missed in one
                    // frame, each sending its own packet.
                    if (pixelDist > 22.0f) { // User had no input for the target -> Miss automatically
                        n.missed = true;
                        combo = 0;
                        missHits++;
                        feedbackRating = 0; // MISS
                        feedbackTimer = 20;
                        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.FORGE_ANVIL_HIT.get(), 0.65f, 0.2f));
                        SoldeRixNetwork.INSTANCE.sendToServer(new ForgeRhythmStrikeC2SPacket(session.pos, 0, 0.0f));
                        if (missHits >= 5) {
                            stopMusic();
                        }
                    }
                }
            }
        }

        // Five misses end the session; this matches the "/5" shown in the error counter.
        if (missHits >= 5) {
            resetSession();
            return;
        }

        // Check if song is completed
        boolean allNotesDone = true;
        for (RhythmNote n : activeNotes) {
            if (!n.struck && !n.missed) {
                allNotesDone = false;
                break;
            }
        }
        // The isEmpty check keeps an empty list from ending a session at once.
        if (allNotesDone && !activeNotes.isEmpty()) {
            long lastTarget = activeNotes.get(activeNotes.size() - 1).targetTime;
            // Waits 800 ms after the last target, which assumes the chart's last entry is its
            // latest.
            if (now > lastTarget + 800) {
                resetSession(); // Clear session after the music finishes!
                return;
            }
        }

        int barW = 260;
        int barH = 20;
        int cx = screenWidth / 2;
        int cy = screenHeight / 2 + 42;
        int x = cx - barW / 2;
        int y = cy;

        // --- RUNELIKE HAMMER PROGRESSION TOOL ---
        int cur = session.strikeProgress;
        int midStrike = session.totalStrikes / 2;

        // Combo meter and miss counter, floating above the bar
        int topY = y - 16;

        // Display Combo and Miss Errors
        String errorStr = "§7Errors: " + (missHits > 0 ? "§c" : "§a") + missHits + "§8/§75";
        graphics.m_280056_(mc.f_91062_, errorStr, x, topY, 0xFFFFFF, true);

        if (combo > 1) {
            String cmbStr = (combo >= 20 ? "§6🔥 §c§l" : (combo >= 10 ? "§6🔥 §e§l" : "§6⚡ §f")) + combo + " §6COMBO";
            graphics.m_280056_(mc.f_91062_, cmbStr, x + barW - mc.f_91062_.m_92895_(cmbStr), topY, 0xFFFFFF, true);
        }

        // Professional Struck Progress Tracker Line inset entirely neatly within the layout
        int progY = y - 5;
        int progH = 3;
        graphics.m_280509_(x, progY, x + barW, progY + progH, 0xFF14100E);
        // Math.max(1, …) avoids division by zero. For example, 50 of 113 strikes fills 50/113*260
        // ≈ 115 px.
        int fillW = (int)((float)cur / Math.max(1, session.totalStrikes) * barW);
        fillW = Math.max(0, Math.min(barW, fillW));
        if (fillW > 0) {
            graphics.m_280024_(x, progY, x + fillW, progY + progH, 0xFFFF9100, 0xFFFFD600);
            graphics.m_280509_(x + fillW - 1, progY, x + fillW, progY + progH, 0xFFFFFFFF); // Sharp bright marker tip
        }

        // Elegant Checkpoints
        int[] mStrikes = {20, 42, 64, 85, 103};
        int[] mColors = {0xFF9E9E9E, 0xFFCD7F32, 0xFFE0E0E0, 0xFFFFD700, 0xFF00E5FF};
        for (int m = 0; m < mStrikes.length; m++) {
            int mStrike = mStrikes[m];
            int mx = x + (int)((float)mStrike / session.totalStrikes * barW);
            // Checkpoints beyond totalStrikes are pinned to the last pixel of the bar.
            if (mx > x + barW - 1) mx = x + barW - 1;
            boolean reached = cur >= mStrike;
            int pipColor = reached ? mColors[m] : 0xFF4A403A;
            graphics.m_280509_(mx - 1, progY - 1, mx + 1, progY + progH + 1, pipColor);
        }

        // --- HARMONIC ALIENATED HAMMER BEAT TRACK ---
        // Heavy drop-shadow & dark border matching the anvil aesthetic
        graphics.m_280509_(x - 3, y - 3, x + barW + 3, y + barH + 3, 0x40000000);
        graphics.m_280509_(x - 2, y - 2, x + barW + 2, y + barH + 2, 0xFF0E0B09); // Slate metal trim
        graphics.m_280637_(x - 1, y - 1, barW + 2, barH + 2, 0xFF4D3F35); // Iron casing outline
        // Intense hammer spikes (studs) on corners
        graphics.m_280509_(x, y, x + 2, y + 2, 0xFFCD7F32);
        graphics.m_280509_(x, y, x + 1, y + 1, 0xFFFFE082);
        graphics.m_280509_(x + barW - 2, y, x + barW, y + 2, 0xFFCD7F32);
        graphics.m_280509_(x + barW - 2, y, x + barW - 1, y + 1, 0xFFFFE082);
        graphics.m_280509_(x, y + barH - 2, x + 2, y + barH, 0xFFCD7F32);
        graphics.m_280509_(x, y + barH - 2, x + 1, y + barH - 1, 0xFFFFE082);
        graphics.m_280509_(x + barW - 2, y + barH - 2, x + barW, y + barH, 0xFFCD7F32);
        graphics.m_280509_(x + barW - 2, y + barH - 2, x + barW - 1, y + barH - 1, 0xFFFFE082);

        // Dark gradient track background
        graphics.m_280024_(x, y, x + barW, y + barH, 0xFA151113, 0xFF0B090A);
        graphics.m_280024_(x + 10, y + barH / 2, cx - 18, y + barH / 2 + 1, 0x11FFA000, 0x66FFA000); // fluid fire flows left
        graphics.m_280024_(cx + 18, y + barH / 2, x + barW - 10, y + barH / 2 + 1, 0x66FFA000, 0x11FFA000); // right

        // Precise tech reference checkpoints (Tick ruler)
        for (int tick = 35; tick < 118; tick += 28) {
            graphics.m_280509_(cx - tick, y + barH / 2 - 2, cx - tick + 1, y + barH / 2 + 3, 0x22FFA000);
            graphics.m_280509_(cx + tick, y + barH / 2 - 2, cx + tick + 1, y + barH / 2 + 3, 0x22FFA000);
        }
        graphics.m_280056_(mc.f_91062_, "►", x + 5, y + barH / 2 - 4, 0x44FFA000, false);
        graphics.m_280056_(mc.f_91062_, "◄", x + barW - 11, y + barH / 2 - 4, 0x44FFA000, false);

        // 4. GOLDEN STRIKING GATE PERFECT FRAME
        int gLeft = cx - 18;
        int gRight = cx + 18;
        graphics.m_280509_(gLeft, y, gRight, y + barH, 0x22FFB300); // fire rim background
        graphics.m_280509_(gLeft - 1, y - 1, gLeft, y + barH + 1, 0x88FFB300);
        graphics.m_280509_(gRight, y - 1, gRight + 1, y + barH + 1, 0x88FFB300);
        graphics.m_280509_(gLeft, y, gRight, y + 1, 0x44FFB300);
        graphics.m_280509_(gLeft, y + barH - 1, gRight, y + barH, 0x44FFB300);

        // 5. PIXEL-PERFECT ALIGNMENT CROSSHAIR (STRIKE GATE PERFECT ZONE)
        int pLeft = cx - 8;
        int pRight = cx + 8;
        graphics.m_280024_(pLeft, y, pRight, y + barH, 0x5500E676, 0x3300C853); // radiant green gateway
        graphics.m_280509_(pLeft - 1, y - 2, pLeft, y + barH + 2, 0xFF00E676); // active highlight
        graphics.m_280509_(pRight, y - 2, pRight + 1, y + barH + 2, 0xFF00E676);
        graphics.m_280509_(pLeft, y - 1, pRight, y, 0xFFFFFFFF); // lines
        graphics.m_280509_(pLeft, y + barH, pRight, y + barH + 1, 0xFFFFFFFF);

        // Center guide anvil hooks
        graphics.m_280509_(cx - 1, y - 3, cx + 1, y + barH + 3, 0xFFFFFFFF);
        graphics.m_280509_(cx, y - 4, cx + 1, y - 3, 0xFF00E676);
        graphics.m_280509_(cx, y + barH + 3, cx + 1, y + barH + 4, 0xFF00E676);

        // Flash the strike gate in the color of the last rating
        if (feedbackTimer > 8) {
            // Alpha fades 16 per frame. A timer of 22 starts at 224 and reaches 16 at timer 9. A
            // timer of 14 gives only six frames.
            int flashAlpha = Math.min(255, (feedbackTimer - 8) * 16);
            int flashColor = switch (feedbackRating) {
                case 2 -> (flashAlpha << 24) | 0x00FF88; // Pure beautiful Jade Green
                case 1 -> (flashAlpha << 24) | 0xFFD600; // Gold
                case -1, -3, 0 -> (flashAlpha << 24) | 0xFF1744; // Red (lava needed, wrong key or miss)
                case -2 -> (flashAlpha << 24) | 0xFF9100; // Orange (too early)
                default -> 0; // No flash
            };
            if (flashColor != 0) {
                graphics.m_280509_(cx - 20, y, cx + 20, y + barH, flashColor);
            }
        }

        // Render Rising/Falling Rhythm Beats with stunning arcade-style arrows, borders and trails
        if (!session.needsLava) {
            for (RhythmNote n : activeNotes) {
                if (n.struck || n.missed) continue;

                long diff = n.targetTime - now;
                long travel = getTravelTime(n.index);
                // 1.0 means 118 px from the gate and 0 means on the gate. Negative values are past
                // the gate.
                float prog = (float)diff / travel; // range shrinks from 1.8 down to -0.35

                // Notes show from 1.8 travel times before the target. At 900 ms that is 1620 ms
                // early.
                if (prog > 1.8f || prog < -0.35f) continue;

                // Translate to physical X coordinate exactly responsive to translate speeds
                float visualProg = Math.max(-0.35f, Math.min(1.0f, prog));
                int nx;
                // Direction -1 places the note left of centre, moving right as prog shrinks.
                // Direction 1 mirrors that from the right.
                if (n.direction < 0) {
                    // Traveling Left to Right
                    nx = cx - (int)(visualProg * 118.0f);
                } else {
                    // Traveling Right to Left
                    nx = cx + (int)(visualProg * 118.0f);
                }

                int noteW = 16;
                int noteH = 14;
                int ny = y + (barH - noteH) / 2;

                int baseColor;
                int coreColor;
                int trailColor;
                String btnLetter;

                if (n.requiredButton == 2) {
                    baseColor = 0xFFFFD600; // Bright Gold
                    coreColor = 0xFFFFFDE7;
                    trailColor = 0x88FFD600;
                    btnLetter = "␣";
                } else if (n.requiredButton == 1) {
                    baseColor = 0xFFFF3D00; // Red
                    coreColor = 0xFFFFEBEE;
                    trailColor = 0x77FF3D00;
                    btnLetter = "R";
                } else {
                    baseColor = 0xFF00B0FF; // Light Blue
                    coreColor = 0xFFE1F5FE;
                    trailColor = 0x7700B0FF;
                    btnLetter = "L";
                }

                // High-speed directional motion tail trail
                int trailLen = n.index >= 18 ? 20 : 14;
                if (n.direction < 0) {
                    // Trail on the left
                    graphics.m_280024_(nx - noteW / 2 - trailLen, ny + 3, nx - noteW / 2, ny + noteH - 3, 0x00000000, trailColor);
                    graphics.m_280024_(nx - noteW / 2 - trailLen + 5, ny + 5, nx - noteW / 2, ny + noteH - 5, 0x00000000, 0x55FFFFFF & coreColor);
                } else {
                    // Trail on the right
                    graphics.m_280024_(nx + noteW / 2, ny + 3, nx + noteW / 2 + trailLen, ny + noteH - 3, trailColor, 0x00000000);
                    graphics.m_280024_(nx + noteW / 2, ny + 5, nx + noteW / 2 + trailLen - 5, ny + noteH - 5, 0x55FFFFFF & coreColor, 0x00000000);
                }

                // Solid core block
                graphics.m_280509_(nx - noteW / 2 + 1, ny, nx + noteW / 2 - 1, ny + noteH, baseColor);
                graphics.m_280509_(nx - noteW / 2, ny + 1, nx + noteW / 2, ny + noteH - 1, baseColor);

                // Solid 3D shading bounding lines
                graphics.m_280509_(nx - noteW / 2 + 1, ny, nx + noteW / 2 - 1, ny + 1, 0xAAFFFFFF); // top highlight
                graphics.m_280509_(nx - noteW / 2, ny + 1, nx - noteW / 2 + 1, ny + noteH - 1, 0x66FFFFFF); // left shine
                graphics.m_280509_(nx - noteW / 2 + 1, ny + noteH - 1, nx + noteW / 2 - 1, ny + noteH, 0x88000000); // bottom shade
                graphics.m_280509_(nx + noteW / 2 - 1, ny + 1, nx + noteW / 2, ny + noteH - 1, 0x66000000); // right shadow

                // Core glowy crystal-light center
                graphics.m_280509_(nx - noteW / 2 + 2, ny + 2, nx + noteW / 2 - 2, ny + noteH - 2, coreColor);

                // Render the required button's symbol on the note
                if (n.requiredButton == 2) {
                    // Space-key glyph drawn from bars
                    int sx = nx - 4;
                    int sy = ny + 8;
                    graphics.m_280509_(sx, sy, sx + 8, sy + 2, 0xFF221100);
                    graphics.m_280509_(sx, sy - 3, sx + 2, sy, 0xFF221100);
                    graphics.m_280509_(sx + 6, sy - 3, sx + 8, sy, 0xFF221100);
                } else {
                    // Button letter without drop-shadow
                    int letterColor = (n.requiredButton == 1) ? 0x4A0C00 : 0x001B3A;
                    graphics.m_280056_(mc.f_91062_, btnLetter, nx - mc.f_91062_.m_92895_(btnLetter) / 2, ny + 3, letterColor, false);
                }
            }
        }

        // Elegant Bottom Input Controls
        int botY = y + barH + 5;
        if (session.needsLava) {
            // Pulsing red warning frame when lava is needed
            float pulse = (float)(Math.sin(now / 110.0) * 0.5 + 0.5);
            int pulseRed = (int)(180 + pulse * 75);
            int pulseColor = 0xFF000000 | (pulseRed << 16) | 0x2200;

            // Flash red background
            graphics.m_280637_(x - 2, y - 2, barW + 4, barH + 4, pulseColor);
            graphics.m_280509_(x, y, x + barW, y + barH, ((int)(60 + pulse * 60) << 24) | 0x441100);

            // Unique epic lava quench warning banner
            int bannerW = 260;
            int bannerH = 24;
            int bx = cx - bannerW / 2;
            int by = botY + 4;

            graphics.m_280509_(bx, by, bx + bannerW, by + bannerH, 0xF0160804); // Dark background
            graphics.m_280637_(bx, by, bannerW, bannerH, pulseColor);

            String l1 = "§c§l🔥 LAVA QUENCHING REQUIRED! §f(RMB with Bucket)";
            String l2 = "§e⚡ Or retrieve weapon: §6[Shift + RMB empty hand]";
            graphics.m_280056_(mc.f_91062_, l1, cx - mc.f_91062_.m_92895_(l1) / 2, by + 3, 0xFFFFFF, true);
            graphics.m_280056_(mc.f_91062_, l2, cx - mc.f_91062_.m_92895_(l2) / 2, by + 13, 0xFFFFFF, true);
        } else {
            // Comfortable clear control guide string
            String keyHelp = "§8[ §bL: §7LMB §8| §cR: §7RMB §8| §e␣: §7Space §8]";
            graphics.m_280056_(mc.f_91062_, keyHelp, cx - mc.f_91062_.m_92895_(keyHelp) / 2, botY + 4, 0xFFFFFF, false);
        }

        // Only runs when the whole overlay is drawn. The early returns above leave the timer
        // unchanged.
        if (feedbackTimer > 0) feedbackTimer--;
    }
}
