/*
 * Holds the settings for one bubble tip: its text, an optional left icon with its size, the anchor
 * position, a show time, and the jump and JS fields inherited from BaseJumpConfigData. Getters
 * return the fields directly, and setters assign and then return this, so calls can chain, as in
 * setContent(t).setPosition(1). Every accessor first asks the shared static ISurgeon hook about
 * its own string key: odd keys 1 to 17 for the getters and even keys 2 to 18 for the setters, so
 * each field's getter key n pairs with setter key n+1. When the hook supports the key, the
 * accessor returns the hook's result and skips the field access.
 */
package com.alrivik.feature.study.result.webbg;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

public class StudyBubbleTipsConfigData extends BaseJumpConfigData implements Serializable {
    /**
     * A single static hook, shared by all instances, that every accessor below consults.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * BubbleTipsRunnable passes this text to BubbleTipsManager.showBubble.
     */
    public String content;
    public String leftIcon;
    public int leftIconWidth;
    public int leftIconHeight;
    /**
     * BubbleTipsRunnable passes this to BottomBarImpl.getAnchorView to choose which view the
     * bubble is anchored to.
     */
    public int position;
    public long showTime;

    public String getContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return content;
    }

    public String getLeftIcon() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return leftIcon;
    }

    public int getLeftIconWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            // The hook's result is cast to Integer and unboxed, so it must be a non-null Integer
            // or the call throws.
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return leftIconWidth;
    }

    public int getLeftIconHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Integer) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return leftIconHeight;
    }

    public int getPosition() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Integer) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return position;
    }

    public String getJumpUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            // jumpUrl, jsFunction and jsParams are declared in BaseJumpConfigData; these accessors
            // read and write the inherited fields directly.
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return jumpUrl;
    }

    public String getJsFunction() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (String) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return jsFunction;
    }

    public String getJsParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (String) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return jsParams;
    }

    public long getShowTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            // The cast is to Long, so a hook returning an Integer here would fail with
            // ClassCastException, and a null would fail on unboxing.
            return (Long) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return showTime;
    }


    public StudyBubbleTipsConfigData setContent(String content) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            // A hooked setter returns whatever the hook returns, cast to this class, so a chain
            // carries on with that object.
            return (StudyBubbleTipsConfigData) surgeon.surgeon$dispatch("2", new Object[]{this, content});
        }
        this.content = content;
        // Returning this is what lets setter calls chain.
        return this;
    }

    public StudyBubbleTipsConfigData setLeftIcon(String leftIcon) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (StudyBubbleTipsConfigData) surgeon.surgeon$dispatch("4", new Object[]{this, leftIcon});
        }
        this.leftIcon = leftIcon;
        return this;
    }

    public StudyBubbleTipsConfigData setLeftIconWidth(int leftIconWidth) {
        ISurgeon surgeon = $surgeonFlag;
        // The int is boxed to Integer to fit in the argument array.
        if (InstrumentAPI.support(surgeon, "6")) {
            return (StudyBubbleTipsConfigData) surgeon.surgeon$dispatch("6", new Object[]{this, leftIconWidth});
        }
        this.leftIconWidth = leftIconWidth;
        return this;
    }

    public StudyBubbleTipsConfigData setLeftIconHeight(int leftIconHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (StudyBubbleTipsConfigData) surgeon.surgeon$dispatch("8", new Object[]{this, leftIconHeight});
        }
        this.leftIconHeight = leftIconHeight;
        return this;
    }

    public StudyBubbleTipsConfigData setPosition(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (StudyBubbleTipsConfigData) surgeon.surgeon$dispatch("10", new Object[]{this, position});
        }
        this.position = position;
        return this;
    }

    public StudyBubbleTipsConfigData setJumpUrl(String jumpUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (StudyBubbleTipsConfigData) surgeon.surgeon$dispatch("12", new Object[]{this, jumpUrl});
        }
        this.jumpUrl = jumpUrl;
        return this;
    }

    public StudyBubbleTipsConfigData setJsFunction(String jsFunction) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (StudyBubbleTipsConfigData) surgeon.surgeon$dispatch("14", new Object[]{this, jsFunction});
        }
        this.jsFunction = jsFunction;
        return this;
    }

    public StudyBubbleTipsConfigData setJsParams(String jsParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (StudyBubbleTipsConfigData) surgeon.surgeon$dispatch("16", new Object[]{this, jsParams});
        }
        this.jsParams = jsParams;
        return this;
    }

    public StudyBubbleTipsConfigData setShowTime(long showTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            // showTime is boxed as a Long in the argument array.
            return (StudyBubbleTipsConfigData) surgeon.surgeon$dispatch("18", new Object[]{this, showTime});
        }
        this.showTime = showTime;
        return this;
    }
}
