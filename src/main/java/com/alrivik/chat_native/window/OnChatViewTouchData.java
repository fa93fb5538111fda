/*
 * Immutable value holding one touch sample on the chat view: an action code, view-relative x and y
 * as floats, screen position as ints, and a down time as a long. Every accessor and the equals,
 * hashCode and toString overrides first ask the ISurgeon whether it handles their key; if it does,
 * its dispatched result is cast to the expected type and returned, otherwise the fields are used
 * directly.
 */
package com.alrivik.chat_native.window;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OnChatViewTouchData {
    private static transient ISurgeon $surgeonFlag;
    private final int action;
    private final long downtime;
    private final float x;
    private final float y;
    private final int xOnScreen;
    private final int yOnScreen;

    /**
     * Argument order differs from field declaration order: downtime comes last, after the screen
     * coordinates.
     */
    public OnChatViewTouchData(int action, float x, float y, int xOnScreen, int yOnScreen, long downtime) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.xOnScreen = xOnScreen;
        this.yOnScreen = yOnScreen;
        this.downtime = downtime;
    }

    public final int getAction() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            // The dispatched result is cast to Integer and unboxed, so a null result would throw
            // NullPointerException.
            return (Integer) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return action;
    }

    public final long getDowntime() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return (Long) iSurgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return downtime;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        ISurgeon iSurgeon = $surgeonFlag;
        // The dispatch check precedes the identity test, so a handled key decides equality even
        // when obj is this same instance.
        if (InstrumentAPI.support(iSurgeon, "16")) {
            return (Boolean) iSurgeon.surgeon$dispatch("16", new Object[]{this, obj});
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnChatViewTouchData)) {
            return false;
        }
        OnChatViewTouchData other = (OnChatViewTouchData) obj;
        if (action != other.action) {
            return false;
        }
        // Float.compare rather than == treats NaN as equal to NaN and tells 0.0f from -0.0f, which
        // keeps equals consistent with floatToIntBits in hashCode.
        if (Float.compare(x, other.x) != 0) {
            return false;
        }
        if (Float.compare(y, other.y) != 0) {
            return false;
        }
        if (xOnScreen != other.xOnScreen) {
            return false;
        }
        if (yOnScreen != other.yOnScreen) {
            return false;
        }
        return downtime == other.downtime;
    }

    @Override
    public int hashCode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            return (Integer) iSurgeon.surgeon$dispatch("15", new Object[]{this});
        }
        // Folds the fields with multiplier 31 in the order action, x, y, xOnScreen, yOnScreen,
        // then downtime; intermediate products may overflow and wrap, which int arithmetic
        // permits.
        int result = ((((action * 31 + Float.floatToIntBits(x)) * 31 + Float.floatToIntBits(y)) * 31 + xOnScreen) * 31
                + yOnScreen) * 31;
        // Mixes the long's high 32 bits into the low ones, as Long.hashCode does; for example
        // downtime 1L << 32 contributes 1.
        return result + (int) (downtime ^ (downtime >>> 32));
    }

    @Override
    @NotNull
    public String toString() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            return (String) iSurgeon.surgeon$dispatch("14", new Object[]{this});
        }
        // Field order in the text matches the constructor's logical grouping, with downtime last.
        return "OnChatViewTouchData(action=" + action + ", x=" + x + ", y=" + y + ", xOnScreen=" + xOnScreen
                + ", yOnScreen=" + yOnScreen + ", downtime=" + downtime + ")";
    }
}
