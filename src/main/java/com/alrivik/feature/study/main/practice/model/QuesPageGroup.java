package com.alrivik.feature.study.main.practice.model;

import android.graphics.Rect;

import androidx.annotation.Nullable;

import practice.AddMorePageData;
import shoot.ShootParams;

/**
 * The practice session the camera fills: each capture makes a page here (so pages share the
 * session's settings) and either starts a new question node or replaces a page of one.
 */
public class QuesPageGroup extends PracticeSession {

    public QuesPageGroup(AddMorePageData context) {
        super(context);
    }

    public AddMorePageData getContext() {
        return context;
    }

    public QuesPageModel createPage(ShootParams shootParams, @Nullable Rect captureRect) {
        return new QuesPageModel(shootParams, captureRect, context);
    }

    @Nullable
    public QuesPageNode findNode(String key) {
        for (QuestionGroup group : getGroups()) {
            if (group instanceof QuesPageNode && group.getId().equals(key)) {
                return (QuesPageNode) group;
            }
        }
        return null;
    }

    /**
     * Puts {@code page} in the node {@code nodeKey} in place of the page {@code pageId}; nothing
     * happens when there is no such node.
     */
    public void putPage(String nodeKey, String pageId, QuesPageModel page) {
        QuesPageNode node = findNode(nodeKey);
        if (node != null) {
            node.putPage(pageId, page);
            notifyChanged(node);
        }
    }

    public void addNode(QuesPageNode node) {
        addGroup(node);
    }
}
