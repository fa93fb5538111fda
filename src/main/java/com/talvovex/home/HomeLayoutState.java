/*
 * Holds the display flags and layout choices for a home page as mutable fields with getters and
 * setters. Seven of the properties first check the static $surgeonFlag dispatcher on every access
 * and use the plain field only when InstrumentAPI.support rejects the key. The immersive and
 * showBackButton properties read and write their fields directly. Title and banner start shown,
 * every other flag starts false, and the list and title layer start null.
 */
package com.talvovex.home;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class HomeLayoutState {
    // Hotfix hook: when a patch is installed, calls are redirected through the dispatcher.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Each dispatched property uses a pair of string keys, an odd one for the getter and the next
     * even one for the setter: loaded 1 and 2, showBanner 3 and 4, showTitle 5 and 6, showFooter 7
     * and 8, showFloating 9 and 10, displayIds 11 and 12, titleLayer 13 and 14.
     */
    private boolean loaded;
    private boolean showFooter;
    private boolean showFloating;
    
    /**
     * Defaults to true, so a fresh instance shows the title until setShowTitle(false) is called;
     * showBanner below follows the same rule.
     */
    private boolean showTitle = true;
    private boolean showBanner = true;
    /**
     * Null until set; getDisplayIds returns the stored reference as is, so callers must handle
     * null and share the same list object.
     */
    @Nullable
    private List<Integer> displayIds;
    @Nullable
    private TitleLayerType titleLayer;
    /**
     * Immersive pages run full screen under the status bar; the others keep clear of it. The back
     * button is shown only when asked for.
     */
    private boolean immersive;
    private boolean showBackButton;

    public final boolean getShowTitle() {
        // The dispatcher is read into a local once, so the support check and the dispatch use the
        // same instance even if the static field changes between them.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            // The dispatched result is cast to Boolean and unboxed, so a null result would throw
            // NullPointerException here rather than return false.
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return showTitle;
    }

    public final boolean getShowFooter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Boolean) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return showFooter;
    }

    public final boolean getShowFloating() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Boolean) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return showFloating;
    }

    @Nullable
    public final java.util.List<Integer> getDisplayIds() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (List<Integer>) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return displayIds;
    }

    public final boolean getShowBanner() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return showBanner;
    }

    @Nullable
    public final TitleLayerType getTitleLayer() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (TitleLayerType) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return titleLayer;
    }

    public final boolean getLoaded() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.loaded;
    }

    public final void setLoaded(boolean loaded) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            // Returning right after the dispatch leaves the field unchanged; the boolean argument
            // is boxed into the array passed along.
            surgeon.surgeon$dispatch("2", new Object[]{this, loaded});
            return;
        }
        this.loaded = loaded;
    }

    public final void setShowTitle(boolean showTitle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, showTitle});
            return;
        }
        this.showTitle = showTitle;
    }

    public final void setShowFooter(boolean showFooter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, showFooter});
            return;
        }
        this.showFooter = showFooter;
    }

    public final void setShowFloating(boolean showFloating) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, showFloating});
            return;
        }
        this.showFloating = showFloating;
    }

    public final void setDisplayIds(@Nullable java.util.List<Integer> displayIds) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, displayIds});
            return;
        }
        this.displayIds = displayIds;
    }

    public final void setShowBanner(boolean showBanner) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, showBanner});
            return;
        }
        this.showBanner = showBanner;
    }

    public final void setTitleLayer(@Nullable TitleLayerType titleLayer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, titleLayer});
            return;
        }
        this.titleLayer = titleLayer;
    }
    
    /**
     * Changing this flag changes isFullScreen and needStatusBarPadding together: true gives full
     * screen with no padding, and false gives the reverse.
     */
    public final boolean getImmersive() {
        return immersive;
    }

    public final void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    /** An immersive page fills the whole screen. */
    public final boolean isFullScreen() {
        return immersive;
    }

    /** A page that is not immersive starts below the status bar. */
    public final boolean needStatusBarPadding() {
        return !immersive;
    }

    /**
     * Defaults to false, so the back button stays hidden until setShowBackButton(true) is called.
     */
    public final boolean getShowBackButton() {
        return showBackButton;
    }

    public final void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }
}
