/*
 * Shows an image from a URL by handing it to the ad service's image loader, with an optional
 * placeholder drawable taken from a stored resource id. If the loader throws, the error is logged.
 * The placeholder is then shown directly and passed to a config helper, and failures in that
 * helper are ignored. A null or empty URL leaves the current image untouched.
 */
package com.norveza.platform.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.service.api.AdService;
import com.norveza.platform.framework.util.LogUtils2;
import config.ConfigHelper;
import locator.ServiceLocator;

@SuppressLint("AppCompatCustomView")
public class NetImageView extends ImageView {

    /**
     * -1 means no placeholder; only ids above 0 are used.
     */
    private int defaultImageRes = -1;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NetImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static void setImageUrlOn(NetImageView iv, String url) {
        iv.setImageUrl(url);
    }

    public void setDefaultImage(int resId) {
        defaultImageRes = resId;
    }

    public void setImageUrl(String url) {
        int defaultResId = defaultImageRes;

        if (!TextUtils.isEmpty(url)) {
            try {
                ServiceLocator.get(AdService.class).loadImage(getContext(), url, this,
                        defaultResId > 0 ? getResources().getDrawable(defaultResId) : null);
            } catch (Exception e) {
                LogUtils2.error("NetImageView", "setImageUrlInternal", Log.getStackTraceString(e));
                // Without a placeholder id, a failed load leaves the view as it was.
                if (defaultResId > 0) {
                    setImageDrawable(getResources().getDrawable(defaultResId));
                    try {
                        Drawable errorDrawable = getDrawable();
                        if (errorDrawable != null) {
                            ConfigHelper.applyDrawable(this, errorDrawable);
                        }
                    } catch (Exception ex) {
                        // 忽略
                    }
                }
            }
        }

        defaultImageRes = defaultResId;
    }
}
