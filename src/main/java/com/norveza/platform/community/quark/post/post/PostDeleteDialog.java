/*
 * Shows the delete confirmation dialog. Its delete button runs DeletePostClickListener, which
 * reports back through DeleteCallback.
 */
package com.norveza.platform.community.quark.post.post;

import android.content.Context;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.widgets.dialog.PlatformDialog;

public class PostDeleteDialog {


    public static void showDeleteDialog(Context context, PostInfo post, DeleteCallback deleteCallback) {

        PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
        builder.setTitle("确定删除？");
        builder.setRequestCode(2203);
        // Only a positive button is set. The post and callback go to DeletePostClickListener.
        builder.setPositiveButton("删除", new DeletePostClickListener(post, deleteCallback));
        PlatformDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * onResult gets the success flag and post id. onFinish runs after the request is started or
     * refused.
     */
    public interface DeleteCallback {
        void onFinish();

        void onResult(boolean success, String postId);

    }

}
