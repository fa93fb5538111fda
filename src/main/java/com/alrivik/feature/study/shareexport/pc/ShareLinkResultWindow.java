/*
 * Shows a transparent window with a share link and an expiry notice, then asks the share panel to
 * open for that link through a MSG_SHARE message. The share panel's dismiss listener makes this
 * window exit, so the window lives only as long as the panel. The link text, title and URL all
 * come from the ShareExportCallback passed in.
 */
package com.alrivik.feature.study.shareexport.pc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BorderRoundDrawable;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.share.inter.ShareSourceType;

import app.share.longpic.ShareActions;

import dimen.DimenUtils;

import message.MessageCenter;

import sharemodel.ShareContent;

import java.util.Arrays;

@SuppressLint("ViewConstructor")
public class ShareLinkResultWindow extends AbsWindow {
    private FrameLayout layerRoot;
    private TextView linkView;
    private TextView expireTimeView;

    public ShareLinkResultWindow(Context context,
                                 @Nullable AbsShareExportHandler.ShareExportCallback shareInfo) {
        super(context);

        // When the share panel closes, this listener calls onWindowExitEvent(false) to close the
        // window too.
        DialogInterface.OnDismissListener dialogListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getUICallbacks().onWindowExitEvent(false);
            }
        };

        // Configures a transparent overlay window: it is not single-top, hides the status bar and
        // does not respond to swipe gestures.
        setTransparent(true);
        setSingleTop(false);
        setStatusBarShow(false);
        setEnableSwipeGesture(false);

        layerRoot = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.share_link_result_window,
                getLayerContainer(), false);
        linkView = layerRoot.findViewById(R.id.link);
        expireTimeView = layerRoot.findViewById(R.id.link_expire_time);
        getLayerContainer().addView(layerRoot);
        // Must run after linkView is found, because onThemeChanged sets its background.
        onThemeChanged();

        //覆盖链接
        linkView.setText(shareInfo.shareUrl);
        //链接过期时间
        String expireTimeText = CMSService.getInstance().getParamConfig("camera_share_link_expire_time_text",
                ResourceUtil.getString(R.string.sk_share_link_expire_time_text));
        // The text comes from a CMS parameter, with the string resource as the default. An empty
        // result leaves the layout's own text in place.
        if (!TextUtils.isEmpty(expireTimeText)) {
            expireTimeView.setText(expireTimeText);
        }

        //分享面板
        String shareLink = ShareActions.getShareImageUrl(shareInfo.title, shareInfo.shareUrl);
        // The icon and thumbnail both use the image URL built by ShareActions.getShareImageUrl
        // from the title and link.
        ShareContent.ShareInfoBuilder shareInfoBuilder = new ShareContent.ShareInfoBuilder();
        shareInfoBuilder.setUrl(shareInfo.shareUrl);
        shareInfoBuilder.setTitle(shareInfo.title);
        shareInfoBuilder.setContent(ResourceUtil.getString(R.string.ShareLinkResultWindow_9e311623));
        shareInfoBuilder.setIconUrl(shareLink);
        shareInfoBuilder.setThumbnailUrl(shareLink);
        shareInfoBuilder.setSourceType(ShareSourceType.LINK);
        // Hides the listed channels and turns off the preview. The dismiss listener ties the
        // panel's closing to this window's exit.
        shareInfoBuilder.hiddenChannels = Arrays.asList("Weibo", "UToken");
        shareInfoBuilder.showPreview = false;
        shareInfoBuilder.dismissListener = dialogListener;
        shareInfoBuilder.putExtra("maskAlpha", "0");

        ShareContent shareContent = shareInfoBuilder.build();

        // The share panel is opened by message rather than by a direct call, and both int
        // arguments are 0.
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHARE, 0, 0, shareContent);

        // Fades the layer in from fully transparent to opaque over 300ms.
        layerRoot.setAlpha(0);
        layerRoot.animate().alpha(1).setDuration(300).start();
    }


    /**
     * Gives the link field a white rounded background with a 30dp radius and a 1dp border.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        linkView.setBackgroundDrawable(
                new BorderRoundDrawable(DimenUtils.dpToPxI(30), 0xFFFFFFFF, DimenUtils.dpToPxI(1), 0xFFFFFFFF, 0x33, 0xFF));
    }
}
