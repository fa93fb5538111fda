/*
 * Frame layout that holds the home page logo: a default image view, created and wrapped at
 * construction, and an optional doodle view layered above it at full size. Callers swap or clear
 * the doodle with the setter and clear methods, and toggle between the two with show and hide,
 * which flip visibility and notify the doodle. The bottom inset comes from a visible doodle or
 * else from the home page default.
 */
package com.alrivik.feature.homepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.monitor.compose.ComposeProvider;
import com.bririlin.monitor.compose.ComposeProxy;
import com.alrivik.business.promotion.doodle.view.DoodleLogoView;
import com.alrivik.ui.resource.ResourceUtil;

import logging.DoodleLogger;

import monitor.ChatMonitor;
import composemonitor.ViewBuilder;

@ComposeProxy(spmName = "doodle", type = ComposeProvider.CONSUMER, disableExpo = true)
public class LogoViewWrapper extends FrameLayout {
    private ImageView defaultLogo;
    private View doodleLogo = null;


    public LogoViewWrapper(Context context) {
        super(context);
        defaultLogo = new ImageView(getContext());
        // The builder's result replaces the plain image view, so later calls act on the built
        // view; the cast assumes it is still an ImageView.
        defaultLogo = (ImageView) ViewBuilder.create(defaultLogo, "default_logo", ComposeProvider.CONSUMER, "", "", "", null, false, false, 1000L, false).build();
        addView(defaultLogo, new FrameLayout.LayoutParams(ResourceUtil.dpToPx(150.0F), ResourceUtil.dpToPx(40.0F)));
        ChatMonitor.attach(this);
    }

    public void setDoodleLogo(View view) {
        // Removes the old doodle only if it is still a child here, so a view moved elsewhere is
        // left alone.
        if (doodleLogo != null && doodleLogo.getParent() == this) {
            removeView(doodleLogo);
        }
        doodleLogo = view;
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Unlike setDoodleLogo, this does not remove any earlier doodle, so the previous one stays in
     * the layout.
     */
    public void attachDoodleLogo(View view) {
        doodleLogo = view;
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void clearDoodleLogo() {
        if (doodleLogo != null && doodleLogo.getParent() == this) {
            removeView(doodleLogo);
        }
        doodleLogo = null;
    }

    /**
     * Exceptions from removal are swallowed, and the doodleLogo field is not cleared.
     */
    public void removeDoodleView(View view) {
        try {
            if (view != null && view.getParent() == this) {
                DoodleLogger.log("removeDoodleView");
                removeView(view);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        // Records a perf step after every draw of this container's children.
        HomePagePerf.markStep(HomePagePerf.StepKey.HOME_LAST_DISPATCH_DRAW_DOODLE_TIME);
    }

    public void hideDoodleLogo() {
        // Does nothing until both views exist; the cast requires the doodle to be a
        // DoodleLogoView.
        if (defaultLogo != null && doodleLogo != null) {
            defaultLogo.setVisibility(VISIBLE);
            doodleLogo.setVisibility(GONE);
            ((DoodleLogoView)doodleLogo).onHide();
        }
    }

    public void showDoodleLogo() {
        if (defaultLogo != null && doodleLogo != null) {
            defaultLogo.setVisibility(GONE);
            doodleLogo.setVisibility(VISIBLE);
            ((DoodleLogoView)doodleLogo).onShow();
        }
    }

    public ImageView getDefaultLogo() {
        return defaultLogo;
    }

    public View getDoodleLogo() {
        return doodleLogo;
    }

    public int getInsetBottom() {
        if (doodleLogo instanceof DoodleLogoView && doodleLogo.getVisibility() == View.VISIBLE) {
            return ((DoodleLogoView)doodleLogo).getInsetBottom();
        }
        return HomepageConfig.getDefaultInsetBottom();
    }

    public void setColorFilter(int color) {
        if(defaultLogo != null) {
            defaultLogo.setColorFilter(color);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        defaultLogo.setImageDrawable(drawable);
    }
}
