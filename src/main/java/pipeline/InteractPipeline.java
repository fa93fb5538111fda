package pipeline;

import com.alrivik.base.monitor.interact.window.smoother.WindowContentScrollSmoother;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import windowevent.WindowFrameTracker;

/**
 * The stages of the interaction monitor that follow the window on screen. Registered with the
 * window manager, it turns window switches into window starts and ends for its window listeners
 * (the trackers), and ends the open scroll record of its smoothers when the window changes, since
 * their inner window tag belongs to the window left.
 */
public class InteractPipeline implements WindowSwitchListener {

    private final WindowFrameTracker windowTracker = new WindowFrameTracker();
    private final List<WindowContentScrollSmoother> smoothers = new CopyOnWriteArrayList<>();
    /** The window started in advance on its pre-push, until its switch comes. */
    private AbsWindow advancedWindow;

    public void add(WindowFrameTracker.WindowListener listener) {
        windowTracker.addListener(listener);
    }

    public void add(WindowContentScrollSmoother smoother) {
        if (smoother != null && !smoothers.contains(smoother)) {
            smoothers.add(smoother);
        }
    }

    @Override
    public void onPrePushWindow(AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
        // The pushed window starts in advance; its switch then brings a frame update.
        if (curWindow != null) {
            advancedWindow = curWindow;
            windowTracker.startWindow(tagOf(curWindow), true);
        }
    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
        for (WindowContentScrollSmoother smoother : smoothers) {
            smoother.flushFrame(false);
            smoother.clearInnerWindowTag();
        }
        AbsWindow advanced = advancedWindow;
        advancedWindow = null;
        if (curWindow == null) {
            windowTracker.endWindow();
        } else if (curWindow == advanced) {
            windowTracker.updateWindow();
        } else {
            windowTracker.startWindow(tagOf(curWindow), false);
        }
    }

    private static String tagOf(AbsWindow window) {
        return window.getClass().getSimpleName();
    }
}
