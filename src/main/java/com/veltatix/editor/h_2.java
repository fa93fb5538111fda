package com.veltatix.editor;

import com.veltatix.editor.caption.bean.CaptionData;
import com.veltatix.editor.caption.bean.WaterMarkData;

import java.util.List;
import java.util.Map;

/**
 * Short access to the editor host for the editing screens: q() gives the one instance; m()
 * reports an event, o() and f() give the captions and watermarks. Everything goes through
 * {@link DelegatingEditorCallback}, which hands it to the host's callback.
 */
public final class h_2 {
    private static final h_2 INSTANCE = new h_2();

    private h_2() {
    }

    public static h_2 q() {
        return INSTANCE;
    }

    /** Reports an event of a page: its page name, event id (spm), event name and parameters. */
    public void m(String page, String eventId, String name, Map<String, String> params) {
        DelegatingEditorCallback.getInstance().reportEvent(page, eventId, name, params);
    }

    /** The captions the host offers. */
    public List<CaptionData> o() {
        return DelegatingEditorCallback.getInstance().getCaptions();
    }

    /** The watermarks the host offers. */
    public List<WaterMarkData> f() {
        return DelegatingEditorCallback.getInstance().getWaterMarks();
    }
}
