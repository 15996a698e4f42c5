// Stand-in for Minecraft 1.20.1's BlockPlaceContext: only the members this mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** A placement: the clicked block when it can be replaced, otherwise the block beside the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.hand(), context.m_43722_(), context.hitResult());
        BlockPos clicked = context.m_8083_();
        this.relativePos = clicked.m_121945_(context.m_43719_());
        this.replaceClicked = context.m_43725_().m_8055_(clicked).m_247087_();
    }

    @Override
    public BlockPos m_8083_() {
        return replaceClicked ? super.m_8083_() : relativePos;
    }

    public boolean m_7059_() {
        return m_43725_().m_8055_(m_8083_()).m_247087_();
    }

    public boolean m_7078_() {
        return replaceClicked;
    }
}
