package com.alrivik.feature.study.main.practice.model;

/** Which page a practice capture made: the key of its node in the session and the page's id. */
public class QuesPageInfo implements AudioBinderInterface {

    private final String nodeKey;
    private final String pageId;

    public QuesPageInfo(String nodeKey, String pageId) {
        this.nodeKey = nodeKey;
        this.pageId = pageId;
    }

    public String getNodeKey() {
        return nodeKey;
    }

    public String getPageId() {
        return pageId;
    }
}
