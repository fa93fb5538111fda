/*
 * Top-bar share button. setAttributeSet stores a title, content, source URL and image URL taken
 * from a JSON attribute, and a tap on the centered share icon passes them to the JS API share
 * handler. Until setAttributeSet supplies a title, a tap only shows a toast about the empty title.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import compass.url.CompassDarkModeHelper;

import com.alibaba.fastjson.JSON;
import com.uc.compass.base.ResUtil;
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.uc.compass.page.singlepage.CompassWidgetView;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.ui.toast.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWidget extends CompassWidgetView {
    /**
     * These four fields are the state that setAttributeSet writes and performAction reads. Each
     * successful parse overwrites all four, so a key missing from a later attribute resets that
     * field to null.
     */
    private String sourceUrl;
    private String imageUrl;
    private String shareTitle;
    private String shareContent;

    public ShareWidget(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context, params);

        ImageView shareIcon = new ImageView(getContext());
        Drawable icon = CompassDarkModeHelper.resolveBackground("actionbar_share.svg", pageInfo);
        shareIcon.setImageDrawable(icon);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
                ResUtil.dp2pxI(24), ResUtil.dp2pxI(24)
        );
        imageLayoutParams.gravity = Gravity.CENTER;
        addView(shareIcon, imageLayoutParams);
        setupTap(shareIcon);
    }

    @Override
    public void setAttributeSet(@NonNull String attribute) {
        // The base implementation runs first, and then the same string is parsed again here with
        // fastjson.
        super.setAttributeSet(attribute);
        com.alibaba.fastjson.JSONObject map = JSON.parseObject(attribute);
        // When parsing yields null, the previously stored values are kept.
        if (map == null) return;
        sourceUrl = map.getString("sourceUrl");
        imageUrl = map.getString("imageUrl");
        shareTitle = map.getString("title");
        shareContent = map.getString("content");
    }

    @Override
    protected void performAction(JSONObject payload) {
        // A JSONException while building props is swallowed. With fixed keys and string values it
        // is not expected, and the share would simply be skipped.
        try {
            // The title is the only required value, and content and imageUrl may go out as null.
            if (TextUtils.isEmpty(shareTitle)) {
                ToastManager.getInstance().showToast("分享标题为空", Toast.LENGTH_SHORT);
                return;
            }
            JSONObject props = new JSONObject();
            props.put("title", shareTitle);
            props.put("content", shareContent);
            // Without a sourceUrl, the page's mUrlKey is shared instead.
            props.put("sourceUrl", !TextUtils.isEmpty(sourceUrl) ? sourceUrl : pageInfo.mUrlKey);
            props.put("imageUrl", imageUrl);
            JSApiBizHandler.share(props, -1, null);
        } catch (JSONException e) {
            // ignore
        }
    }
}
