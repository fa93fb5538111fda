/*
 * Models an event as an integer id plus a string-keyed bag of extras and a consumed flag.
 * Instances are built with create, filled through the chainable put methods and read back through
 * the typed getters; a handler marks an event as handled with setConsumed. The class also hands
 * out two ranges of event ids from static counters while the class initializes, so each id
 * constant takes its value from its place in the declaration order rather than from a literal.
 */
package com.norveza.platform.member.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class MemberEvent {

    /**
     * These counters must stay above the id constants because static initializers run in text
     * order. If extCodeCounter moved below them, the ext ids would be drawn while it still held
     * its default 0, giving 1 to 15 and colliding with the plain ids, and the counter would then
     * be reset to 1000000.
     */
    private static int codeCounter = 0;
    private static int extCodeCounter = 1000000;

    /**
     * The pre-increment makes the first call return 1, so EVENT_CODE_1 through EVENT_CODE_18 get
     * the values 1 to 18.
     */
    private static int nextEventCode() {
        return ++codeCounter;
    }

    /**
     * This counter starts from 1000000, so EVENT_CODE_EXT_1 is 1000001 and EVENT_CODE_EXT_15 is
     * 1000015, which keeps the two ranges apart.
     */
    private static int nextExtEventCode() {
        return ++extCodeCounter;
    }

    /**
     * These are not compile-time constants, so they cannot serve as switch case labels, and
     * inserting a line among them shifts the value of every later id.
     */
    public static final int EVENT_CODE_1 = nextEventCode();
    public static final int EVENT_CODE_2 = nextEventCode();
    public static final int EVENT_CODE_3 = nextEventCode();
    public static final int EVENT_CODE_4 = nextEventCode();
    public static final int EVENT_CODE_5 = nextEventCode();
    public static final int EVENT_CODE_6 = nextEventCode();
    public static final int EVENT_CODE_7 = nextEventCode();
    public static final int EVENT_CODE_8 = nextEventCode();
    public static final int EVENT_CODE_9 = nextEventCode();
    public static final int EVENT_CODE_10 = nextEventCode();
    public static final int EVENT_CODE_11 = nextEventCode();
    public static final int EVENT_CODE_12 = nextEventCode();
    public static final int EVENT_CODE_13 = nextEventCode();
    public static final int EVENT_CODE_14 = nextEventCode();
    public static final int EVENT_CODE_15 = nextEventCode();
    public static final int EVENT_CODE_16 = nextEventCode();
    public static final int EVENT_CODE_17 = nextEventCode();
    public static final int EVENT_CODE_18 = nextEventCode();

    public static final int EVENT_CODE_EXT_1 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_2 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_3 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_4 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_5 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_6 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_7 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_8 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_9 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_10 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_11 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_12 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_13 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_14 = nextExtEventCode();
    public static final int EVENT_CODE_EXT_15 = nextExtEventCode();


    private int eventId;
    private boolean consumed;
    private Map<String, Object> extras;

    /**
     * Instances must come from here, because the implicit constructor leaves extras null and
     * putExtra or getExtra would then throw.
     */
    public static MemberEvent create(int eventId) {
        MemberEvent memberEvent = new MemberEvent();
        memberEvent.consumed = false;
        memberEvent.extras = new HashMap<>();
        memberEvent.eventId = eventId;
        return memberEvent;
    }

    /**
     * An empty key or a null value is dropped silently, an existing key is overwritten, and the
     * method returns this so calls can be chained.
     */
    public MemberEvent putExtra(String key, Object extra) {
        if (!TextUtils.isEmpty(key) && extra != null) {
            extras.put(key, extra);
        }
        return this;
    }

    /**
     * Unlike putExtra, this also drops an empty string value.
     */
    public MemberEvent putStringExtra(String key, String extra) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(extra)) {
            extras.put(key, extra);
        }
        return this;
    }

    public int getEventId() {
        return eventId;
    }

    public Object getExtra(String key) {
        if (!TextUtils.isEmpty(key)) {
            return extras.get(key);
        }
        return null;
    }

    /**
     * Returns null when the stored value is not a String. For example, after putExtra("n", 5),
     * getStringExtra("n") gives null while getExtra("n") gives 5.
     */
    public String getStringExtra(String key) {
        if (!TextUtils.isEmpty(key) && extras.get(key) instanceof String) {
            return (String) extras.get(key);
        }
        return null;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    @NonNull
    @Override
    public String toString() {
        return "MemberEvent{" +
                "event=" + eventId +
                '}';
    }

}
