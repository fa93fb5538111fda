/*
 * Builds a camera-tab overlay of two TextViews: a bold, centred tip that starts hidden, and a
 * rounded guidance button near the top that opens a web page when tapped. The constructor creates
 * both views in two blocks, each guarded by its own hook id, so a supported id bypasses that
 * view's setup here. applyBarMargins later moves the button just below the top bar. On each
 * ON_RESUME, onEffectCreate shows the tip and queues a three-second hide on mainHandler, and
 * onDetachedFromWindow clears that queue. The button's click handler builds the page URL from a
 * dev setting and remote config, sends it over the message bus and records a statistics event.
 */
package com.alrivik.feature.study.main.homework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.BarHeightUtils;

import app.study.camera.CameraStatReporter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Map;

import util.DimenUtil;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.ChatContext2;

import messaging.MessageBus;

public class PaperCorrectEffect extends AbsFrameTabEffect {
    // Hotfix hook: a method whose id it supports is dispatched to it instead of running here.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Created in the constructor; applyBarMargins reads and replaces its layout params, so the
     * view must exist before margins are applied.
     */
    private TextView guidanceView;
    /**
     * Bound to the main looper, so the delayed hide changes the tip on the UI thread; its queued
     * callbacks are cleared on detach.
     */
    private final Handler mainHandler;
    private TextView tipView;

    public PaperCorrectEffect(@NonNull Context context, ChatContext2 chatContext2) {
        super(context, chatContext2);
        this.mainHandler = new Handler(Looper.getMainLooper());
        ISurgeon surgeon = $surgeonFlag;
        Object[] objArr = {this};
        if (!InstrumentAPI.support(surgeon, "1")) {
            // Starts GONE; only onEffectCreate makes it visible.
            this.tipView = new TextView(getContext());
            this.tipView.setText(ResourceUtil.getString(R.string.PaperCorrectEffect_a7e60805));
            this.tipView.setTextColor(Color.WHITE);
            this.tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            TextView textView = this.tipView;
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // With CENTER gravity, FrameLayout adds the top margin after centring, so the tip
            // sits 12dp below the exact centre.
            layoutParams.topMargin = DimenUtil.dpToPx(12.0f);
            layoutParams.gravity = Gravity.CENTER;
            this.tipView.setVisibility(View.GONE);
            addView(this.tipView, layoutParams);
        } else {
            surgeon.surgeon$dispatch("1", objArr);
        }
        // Second, independent hook: the guidance button setup can be replaced without affecting
        // the tip set up above.
        ISurgeon surgeon2 = $surgeonFlag;
        final Object[] objArr2 = {this, chatContext2};
        if (!InstrumentAPI.support(surgeon2, "2")) {
            // Background for the guidance button: a filled shape with 8dp rounded corners.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(2130706432);
            int density = ResourceUtil.sDensityDpi;
            gradientDrawable.setCornerRadius(DimenUtil.dpToPx(8.0f));
            // setCompoundDrawables draws nothing for a drawable with empty bounds, so the icon is
            // given explicit 13dp-square bounds first.
            Drawable helpIcon = ResourceUtil.getDrawable("home_camera_help.png");
            helpIcon.setBounds(0, 0, DimenUtil.dpToPx(13.0f), DimenUtil.dpToPx(13.0f));
            this.guidanceView = new TextView(getContext());
            this.guidanceView.setBackground(gradientDrawable);
            this.guidanceView.setGravity(Gravity.CENTER);
            // Text comes from remote config under composition_guidance_tip, with a built-in string
            // passed as the fallback.
            this.guidanceView.setText(CMSService.getInstance().getParamConfig("composition_guidance_tip", "开通会员, 免费使用"));
            this.guidanceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            this.guidanceView.setTextColor(Color.WHITE);
            this.guidanceView.setCompoundDrawables(helpIcon, null, null, null);
            this.guidanceView.setCompoundDrawablePadding(DimenUtil.dpToPx(2.0f));
            this.guidanceView.setPadding(DimenUtil.dpToPx(10.0f), 0, DimenUtil.dpToPx(10.0f), 0);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30.0f));
            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
            // Initial position only: 60dp below the status bar. applyBarMargins later replaces it
            // with the top bar margin plus the status bar height plus 14dp.
            layoutParams2.topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(60.0f);
            this.guidanceView.setLayoutParams(layoutParams2);
            // The listener captures the constructor's chatContext2, which openGuidancePage needs
            // for its statistics report.
            this.guidanceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PaperCorrectEffect.openGuidancePage(chatContext2, view);
                }
            });
            addView(this.guidanceView);
        } else {
            surgeon2.surgeon$dispatch("2", objArr2);
        }
    }

    private static void openManualPage(View view) {
        String str;
        if (BrivaNixDevSettings.brivaNixUsePubEnv) {
            str = "https://pre-h5.example/blm/english-correct-118/index#/manual";
        } else {
            str = "https://h5.example/blm/english-correct-118/index#/manual";
        }
        String paramConfig = CMSService.getInstance().getParamConfig("composition_manual_url", str);
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.tabId = paramConfig;
        webWindowParams.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }

    /**
     * Chooses one of two built-in URLs by the dev setting brivaNixUsePubEnv, lets remote config
     * key composition_guidance_url override it, then asks the message bus to load the URL in a web
     * window of page type 1, and finally reports the click with the rotation taken from the bottom
     * menu presenter.
     */
    private static void openGuidancePage(ChatContext2 chatContext2, View view) {
        String str;
        if (BrivaNixDevSettings.brivaNixUsePubEnv) {
            str = "https://pre-h5.example/blm/english-correct-118/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse#/guidance";
        } else {
            str = "https://member.example/apps/qknow_member/routes/index?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Afull_screen%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7Cqk_enable_gesture%3Afalse&entry=encomdia&second_entry=camera&vip_bounce=1&biz_data={entrance:%22study%22}";
        }
        String paramConfig = CMSService.getInstance().getParamConfig("composition_guidance_url", str);
        WebWindowParams webWindowParams = new WebWindowParams();
        // The URL to load travels in the tabId field of the params object.
        webWindowParams.tabId = paramConfig;
        webWindowParams.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
        // chatContext2 must be non-null here, because getConfig and getComponent are both called
        // on it.
        CameraStatReporter.reportSampleClick(CameraSubTabID.PAPER_CORRECT, chatContext2.getConfig(), "default", "photo", StudyTopicTabManager.getRotation(chatContext2.getComponent(BottomMenuPresenter.class)));
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> margins) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "3")) {
            super.applyBarMargins(margins);
            // The cast holds because the constructor gave this view FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.guidanceView.getLayoutParams();
            // margins must contain TOP_BAR_MARGIN, because a missing key yields null and unboxing
            // it throws. Example: a 100px bar margin and a 60px status bar, with 14dp converting
            // to 42px, give a topMargin of 202px.
            int topMargin = margins.get("TOP_BAR_MARGIN").intValue() + BarHeightUtils.getStatusBarHeight();
            int density = ResourceUtil.sDensityDpi;
            layoutParams.topMargin = topMargin + DimenUtil.dpToPx(14.0f);
            // Setting the params again makes the view lay out with the new margin; changing the
            // object alone would not request a new layout.
            this.guidanceView.setLayoutParams(layoutParams);
            return;
        }
        surgeon.surgeon$dispatch("3", new Object[]{this, margins});
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback, including the queued hide, so it does not
        // run after the view has left the window.
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Despite its name, this runs on every ON_RESUME, so each resume shows the tip again and
     * queues another hide.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onEffectCreate() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "5")) {
            // Nested hook: id 6 replaces only the show-and-hide body, while id 5 above replaces
            // the whole method.
            ISurgeon surgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon2, "6")) {
                surgeon2.surgeon$dispatch("6", new Object[]{this});
                return;
            } else {
                this.tipView.setVisibility(View.VISIBLE);
                // Hide the tip again after three seconds.
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        PaperCorrectEffect.this.tipView.setVisibility(View.GONE);
                    }
                }, 3000L);
                return;
            }
        }
        surgeon.surgeon$dispatch("5", new Object[]{this});
    }
}
