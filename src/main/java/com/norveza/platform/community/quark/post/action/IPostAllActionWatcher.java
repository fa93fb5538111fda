package com.norveza.platform.community.quark.post.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.widget.PraiseStateListener;

import postwatcher.AiModelConfigManager;
import postwatcher.MarkdownConfig;
import postwatcher.WelleVex2WidgetManager;
import postwatcher.BackupDevice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import comment.CommentActionListener;

import circle.CircleEnterStatusListener;

public interface IPostAllActionWatcher extends postevent.PostEventListener, WelleVex2WidgetManager, AiModelConfigManager, MarkdownConfig, PraiseStateListener, postwatcher.CommentChangeListener, CommentActionListener, CircleEnterStatusListener, BackupDevice {

    @Retention(RetentionPolicy.SOURCE)
    @interface UpdateReason {
        int UpdateNone = 0;
        int UpdatePraise = 1;
    }

    /**
     * 更新显示
     * @param postInfo 新的帖子信息
     * @param provider 当前操作
     * @param updateReason 更新原因
     */
    void onPostUpdate(@Nullable PostInfo postInfo, @NonNull PostActionProvider provider, int updateReason);

    interface PostActionProvider {
        @PostAction
        int getPostAction(@NonNull PostInfo postInfo);
    }

    /**
     * 当前帖子执行的操作
     */
    @interface PostAction {
        int ActionNone = 0;
        int ActionUpdate = 1;
        int ActionDelete = 2;
    }

    /**
     * 帖子操作通知
     * @param postInfo 帖子信息
     * @param provider 当前操作
     */
    void onPostAction(@Nullable PostInfo postInfo, @NonNull PostActionProvider provider);

    /** Watchers that show no praise state leave a praise change alone. */
    @Override
    default void onPraiseUpdated(@Nullable String postId, boolean isPraised, long praiseCount) {
    }

}
