/*
 * Builds a full-screen reorder window from a vertical LinearLayout holding three parts: a top bar
 * with a back icon and a bold centered title, a ReorderView taking the remaining height, and a
 * rounded bottom button. The provider supplies the items, the config and the statistics extras,
 * and the listener receives the back and complete actions. The status bar is opaque with dark
 * icons on a white background, and the swipe gesture is disabled. getSpm and getPageName return
 * fixed page identifiers.
 */
package com.alrivik.feature.study.reorder.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import app.camera.contract.ExtendedPageInfo;
import util.DimenUtil;
import reorder.ReorderActionListener;
import reorder.ReorderDataProvider;

/**
 * @Description: 排序主窗口
 */
public class ReorderWindow extends AbsWindow implements ExtendedPageInfo {
    private ReorderActionListener listener;
    private ReorderDataProvider provider;
    private FrameLayout topBar;
    private TextView bottomBar;

    public ReorderWindow(Context context, ReorderDataProvider provider, ReorderActionListener listener) {
        super(context);
        setWindowGroup("camera");
        this.listener = listener;
        this.provider = provider;
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        getLayerContainer().addView(container);

        {
            topBar = new FrameLayout(context);
            // Inserted at index 0 so the top bar stays above the list and the button.
            container.addView(topBar, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            FrameLayout.LayoutParams param;
            ImageView imageView;
            {
                // The wrapper sizes itself to the 23×22 dp icon plus its 25/18/20/25 dp margins,
                // which pins the icon to the top-left of the bar; the click listener is set on the
                // icon itself, not on this wrapper.
                FrameLayout imageContainer = new FrameLayout(context);
                int padding = ResourceUtil.defaultPadding;
                int width = DimenUtil.dp(23.0F);
                int height = DimenUtil.dp(22.0F);
                FrameLayout.LayoutParams vivoParam = new FrameLayout.LayoutParams(width, height);
                imageView = new ImageView(context);
                imageView.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
                vivoParam.leftMargin = DimenUtil.dp(25.0F);
                vivoParam.topMargin = DimenUtil.dp(18.0F);
                vivoParam.bottomMargin = DimenUtil.dp(20.0F);
                vivoParam.rightMargin = DimenUtil.dp(25.0F);
                vivoParam.gravity = Gravity.LEFT | Gravity.TOP;
                imageContainer.addView(imageView, vivoParam);
                topBar.addView(imageContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            {
                TextView textView = new TextView(context);
                // ARGB black with alpha 0xDD, so it is slightly translucent.
                textView.setTextColor(0xDD000000);
                textView.setText(ResourceUtil.getString(R.string.ReorderWindow_2aa94d92));
                textView.setTextSize(16.0F);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setGravity(Gravity.CENTER);
                param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The title is centered in the whole top bar, independent of the back icon's
                // width.
                param.gravity = Gravity.CENTER;
                topBar.addView(textView, param);
            }

            // Registered here because imageView is declared outside the inner block that creates
            // it.
            imageView.setOnClickListener(v -> {
                listener.onBack();
            });
        }

        // The list is built from the provider's items and config and shares the window's action
        // listener.
        ReorderView reorderView = new ReorderView(context, provider.getItems(), listener, provider.getConfig());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the list take the height left between the top bar and the bottom button.
        param.weight = 1;
        container.addView(reorderView, 1, param);

        {
            bottomBar = new TextView(context);
            bottomBar.setText(ResourceUtil.getString(R.string.ReorderWindow_3d540741));
            bottomBar.setTextSize(14.0F);
            bottomBar.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            bottomBar.setGravity(Gravity.CENTER);
            bottomBar.setTextColor(0xFFFFFFFF);
            int radius = DimenUtil.dp(10.0F);
            // All four corners use the same 10 dp radius on the solid blue fill.
            Drawable drawable = ResourceUtil.getRoundedDrawable(radius, radius, radius, radius, Color.parseColor("#3B45EF"));
            bottomBar.setBackgroundDrawable(drawable);
            // A fixed 46 dp height, inset 20 dp at the sides and 10 dp above and below.
            LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(46.0F));
            bottomParam.gravity = Gravity.CENTER;
            bottomParam.leftMargin = DimenUtil.dp(20.0F);
            bottomParam.rightMargin = DimenUtil.dp(20.0F);
            bottomParam.topMargin = DimenUtil.dp(10.0F);
            bottomParam.bottomMargin = DimenUtil.dp(10.0F);
            bottomBar.setOnClickListener(v -> {
                listener.complete();
            });
            container.addView(bottomBar, bottomParam);
        }

        setEnableSwipeGesture(false);
        mStatusBarParam.setTranslucent(false);
        // As an ARGB int, -1 is opaque white, which matches the white background set below, and
        // dark icons keep it readable.
        mStatusBarParam.setStatusBarColor(-1);
        mStatusBarParam.setDarkIcon(true);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public String getSpm() {
        return "visual.sort";
    }

    @Override
    public String getPageName() {
        return "page_visual_sort";
    }

    /**
     * The extras are fetched from the provider on every call and are not cached.
     */
    @Override
    public Map<String, String> getExtras() {
        return provider.getStatExtras();
    }
}
