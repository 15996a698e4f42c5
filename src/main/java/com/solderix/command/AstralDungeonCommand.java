/*
 * Registers two operator-level command roots, astraldungeon and dungeon, whose subtrees are
 * written out identically. Each branch reads the calling player from the source, calls one
 * AstralDungeonManager method and sends a translated feedback message. The bare root and enter
 * both call enterDungeon with values read from the player and its level. Showroom and gallery both
 * call buildShowroom, and build takes one word and hands it to buildSingleRoom. Every executed
 * branch returns 1.
 */
package com.solderix.command;

import com.solderix.world.AstralDungeonManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class AstralDungeonCommand {

    /**
     * Both roots are registered in this one call, astraldungeon first, so the dispatcher passed in
     * is the only place they end up.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> astralCmd = Commands.m_82127_("astraldungeon")
            .requires(source -> source.m_6761_(2))
            .executes(context -> {
                // The values passed to enterDungeon are read from the player and its level at the
                // moment the command runs, not stored anywhere beforehand.
                ServerPlayer player = context.getSource().m_81375_();
                AstralDungeonManager.enterDungeon(player, player.m_284548_().m_46472_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
                // The message is passed as a supplier, so the Component is only built if m_288197_
                // invokes it. Every dungeon message passes false as the second argument.
                context.getSource().m_288197_(() -> Component.m_237115_("command.solderix.dungeon_enter"), false);
                return 1;
            })
            .then(Commands.m_82127_("enter")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    AstralDungeonManager.enterDungeon(player, player.m_284548_().m_46472_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
                    context.getSource().m_288197_(() -> Component.m_237115_("command.solderix.dungeon_enter"), false);
                    return 1;
                })
            )
            .then(Commands.m_82127_("showroom")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    AstralDungeonManager.buildShowroom(player);
                    context.getSource().m_288197_(() -> Component.m_237115_("command.solderix.dungeon_showroom"), false);
                    return 1;
                })
            )
            .then(Commands.m_82127_("gallery")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    AstralDungeonManager.buildShowroom(player);
                    context.getSource().m_288197_(() -> Component.m_237115_("command.solderix.dungeon_showroom"), false);
                    return 1;
                })
            )
            .then(Commands.m_82127_("build")
                .then(Commands.m_82129_("room", StringArgumentType.word())
                    .suggests((ctx, builder) -> SharedSuggestionProvider.m_82967_(new String[]{
                        "arrival", "temple", "garden", "library", "gravity", "inverted", "rift", "guardian",
                        "liminal", "fractal", "crypt", "tower", "tomb", "stair", "spiral", "imperial",
                        "switchback", "cantilever", "lab", "mirror", "sunken", "trial", "observatory",
                        "corridor", "sim_overworld", "sim_end", "sim_nether", "sim_overworld", "sim_end", "sim_nether"
                    }, builder))
                    .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        // The argument is read back under the same "room" name it was declared
                        // with, and the two strings must match.
                        String room = StringArgumentType.getString(context, "room");
                        AstralDungeonManager.buildSingleRoom(player, room);
                        // Room is passed as an extra argument alongside the key, so the
                        // dungeon_build message can show the word the player typed.
                        context.getSource().m_288197_(() -> Component.m_237110_("command.solderix.dungeon_build", room), false);
                        return 1;
                    })
                )
            );

        // The alias below rebuilds this whole tree instead of pointing at it, so any new branch or
        // suggestion must be added in both places.
        dispatcher.register(astralCmd);

        // Carries the same permission level, branches, suggestion list and messages as
        // astraldungeon.
        LiteralArgumentBuilder<CommandSourceStack> dungeonAlias = Commands.m_82127_("dungeon")
            .requires(source -> source.m_6761_(2))
            .executes(context -> {
                ServerPlayer player = context.getSource().m_81375_();
                AstralDungeonManager.enterDungeon(player, player.m_284548_().m_46472_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
                context.getSource().m_288197_(() -> Component.m_237115_("command.solderix.dungeon_enter"), false);
                return 1;
            })
            .then(Commands.m_82127_("enter")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    AstralDungeonManager.enterDungeon(player, player.m_284548_().m_46472_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
                    context.getSource().m_288197_(() -> Component.m_237115_("command.solderix.dungeon_enter"), false);
                    return 1;
                })
            )
            .then(Commands.m_82127_("showroom")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    AstralDungeonManager.buildShowroom(player);
                    context.getSource().m_288197_(() -> Component.m_237115_("command.solderix.dungeon_showroom"), false);
                    return 1;
                })
            )
            .then(Commands.m_82127_("gallery")
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    AstralDungeonManager.buildShowroom(player);
                    context.getSource().m_288197_(() -> Component.m_237115_("command.solderix.dungeon_showroom"), false);
                    return 1;
                })
            )
            .then(Commands.m_82127_("build")
                .then(Commands.m_82129_("room", StringArgumentType.word())
                    .suggests((ctx, builder) -> SharedSuggestionProvider.m_82967_(new String[]{
                        "arrival", "temple", "garden", "library", "gravity", "inverted", "rift", "guardian",
                        "liminal", "fractal", "crypt", "tower", "tomb", "stair", "spiral", "imperial",
                        "switchback", "cantilever", "lab", "mirror", "sunken", "trial", "observatory",
                        "corridor", "sim_overworld", "sim_end", "sim_nether", "sim_overworld", "sim_end", "sim_nether"
                    }, builder))
                    .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        String room = StringArgumentType.getString(context, "room");
                        AstralDungeonManager.buildSingleRoom(player, room);
                        context.getSource().m_288197_(() -> Component.m_237110_("command.solderix.dungeon_build", room), false);
                        return 1;
                    })
                )
            );

        dispatcher.register(dungeonAlias);
    }
}
