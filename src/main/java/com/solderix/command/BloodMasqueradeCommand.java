/*
 * Registers the operator-only bloodmasquerade command, whose start, stop and status branches each
 * fetch a ServerLevel from the source's server and hand it to BloodMasqueradeManager. Start and
 * stop send feedback with true as the second m_288197_ argument, while status uses false. Status
 * picks one of two translation keys from isMasqueradeActive.
 */
package com.solderix.command;

import com.solderix.events.BloodMasqueradeManager;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class BloodMasqueradeCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The root has no executes of its own, so Brigadier rejects a bare bloodmasquerade as
        // incomplete; one of the three literals must follow.
        dispatcher.register(Commands.m_82127_("bloodmasquerade")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("start")
                .executes(context -> {
                    // The level is fetched on each run rather than cached, so it always comes from
                    // the server handling this command.
                    ServerLevel overworld = context.getSource().m_81377_().m_129783_();
                    // Every start from this command passes true as the second argument to
                    // startMasquerade.
                    BloodMasqueradeManager.startMasquerade(overworld, true);
                    context.getSource().m_288197_(() -> Component.m_237115_("command.solderix.masquerade_started"), true);
                    return 1;
                })
            )
            .then(Commands.m_82127_("stop")
                .executes(context -> {
                    ServerLevel overworld = context.getSource().m_81377_().m_129783_();
                    BloodMasqueradeManager.stopMasquerade(overworld);
                    context.getSource().m_288197_(() -> Component.m_237115_("command.solderix.masquerade_stopped"), true);
                    return 1;
                })
            )
            .then(Commands.m_82127_("status")
                .executes(context -> {
                    ServerLevel overworld = context.getSource().m_81377_().m_129783_();
                    // This branch only reads state. Both outcomes send a message and return 1, so
                    // the command's result alone does not tell active from inactive.
                    boolean active = BloodMasqueradeManager.isMasqueradeActive(overworld);
                    if (active) {
                        context.getSource().m_288197_(() -> Component.m_237115_("command.solderix.masquerade_active"), false);
                    } else {
                        context.getSource().m_288197_(() -> Component.m_237115_("command.solderix.masquerade_inactive"), false);
                    }
                    return 1;
                })
            )
        );
    }
}
