/*
 * Holds a status bar's settings and passes size and color changes to a StatusBarView once
 * setStatusBarView has supplied one. Until then, setSize, setColor and setForegroundColor do
 * nothing. After setLocked(true), setColor and setColorLocked ignore their arguments, but
 * setForegroundColor still goes through. The other flags and both insets are plain stored values.
 * The enabled switch is static, so every instance shares it.
 */
package app.statusbar;

import android.content.Context;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.statusbar.StatusBarView;

public class StatusBarController {
    public int style;
    public boolean visible;
    protected StatusBarView statusBarView;

    private boolean colorLocked;
    private boolean locked;
    private boolean autoHide;
    /**
     * Read and written only through isFlagC and setFlagC.
     */
    private boolean hideOnScroll;
    private boolean flagD;
    private boolean flagH;
    private boolean flagI;

    private int bottomInset;
    private int topInset;
    public String title;

    /**
     * Static, so a setEnabled call changes what isEnabled reports for every instance.
     */
    private static boolean sEnabled;

    private Context context;

    public StatusBarController(Context context) {
        // Both insets start at -1 and keep that value until setTopInset or setBottomInset stores
        // another.
        bottomInset = -1;
        topInset = -1;
        this.context = context;

        // Runs while locked is still false, so the value from ResourceUtil.isColorLocked() is
        // always stored here.
        setColorLocked(ResourceUtil.isColorLocked());
    }

    public void setSize(int w, int h) {
        if (statusBarView == null) {
            return;
        }
        statusBarView.setSize(w, h);
    }

    public Context getContext() {
        return context;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public int getTopInset() {
        return topInset;
    }

    public int getBottomInset() {
        return bottomInset;
    }

    public StatusBarView getStatusBarView() {
        return statusBarView;
    }

    public boolean isFlagI() {
        return flagI;
    }

    public boolean isFlagD() {
        return flagD;
    }

    public boolean isFlagH() {
        return flagH;
    }

    public boolean isFlagC() {
        return hideOnScroll;
    }

    public boolean isColorLocked() {
        return colorLocked;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public void setFlagI(boolean show) {
        flagI = show;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setFlagD(boolean enabled) {
        flagD = enabled;
    }

    public void setFlagH(boolean enabled) {
        flagH = enabled;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFlagC(boolean enabled) {
        hideOnScroll = enabled;
    }

    public void setColorLocked(boolean colorLocked) {
        if (locked) {
            return;
        }
        this.colorLocked = colorLocked;
    }

    public void setTopInset(int topInset) {
        this.topInset = topInset;
    }

    public void setBottomInset(int bottomInset) {
        this.bottomInset = bottomInset;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setColor(int color) {
        if (locked) {
            return;
        }
        if (statusBarView == null) {
            return;
        }
        statusBarView.setColor(color);
    }

    /**
     * Unlike setColor, this is not blocked by setLocked.
     */
    public void setForegroundColor(int color) {
        if (statusBarView == null) {
            return;
        }
        statusBarView.setForegroundColor(color);
    }

    public void setStatusBarView(StatusBarView statusBarView) {
        this.statusBarView = statusBarView;
    }

}
