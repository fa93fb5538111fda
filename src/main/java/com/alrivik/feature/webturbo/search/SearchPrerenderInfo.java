package com.alrivik.feature.webturbo.search;

/**
 * What the server said about a prerendered search: the test buckets of the search and the
 * suggestion service, the id of the prediction and how many requests it took.
 */
public class SearchPrerenderInfo {

    private String bucket;
    private String sgsBucket;
    private String predictHid;
    private int requestCount;

    public SearchPrerenderInfo() {
    }

    public SearchPrerenderInfo(String bucket, String sgsBucket, String predictHid, int requestCount) {
        this.bucket = bucket;
        this.sgsBucket = sgsBucket;
        this.predictHid = predictHid;
        this.requestCount = requestCount;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getSgsBucket() {
        return sgsBucket;
    }

    public void setSgsBucket(String sgsBucket) {
        this.sgsBucket = sgsBucket;
    }

    public String getPredictHid() {
        return predictHid;
    }

    public void setPredictHid(String predictHid) {
        this.predictHid = predictHid;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }
}
