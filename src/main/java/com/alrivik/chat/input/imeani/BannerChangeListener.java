package com.alrivik.chat.input.imeani;

/** Hears the banner over the chat input show or hide while the keyboard moves, with its height. */
public interface BannerChangeListener {
    void onBannerChanged(boolean visible, int height);
}
