/*
 * Fullscreen panel that offers seven playback-problem choices and reports the one the user taps.
 * The item list is built once in the constructor, and the click listener is given this panel.
 * notifyItemClicked puts the chosen info into a pooled MessageBundle under key 16 and sends it to
 * the observer as message 23003. setObserver must be called before any item can be clicked,
 * because the observer is used without a null check.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.constant.VideoConstant.PlayFeedbackItemInfo;
import com.alrivik.feature.video.player.ViewId;

import java.util.ArrayList;
import java.util.List;

import message.FeedbackObserver;
import message.MessageBundle;

/**
 * 全屏 播放反馈面板
 */
public class VideoPlayFeedbackPanel extends AbstractFeedbackPanel {

    /**
     * Receives message 23003 for each tapped item. It is null until setObserver is called.
     */
    private FeedbackObserver observer;

    public VideoPlayFeedbackPanel(@NonNull Context context) {
        super(context);
        setId(ViewId.FULL_FEEDBACK_PANEL.getId());
        setFeedbackItemList(getFeedbackItemList());
        setFeedbackItemClickListener(new PlayFeedbackItemListener(this));
    }

    /**
     * Runs synchronously: the bundle goes back to the pool right after handleMessage returns, so
     * the observer must not keep it. A null observer throws here.
     */
    static void notifyItemClicked(VideoPlayFeedbackPanel panel, VideoConstant.PlayFeedbackItemInfo info) {
        MessageBundle bundle = MessageBundle.obtain();
        bundle.put(16, info);
        panel.observer.handleMessage(23003, bundle, null);
        bundle.recycle();
    }

    /**
     * The title comes from the enum's desc, and info keeps the enum itself so the click handler
     * can get it back from the clicked item.
     */
    private FeedbackItem createItem(VideoConstant.PlayFeedbackItemInfo mCurrentFeedItem) {
        FeedbackItem feedbackItem = new FeedbackItem();
        int value = mCurrentFeedItem.value;
        feedbackItem.title = mCurrentFeedItem.desc;
        feedbackItem.info = mCurrentFeedItem;
        return feedbackItem;
    }

    /**
     * ISSUE_0 to ISSUE_5 are listed in order, with ISSUE_OTHER last.
     */
    private List<FeedbackItem> getFeedbackItemList() {
        List<FeedbackItem> list = new ArrayList<>();
        list.add(createItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_0));
        list.add(createItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_1));
        list.add(createItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_2));
        list.add(createItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_3));
        list.add(createItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_4));
        list.add(createItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_5));
        list.add(createItem(VideoConstant.PlayFeedbackItemInfo.ISSUE_OTHER));
        return list;
    }

    public void setObserver(FeedbackObserver observer) {
        this.observer = observer;
    }


}
