// Stand-in for Minecraft 1.20.1's Screen: only the members this mod calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * A screen: Minecraft.m_91152_ sizes it and calls its init; clicks, keys and typed characters go
 * to the screen's methods, which hand them on to its widgets.
 */
public abstract class Screen {
    protected final Component title;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by the client when the screen is opened or resized: clears the widgets and re-inits. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {
    }

    /** Clears the widgets and runs init again. */
    protected void m_232761_() {
        children.clear();
        renderables.clear();
        focused = null;
        m_7856_();
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends AbstractWidget> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : renderables) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
    }

    public void m_86600_() {
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                setFocused(widget);
                return true;
            }
        }
        return false;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        AbstractWidget target = focusedWidget();
        return target != null && target.m_7933_(keyCode, scanCode, modifiers);
    }

    /** A typed character goes to the focused widget. */
    public boolean charTyped(char c) {
        AbstractWidget target = focusedWidget();
        return target != null && target.charTyped(c);
    }

    /** The widget last clicked, else the first one that was focused by the screen's own code. */
    private AbstractWidget focusedWidget() {
        if (focused != null && focused.isFocused()) {
            return focused;
        }
        for (AbstractWidget widget : children) {
            if (widget.isFocused()) {
                return widget;
            }
        }
        return null;
    }

    private void setFocused(AbstractWidget widget) {
        if (focused != null && focused != widget) {
            focused.m_93692_(false);
        }
        focused = widget;
        widget.m_93692_(true);
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_() {
        return true;
    }

    public static boolean m_96638_() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.isKeyDown(340) || mc.isKeyDown(344);
    }
}
