package com.alrivik.feature.webwindow.picturepick.pick;

/** Posted when the web view reports that a page image went away: removes it from the picker window. */
final class BookStatParams implements Runnable {
    private final PicPickUpWindow window;
    private final String url;

    BookStatParams(PicPickUpWindow window, String url) {
        this.window = window;
        this.url = url;
    }

    @Override
    public void run() {
        PicPickUpWindow.removePageImage(window, url);
    }
}
