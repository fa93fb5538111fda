/*
 * Shows a full-screen dialog that centres a guide card above a close icon, tagged as a "post" or
 * "comment" guide. The caller sets the type and the card text with bindGuide before show(),
 * because show() sends an exposure event whose from_tag comes from that type. The button on the
 * card leads back here through the adapter's dialog field to reportClickAndDismiss. That method
 * records a click, opens the profile and dismisses the dialog.
 */
package com.norveza.platform.community.quark.publish.guide.success.modifyuserinfo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import b10.GuideCloseListener;
import b10.PublishCallbackAdapter;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

public class PublishSuccessDialog extends Dialog {

    private final PublishSuccessGuideView guideView;
    /**
     * Set by bindGuide. A value of 1 is reported as "post". Any other value, including the default
     * 0 when bindGuide is never called, is reported as "comment".
     */
    private int guideType;

    public PublishSuccessDialog(@NonNull Context context) {
        super(context, R.style.fullscreen_dialog);
        SkinHelper.applySkinContextToDialog(this);

        // getWindow() can return null, and then all window styling is skipped. Otherwise the
        // status bar is made transparent with dark status-bar icons, and the window resizes when
        // the soft keyboard opens.
        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        FrameLayout root = new FrameLayout(context);
        setContentView(root);

        // The container spans the width minus 40dp on each side, wraps its height and is centred
        // vertically in the root.
        FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParam.gravity = Gravity.CENTER_VERTICAL;
        rootParam.leftMargin = rootParam.rightMargin = DensityUtils.dpToPx(context, 40.0F);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        root.addView(container, rootParam);


        LinearLayout.LayoutParams guideParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideView = new PublishSuccessGuideView(context);
        container.addView(guideView, guideParam);
        // The adapter is built around this dialog. PublishSuccessGuideView.onClick later reads the
        // dialog back from it to report the click and dismiss.
        guideView.setUiCallback(new PublishCallbackAdapter(this));

        ImageView closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.publish_success_guide_close);

        // The close icon is a fixed 24dp square, centred horizontally 30dp below the guide card.
        LinearLayout.LayoutParams closeParam = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 24.0F), DensityUtils.dpToPx(context, 24.0F));
        closeParam.gravity = Gravity.CENTER_HORIZONTAL;
        closeParam.topMargin = DensityUtils.dpToPx(context, 30.0F);
        closeView.setOnClickListener(new GuideCloseListener(this));

        container.addView(closeView, closeParam);
    }


    /**
     * Must run before show() so the exposure event carries the right from_tag. A null guide leaves
     * the card's text unchanged.
     */
    public void bindGuide(int guideType, PublishSuccessGuide guide) {
        this.guideType = guideType;
        guideView.setContent(guide);
    }

    /**
     * Static so the guide view can call it with the dialog taken from its callback adapter.
     * guideType is read for tracking first, then the profile is opened and finally the dialog is
     * closed.
     */
    public static void reportClickAndDismiss(PublishSuccessDialog dialog) {
        HashMap<String, String> args = new HashMap<>();

        args.put("from_tag", dialog.guideType == 1 ? "post" : "comment");

        ServiceLocator.getService(EventService.class).trackClick("page_virtual", "page_virtual",
                "page_virtual_user_profile_guide_wnd_clk", args);
        CommunityUtils.openProfileWithHiddenActions();
        dialog.dismiss();
    }

    @Override
    public void show() {
        // The exposure event is sent only after super.show() returns. Each call to show() sends
        // one event.
        super.show();
        HashMap<String, String> args = new HashMap<>();
        args.put("from_tag", guideType == 1 ? "post" : "comment");
        ServiceLocator.getService(EventService.class).trackExposure("page_virtual", "page_virtual",
                "page_virtual_user_profile_guide_wnd_expose", args);
    }

}
