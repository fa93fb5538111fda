package com.alrivik.feature.study.edit.antitheftwm;

/**
 * Answer of the anti-theft watermark window to whoever opened it. The window only knows the cancel
 * for every kind of opener; the result itself is delivered through the kind the opener implements
 * (a single image's settings, a drawn bitmap, or a list of pages).
 */
public interface AntiTheftCallback {

    /** The user left the window without applying a watermark. */
    void onCancel();
}
