/*
 * Fullscreen panel that offers six screen-projection problem choices and reports the one the user
 * taps. The constructor builds the list and attaches a listener that holds the panel only weakly.
 * On a click, the listener checks the item type and calls notifyItemClicked, which logs the choice
 * and sends it to the observer as message 23009 with the info under key 16. setObserver must come
 * first, and the panel is 380dp tall when shown from the bottom.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.constant.VideoConstant.ProjectionFeedbackItemInfo;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.proj.ProjLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import message.FeedbackObserver;
import message.MessageBundle;
import util.DimenUtil;

/**
 * 全屏 投屏反馈面板
 */
public class VideoProjectionFeedbackPanel extends AbstractFeedbackPanel {
    /**
     * Receives message 23009 for each tapped item. It is null until setObserver is called.
     */
    private FeedbackObserver observer;

    public VideoProjectionFeedbackPanel(@NonNull Context context) {
        super(context);
        setId(ViewId.FULL_PROJECTION_FEEDBACK_PANEL.getId());
        setFeedbackItemList(getFeedbackItemList());
        setFeedbackItemClickListener(new ProjectionFeedbackItemListener(this));
    }

    /**
     * The bundle is recycled as soon as handleMessage returns, so the observer must not keep it. A
     * null observer throws here.
     */
    static void notifyItemClicked(VideoProjectionFeedbackPanel videoPlayFeedbackPanel,VideoConstant.ProjectionFeedbackItemInfo info) {
        ProjLog.i("VideoProjectionFeedbackPanel","click item:"+info.desc);
        MessageBundle bundle = MessageBundle.obtain();
        bundle.put(16,info);
        videoPlayFeedbackPanel.observer.handleMessage(23009,bundle,null);
        bundle.recycle();
    }

    /**
     * The title comes from desc, and info keeps the enum so the listener can check its type and
     * pass it on.
     */
    private FeedbackItem createItem(VideoConstant.ProjectionFeedbackItemInfo mCurrentFeedItem) {
        FeedbackItem feedbackItem = new FeedbackItem();
        int value = mCurrentFeedItem.value;
        feedbackItem.title = mCurrentFeedItem.desc;
        feedbackItem.info = mCurrentFeedItem;
        return feedbackItem;
    }

    /**
     * ISSUE_0 to ISSUE_4 are listed in order, with ISSUE_OTHER last.
     */
    private List<FeedbackItem> getFeedbackItemList() {
        List<FeedbackItem> list = new ArrayList<>();
        list.add(createItem(VideoConstant.ProjectionFeedbackItemInfo.ISSUE_0));
        list.add(createItem(VideoConstant.ProjectionFeedbackItemInfo.ISSUE_1));
        list.add(createItem(VideoConstant.ProjectionFeedbackItemInfo.ISSUE_2));
        list.add(createItem(VideoConstant.ProjectionFeedbackItemInfo.ISSUE_3));
        list.add(createItem(VideoConstant.ProjectionFeedbackItemInfo.ISSUE_4));
        list.add(createItem(VideoConstant.ProjectionFeedbackItemInfo.ISSUE_OTHER));
        return list;
    }

    public void setObserver(FeedbackObserver observer) {
        this.observer = observer;
    }

    @Override
    public int getPanelHeight() {
        // 380dp tall when shown from the bottom, and full height when shown from a side. The width
        // comes from the parent class.
        return showFrom == ShowFrom.Bottom ? DimenUtil.dp(380) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Static, holding the panel through a WeakReference, so the listener does not keep the panel
     * alive after the panel is discarded.
     */
    private static class ProjectionFeedbackItemListener implements OnFeedbackItemClickListener {
        private WeakReference<VideoProjectionFeedbackPanel> mRef;

        public ProjectionFeedbackItemListener(VideoProjectionFeedbackPanel videoPlayFeedbackPanel) {
            mRef = new WeakReference<>(videoPlayFeedbackPanel);
        }

        @Override
        public void onFeedbackItemClicked(View clickView, FeedbackItem item) {
            VideoProjectionFeedbackPanel videoPlayFeedbackPanel = mRef.get();
            // If the panel has already been collected, the click is dropped.
            if(videoPlayFeedbackPanel == null){
                return;
            }
            // Items whose info is not a projection feedback value are ignored, so the cast below
            // cannot fail.
            if(item.info instanceof VideoConstant.ProjectionFeedbackItemInfo){
                VideoConstant.ProjectionFeedbackItemInfo info = (VideoConstant.ProjectionFeedbackItemInfo) item.info;
                notifyItemClicked(videoPlayFeedbackPanel,info);
            }
        }
    }
}
