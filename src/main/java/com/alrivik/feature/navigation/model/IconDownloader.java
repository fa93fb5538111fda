package com.alrivik.feature.navigation.model;

import com.alrivik.services.http.HttpRequestTask;

import java.util.HashMap;

/**
 * Fetches navigation icons: one GET per url, each reported to the listener on the main thread as
 * it ends ({@link NaviIconListener#onIconDownloaded}), with no data when it failed.
 */
public class IconDownloader {

    /** names[i] is the icon name of urls[i]; pairs beyond the shorter array are ignored. */
    public void fetchIcons(String[] names, String[] urls, NaviIconListener listener) {
        if (names == null || urls == null || listener == null) {
            return;
        }
        int count = Math.min(names.length, urls.length);
        for (int i = 0; i < count; i++) {
            new FetchTask(names[i], urls[i], listener).start();
        }
    }

    private static final class FetchTask extends HttpRequestTask {
        private final String name;
        private final String url;
        private final NaviIconListener listener;

        FetchTask(String name, String url, NaviIconListener listener) {
            this.name = name;
            this.url = url;
            this.listener = listener;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public byte[] getBody() {
            return null;
        }

        @Override
        public Object parseResponse(byte[] bytes) {
            return bytes;
        }

        @Override
        public void onFailed(String error) {
            listener.onIconDownloaded(new IconResponse(null), name, url);
        }

        @Override
        public void onSuccess(Object result) {
            listener.onIconDownloaded(new IconResponse(result instanceof byte[] ? (byte[]) result : null), name, url);
        }
    }
}
