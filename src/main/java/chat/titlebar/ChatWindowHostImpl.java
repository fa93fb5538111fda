/*
 * Implements the host with one TitleBarLogoFactory and one ChatDrawer, both created with the
 * instance. Each call returns those same objects unless the static ISurgeon hook handles the key,
 * in which case the hook's result is returned.
 */
package chat.titlebar;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import study.edit.view.ChatDrawer;

import org.jetbrains.annotations.NotNull;

public final class ChatWindowHostImpl implements ChatWindowHost {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    private final TitleBarFactory titleBar = new TitleBarLogoFactory();
    @NotNull
    private final ChatDrawer drawer = new ChatDrawer();

    @Override
    @NotNull
    public TitleBarFactory getTitleBar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // The instance is passed along so the hook can act on this particular host.
            return (TitleBarFactory) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.titleBar;
    }

    @Override
    @NotNull
    public ChatDrawer getDrawer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (ChatDrawer) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.drawer;
    }
}
