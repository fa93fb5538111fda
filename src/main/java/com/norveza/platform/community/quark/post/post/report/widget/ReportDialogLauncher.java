package com.norveza.platform.community.quark.post.post.report.widget;

import android.content.Context;

import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.PostActionMenu;

import java.util.Map;

/**
 * Opens the report dialog for a post from a post or circle header. The report itself goes through
 * PostActionMenu.reportPost, as from the post's action menu; a header has no circle or tag scene,
 * so the report carries no source id. Only a successful report reaches the listener.
 */
public final class ReportDialogLauncher {

    private ReportDialogLauncher() {
    }

    public static void show(Context context, Map<String, String> statParams, String statPage,
                            PostInfo postInfo, @Nullable ReportActionListener listener) {
        PostActionMenu.reportPost(context, statParams, statPage, postInfo, false, false,
                new PostActionMenu.PostReportCallback() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onReportAction();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A cancelled report leaves the header as it was.
                    }
                });
    }
}
