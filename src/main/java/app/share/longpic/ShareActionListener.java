package app.share.longpic;

import android.app.Activity;

import mvp.BaseShareListener;

import sharemodel.ShareContent;

import com.alrivik.feature.share.ShareListPanel;

public interface ShareActionListener extends BaseShareListener {
    /**
     * The flag is passed through unchanged from LongLorraFenController's toggle and channel calls.
     */
    void onShareStateChanged(ShareContent data, boolean exposure);

    void onShareSelected(ShareContent data, Activity activity, boolean exposure);

    ShareListPanel getShareMenu();
}
