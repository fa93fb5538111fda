package com.alrivik.feature.webwindow.picturepick.pick;

/** Posted when the web view reports a page image: adds it to the picker window. */
final class AttachmentComponent implements Runnable {
    private final PicPickUpWindow window;
    private final String url;
    private final int width;
    private final int height;

    AttachmentComponent(PicPickUpWindow window, String url, int width, int height) {
        this.window = window;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        PicPickUpWindow.addPageImage(window, url, width, height);
    }
}
