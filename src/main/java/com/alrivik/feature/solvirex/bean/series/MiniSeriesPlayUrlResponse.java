package com.alrivik.feature.solvirex.bean.series;

/**
 * The server's answer to a request for an episode's stream url.
 */
public class MiniSeriesPlayUrlResponse {

    /** The stream url and when it stops working. */
    public static class Data {
        private String url;
        /** Milliseconds since the epoch. */
        private long expireDate;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(long expireDate) {
            this.expireDate = expireDate;
        }
    }

    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data != null ? data : new Data();
    }
}
