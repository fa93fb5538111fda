/*
 * Holds one tip to show: a message and duration fixed at construction, plus optional tabs, target,
 * type, stickiness, priority, an extra object and a prefetch future. Callers use the constructor
 * and then chain the setters, most of which return this; setSecondaryTab returns nothing, so it
 * ends a chain. Every getter and setter except getLeftIcon first asks InstrumentAPI whether its id
 * is supported and, if so, returns what surgeon$dispatch gives instead of reading or writing the
 * field.
 */
package com.alrivik.feature.study.home.toast;

import android.graphics.drawable.Drawable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.ui.resource.ResourceUtil;

public class TipsToastUIData {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Marks the type field, getType and setType; NORMAL and TiltDetect are the values listed for
     * it.
     */
    public @interface Type {
        int NORMAL = 0;
        int TiltDetect = 1;
    }

    /**
     * These fields are public, so code can also assign them directly, which skips the setters and
     * their dispatch check.
     */
    public CameraSubTabID primaryTab;
    public CameraSubTabID secondaryTab;
    public String target;
    @Type
    public int type;

    private boolean sticky;
    /**
     * Integer.MAX_VALUE until setPriority is called.
     */
    private int priority = 0x7FFFFFFF;
    private final String message;
    /**
     * message and duration are final and set only by the constructor; no setter changes them.
     */
    private final long duration;
    private Object extra;
    /**
     * Stored only in this public field, with no getter or setter, so callers read and write it
     * directly.
     */
    public ListenableFuture<TopicPrefetchManager.CheckResult> prefetchTask;

    public TipsToastUIData(String message, long duration) {
        this.message = message;
        this.duration = duration;
    }

    public CameraSubTabID getPrimaryTab() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (CameraSubTabID) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return primaryTab;
    }

    public long getDuration() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            // The dispatched Object is cast to Long and unboxed into the primitive return type.
            return (Long) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return duration;
    }

    public Object getExtra() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        return extra;
    }

    public int getPriority() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (Integer) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return priority;
    }

    /** The icon of the tab the toast points to, shown at its left; null when that tab has none. */
    public Drawable getLeftIcon() {
        // A zero or negative icon id counts as no icon, so ResourceUtil.getDrawable is only called
        // with a positive id.
        if (primaryTab == null || primaryTab.getIcon() <= 0) {
            return null;
        }
        return ResourceUtil.getDrawable(primaryTab.getIcon());
    }

    public CameraSubTabID getSecondaryTab() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (CameraSubTabID) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return secondaryTab;
    }

    public String getTarget() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return target;
    }

    public String getMessage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (String) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        return message;
    }

    @Type
    public int getType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Integer) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return type;
    }

    public boolean isSticky() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Boolean) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return sticky;
    }

    /**
     * Returns this so calls can chain, for example new TipsToastUIData(msg,
     * 3000).setPrimaryTab(tab).setSticky(true).
     */
    public TipsToastUIData setPrimaryTab(CameraSubTabID primaryTab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (TipsToastUIData) surgeon.surgeon$dispatch("7", new Object[]{this, primaryTab});
        }
        this.primaryTab = primaryTab;
        return this;
    }

    public TipsToastUIData setExtra(Object extra) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (TipsToastUIData) surgeon.surgeon$dispatch("8", new Object[]{this, extra});
        }
        this.extra = extra;
        return this;
    }

    public TipsToastUIData setPriority(int priority) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (TipsToastUIData) surgeon.surgeon$dispatch("12", new Object[]{this, priority});
        }
        this.priority = priority;
        return this;
    }

    public void setSecondaryTab(CameraSubTabID secondaryTab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, secondaryTab});
            return;
        }
        this.secondaryTab = secondaryTab;
    }

    public TipsToastUIData setTarget(String target) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (TipsToastUIData) surgeon.surgeon$dispatch("5", new Object[]{this, target});
        }
        this.target = target;
        return this;
    }

    /**
     * sticky starts false until this is called.
     */
    public TipsToastUIData setSticky(boolean sticky) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (TipsToastUIData) surgeon.surgeon$dispatch("10", new Object[]{this, sticky});
        }
        this.sticky = sticky;
        return this;
    }

    public TipsToastUIData setType(@Type int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (TipsToastUIData) surgeon.surgeon$dispatch("6", new Object[]{this, type});
        }
        this.type = type;
        return this;
    }
}
