/*
 * Shows a banner as a view added on top of the activity content: process builds it from the
 * received BannerData, fills image, texts and button, slides it in, schedules an optional timed
 * hide and reports the exposure. The main-thread handler, hideRunnable and autoHideScheduled form
 * the timer that cancelAutoHide stops; the timer, an AppOut event and a tap all end in dismiss.
 * Skin changes recolor it through applyTheme, and subclasses reuse the protected views and
 * layoutParams after process returns.
 */
package com.norveza.platform.reach.processor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reach.ReachActionReporter;
import com.norveza.platform.reach.ReachEventListener;
import com.norveza.platform.reach.ReachManager;
import com.norveza.platform.reach.ReachProcessor;
import com.norveza.platform.reach.ReachReceiveData;
import com.norveza.platform.reach.processor.data.BannerData;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

import java.util.HashMap;

import org.json.JSONObject;

import app.service.api.EventService;
import b60.SkinAware;
import locator.ServiceLocator;

public class BannerProcessor implements ReachProcessor, SkinAware, ReachEventListener {
    /**
     * Bound to the main looper so the hide task runs on the UI thread, where the banner view is
     * removed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new BannerHideTask(this);

    protected View rootView;
    protected Context context;
    protected View buttonLayout;
    protected TextView button;
    protected ImageView buttonImage;
    protected BannerContentView titleView;
    protected BannerContentView subtitleView;
    protected ReachReceiveData receiveData;
    protected LinearLayout contentLayout;
    /**
     * True while hideRunnable is posted; lets cancelAutoHide skip removeCallbacks when no timer is
     * pending.
     */
    private boolean autoHideScheduled;
    protected FrameLayout.LayoutParams layoutParams;
    /**
     * Makes the skin listener registration happen once per processor, however often process runs.
     */
    private boolean skinRegistered;

    @Override
    public void process(Activity activity, ReachReceiveData receiveData) {
        // A new banner replaces the old one: any pending timer is stopped and the previous view
        // detached before anything else.
        cancelAutoHide();
        if (rootView!=null && rootView.getParent()!=null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (!this.skinRegistered) {
            this.skinRegistered = true;
            SkinHelper.registerSkinListener(activity, this);
        }

        // Stored even when no BannerData follows; in that case nothing new is shown and the old
        // view stays detached.
        this.receiveData = receiveData;
        BannerData bannerData = receiveData.getActionValue(BannerData.class);
        if (bannerData != null) {
            context = SkinHelper.getSkinContext(activity);

            // Inflated without a parent; its width and margins come from layoutParams when it is
            // added to the activity.
            rootView = LayoutInflater.from(context).inflate(R.layout.reach_banner_layout, null);
            ImageWidget imageView = rootView.findViewById(R.id.image);
            buttonLayout = rootView.findViewById(R.id.button_layout);
            button = rootView.findViewById(R.id.button);
            buttonImage = rootView.findViewById(R.id.button_image);
            titleView = rootView.findViewById(R.id.content_title);
            subtitleView = rootView.findViewById(R.id.content_subtitle);
            contentLayout = rootView.findViewById(R.id.content_layout);

            // Image show type 1 draws the image as a circle, any other value does not, and the app
            // icon is the default drawable.
            imageView.setCircular(bannerData.getImgShowType()==1);
            imageView.setDefaultDrawable(ReachManager.getAppIconRes());
            imageView.setImageUrl(bannerData.getImage());

            // No button text hides the whole button area, leaving only image and texts.
            if (TextUtils.isEmpty(bannerData.getButtonText())) {
                buttonLayout.setVisibility(View.GONE);
            } else {
                buttonLayout.setVisibility(View.VISIBLE);
                button.setText(bannerData.getButtonText());
                button.getPaint().setFakeBoldText(true);
            }
            titleView.setTextSizeAll(TypedValue.COMPLEX_UNIT_DIP, 14);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSplitByEm(bannerData.getTitle());
            subtitleView.setTextSizeAll(TypedValue.COMPLEX_UNIT_DIP, 12);
            if (TextUtils.isEmpty(bannerData.getSubTitle())) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setTextSplitByEm(bannerData.getSubTitle());
            }
            // Each banner gets its own listener holding the data it was built from, so a tap
            // reports that data.
            rootView.setOnClickListener(new BannerClickListener(BannerProcessor.this, bannerData, receiveData));

            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Banner style 1 spans the full width; any other style leaves a 16dp margin on each
            // side.
            if (bannerData.getBannerStyle() == 1) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.leftMargin = DensityUtils.dip2px(context, 16);
                layoutParams.rightMargin = DensityUtils.dip2px(context, 16);
            }
            activity.addContentView(rootView, layoutParams);

            // Slide in from above
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
            // Starts one full banner height above its place (-1 relative to self) and moves down
            // linearly over 200 ms.
            animation.setDuration(200);
            animation.setInterpolator(new LinearInterpolator());
            rootView.startAnimation(animation);

            // Show time is in seconds: a value of 5 posts the hide task 5000 ms ahead; zero or
            // less keeps the banner until it is dismissed another way.
            if (bannerData.getShowTime() > 0) {
                autoHideScheduled = true;
                handler.postDelayed(hideRunnable, bannerData.getShowTime() * 1000);
            } else {
                autoHideScheduled = false;
            }
            ReachActionReporter.reportShow(this, receiveData, null);
            EventService eventService = ServiceLocator.get(EventService.class);
            if (eventService != null) {
                HashMap<String, String> spmBHashMap = new HashMap<>();
                spmBHashMap.put("log_info", receiveData.getLogInfo());
                eventService.trackExposure("page_virtual_reach", "page_virtual_reach", "page_virtual_floating_wnd_expo", spmBHashMap);
            }

            // Run last because it needs the views just inflated; later skin changes call it again.
            applyTheme();
        }
    }

    @Override
    public void onEvent(String code, String info, String value, JSONObject data) {
        // An AppOut event stops the timer and removes a banner that has been built, with clicked
        // false.
        if (TextUtils.equals(code, "AppOut")) {
            if (rootView!=null) {
                cancelAutoHide();
                dismiss(false);
            }
        }
    }

    protected void cancelAutoHide() {
        if (autoHideScheduled) {
            handler.removeCallbacks(hideRunnable);
            autoHideScheduled = false;
        }
    }

    /**
     * Empty hook the click listener calls after a tap; subclasses may override it.
     */
    protected void onDismissed() {

    }

    /**
     * The base version ignores clicked and only detaches the view; it does nothing when the view
     * is missing or already detached.
     */
    protected void dismiss(boolean clicked) {
        if (rootView!=null && rootView.getParent()!=null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void onRegister() {
        // Joining ReachManager's listeners is what makes onEvent receive AppOut.
        ReachManager.addEventListener(this);
    }

    @Override
    public void onUnregister() {
        ReachManager.removeEventListener(this);
    }

    /**
     * Does nothing until process has built a banner, because context and the views are null before that.
     */
    @Override
    public void applyTheme() {
        if (rootView == null) {
            return;
        }
        // Colors come from the skin context saved in process, so they follow the current skin; the
        // banner and button get 8dp rounded backgrounds.
        int rootColor = context.getResources().getColor(R.color.CO9_1);
        int rootRadius = DensityUtils.dip2px(context, 8);
        rootView.setBackground(SkinHelper.createRoundRectDrawable(rootColor,
                rootRadius, rootRadius, rootRadius, rootRadius));
        int buttonColor = context.getResources().getColor(R.color.CO10_35);
        int buttonRadius = DensityUtils.dip2px(context, 8);
        buttonLayout.setBackground(SkinHelper.createRoundRectDrawable(buttonColor,
                buttonRadius, buttonRadius, buttonRadius, buttonRadius));
        buttonImage.setColorFilter(context.getResources().getColor(R.color.CO10));
        titleView.setTextColor(context.getResources().getColor(R.color.CO1));
        subtitleView.setTextColor(context.getResources().getColor(R.color.CO3));
    }
}
