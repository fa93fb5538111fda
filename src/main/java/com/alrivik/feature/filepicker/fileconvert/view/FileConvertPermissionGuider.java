/*
 * Shows a centred prompt asking for file access: an icon, a guide line, a description and a
 * button. Tapping the button logs a "go_set_btn" click and requests the ManageAllFileScene.CAMERA
 * permission through PermissionsUtil. The listener hears onResult(true) only when the result map
 * holds that key marked authorized; a refusal or a missing key reports nothing. The listener is
 * read when the result arrives, so it may be set after the view is built.
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.FilePickerStats;
import com.alrivik.services.permission.GrantState;
import com.alrivik.services.permission.OnPermissionResultListener;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import util.DimenUtil;

import java.util.Map;

public class FileConvertPermissionGuider extends LinearLayout {

    /**
     * Optional; while null, a granted permission is simply not reported.
     */
    private PermissionListener listener;

    public FileConvertPermissionGuider(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inner column holding all four children, added to this view with the top margin below.
        LinearLayout contentLayout = new LinearLayout(context);
        int topMargin = 50;
        // The content sits 50dp below the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(VERTICAL);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        layoutParams.topMargin = DimenUtil.dpToPx(topMargin);
        addView(contentLayout, layoutParams);

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.camera_system_file_mgr_icon);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
            DimenUtil.dpToPx(120), DimenUtil.dpToPx(120)
        );
        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(icon, iconLayoutParams);

        TextView guide = new TextView(context);
        guide.setText(ResourceUtil.getString(R.string.QFileSystemFileGuideView_eb2e7661));
        // Sizes are converted to pixels and set in px units, so text follows screen density but
        // not the user's font scale.
        guide.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
        LinearLayout.LayoutParams guideLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The guide gets 8dp above it and 20dp side margins; the description below uses the same
        // side margins with no top margin.
        guideLayoutParams.topMargin = DimenUtil.dpToPx(8);
        guideLayoutParams.leftMargin = DimenUtil.dpToPx(20);
        guideLayoutParams.rightMargin = DimenUtil.dpToPx(20);
        guideLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(guide, guideLayoutParams);

        TextView desc = new TextView(context);
        desc.setText(ResourceUtil.getString(R.string.QFileSystemFileGuideView_831658c2));
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
        LinearLayout.LayoutParams descLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        descLayoutParams.leftMargin = DimenUtil.dpToPx(20);
        descLayoutParams.rightMargin = DimenUtil.dpToPx(20);
        contentLayout.addView(desc, descLayoutParams);

        TextView go = new TextView(context);
        go.setText(ResourceUtil.getString(R.string.QFileSystemFileGuideView_8c5bc7d3));
        go.setGravity(Gravity.CENTER);
        go.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        go.setTextColor(Color.WHITE);
        int BUTTON_RADIUS = 8;
        go.setBackground(ResourceUtil.createRoundRectBackground(DimenUtil.dpToPx(BUTTON_RADIUS),
                DimenUtil.dpToPx(BUTTON_RADIUS),
                DimenUtil.dpToPx(BUTTON_RADIUS),
                DimenUtil.dpToPx(BUTTON_RADIUS),
                -15903745));
        // The button is a fixed 140 by 46dp, 20dp below the description, with white centred text
        // on an 8dp round rect.
        LinearLayout.LayoutParams goLayoutParams = new LinearLayout.LayoutParams(
            DimenUtil.dpToPx(140), DimenUtil.dpToPx(46)
        );
        goLayoutParams.topMargin = DimenUtil.dpToPx(20);
        goLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(go, goLayoutParams);
        go.setOnClickListener((view) -> {
            FilePickerStats.logClick("go_set_btn");
            PermissionsUtil.requestPermission(new OnPermissionResultListener() {
                @Override
                public void onRequestCallback(int code, Map<String, GrantState> grantMap) {
                    // Both checks are needed: containsKey guards the lookup, and isAuthorized
                    // rejects a grant that is present but refused; the result code is ignored.
                    if (grantMap.containsKey(ManageAllFileScene.CAMERA)
                            && GrantState.isAuthorized(grantMap.get(ManageAllFileScene.CAMERA))) {
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    }
                }
            }, null, ManageAllFileScene.CAMERA);
        });
    }

    /**
     * Replaces any earlier listener; passing null stops result reports.
     */
    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    /**
     * This view only ever calls onResult with true.
     */
    public static interface PermissionListener {

        void onResult(boolean hasPermission);

    }
}
