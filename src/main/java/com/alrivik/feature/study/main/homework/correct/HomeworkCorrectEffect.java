/*
 * Overlay built on GridTipsEffect that adds two hidden text views: a bold tip in the center and a
 * translucent rounded guide bar with a help icon near the top. bindViewModel fills both from the
 * config LiveData. The guide bar appears only when both its message and page URL are set, and a
 * click on it sends a LOAD_URL message and reports a sample click. Each ON_RESUME shows the tip
 * for three seconds through mainHandler, whose pending callbacks are dropped on detach.
 * adjustTopMargin moves the guide bar below the top bar.
 */
package com.alrivik.feature.study.main.homework.correct;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.effect.GridTipsEffect;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import homework.AiModelConfigManager;

import app.util.BarHeightUtils;

import java.util.Map;

import messaging.MessageBus;

import app.study.camera.CameraStatReporter;

import util.DimenUtil;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.ChatContext2;

public class HomeworkCorrectEffect extends GridTipsEffect {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Posts only the delayed hide of tipsView; it is cleared in onDetachedFromWindow so that hide
     * cannot run after detach.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept for the guide click, which reads its config and bottom menu presenter for the stat
     * report.
     */
    private final ChatContext2 pageContext;
    private TextView tipsView;
    private TextView guideView;

    public HomeworkCorrectEffect(@NonNull Context context, ChatContext2 pageContext) {
        super(context, "", pageContext);
        this.pageContext = pageContext;
        // tips 文案
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        } else {
            tipsView = new TextView(getContext());
            tipsView.setTextColor(Color.WHITE);
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tipsView.setTypeface(tipsView.getTypeface(), Typeface.BOLD);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int densityDpi = ResourceUtil.sDensityDpi;
            layoutParams.topMargin = DimenUtil.dpToPxI(12.0F);
            layoutParams.gravity = Gravity.CENTER;
            // Stays hidden until onEffectCreate shows it on resume.
            tipsView.setVisibility(GONE);
            addView(tipsView, layoutParams);
        }
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        } else {
            GradientDrawable background = new GradientDrawable();
            // ARGB black with alpha 0x7F, so the bar is about half transparent.
            background.setColor(0x7F000000);
            int densityDpi = ResourceUtil.sDensityDpi;
            background.setCornerRadius(DimenUtil.dpToPxI(8.0F));
            Drawable drawable = ResourceUtil.getDrawable("home_camera_help.png");
            // setCompoundDrawables draws with the bounds already on the drawable, so the icon
            // needs these 13dp bounds or it would not be sized.
            drawable.setBounds(0, 0, DimenUtil.dpToPxI(13), DimenUtil.dpToPxI(13));
            guideView = new TextView(getContext());
            guideView.setBackground(background);
            guideView.setGravity(Gravity.CENTER);
            guideView.setVisibility(GONE);
            guideView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            guideView.setTextColor(Color.WHITE);
            guideView.setCompoundDrawables(drawable, null, null, null);
            guideView.setCompoundDrawablePadding(DimenUtil.dpToPxI(2));
            guideView.setPadding(DimenUtil.dpToPxI(10.0F), 0, DimenUtil.dpToPxI(10.0F), 0);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(30));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Start position of the bar: status bar height plus 60dp. adjustTopMargin replaces it
            // once the top bar margin is known.
            layoutParams.topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPxI(60.0F);
            guideView.setLayoutParams(layoutParams);
            addView(guideView);
        }
    }

    public void bindViewModel(AiModelConfigManager viewModel) {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this, viewModel});
            return;
        }
        // With this view as the lifecycle owner, LiveData delivers configs only while that
        // lifecycle is active, and the observer is removed when it is destroyed.
        viewModel.getConfigLiveData().observe(HomeworkCorrectEffect.this, config -> {
            if (config == null) return;
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                $surgeonFlag.surgeon$dispatch("4", new Object[]{this, config});
            } else {
                // An empty tip message keeps whatever text the tip already had.
                if (!TextUtils.isEmpty(config.getTipsMessage())) {
                    tipsView.setText(config.getTipsMessage());
                }
                // The guide bar needs both a message and a page URL. If either is empty, the else
                // branch hides it.
                if (!TextUtils.isEmpty(config.getTopGuideMessage()) && !TextUtils.isEmpty(config.getTopGuidePageUrl())) {
                    guideView.setText(config.getTopGuideMessage());
                    guideView.setVisibility(VISIBLE);
                    // Each config with a guide installs a new listener, which replaces the earlier
                    // one.
                    guideView.setOnClickListener(v -> {
                        final ChatContext2 context = pageContext;
                        // The URL comes from the config captured with this listener, so a click
                        // opens the page of the config that set it.
                        String url = config.getTopGuidePageUrl();
                        if (InstrumentAPI.support($surgeonFlag, "3")) {
                            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, context, url});
                            return;
                        }
                        WebWindowParams webWindowParams = new WebWindowParams();
                        // The page URL goes into the tabId field and is sent with page type 1 over
                        // the message bus.
                        webWindowParams.tabId = url;
                        webWindowParams.pageType = 1;
                        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
                        CameraStatReporter.reportSampleClick(
                            CameraSubTabID.PAPER_CORRECT,
                            context.getConfig(), "default", "photo", StudyTopicTabManager.getRotation(context.getComponent(BottomMenuPresenter.class)));
                    });
                } else {
                    guideView.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    public void adjustTopMargin(Map<Object, Integer> paramMap) {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this, paramMap});
            return;
        }
        super.adjustTopMargin(paramMap);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guideView.getLayoutParams();
        int densityDpi = ResourceUtil.sDensityDpi;
        // The top bar margin plus the status bar plus 14dp. For example, 100 + 60 + 42 (14dp at
        // density 3) gives 202 px. The map must hold TOP_BAR_MARGIN, because a missing entry
        // unboxes null and throws.
        layoutParams.topMargin = paramMap.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPxI(14.0F);
        guideView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback and message, including a tip hide that has
        // not yet run.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on each ON_RESUME of the observed lifecycle, not only once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onEffectCreate() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // Key "6" skips the whole method, while key "8" replaces only the show-and-hide step.
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
        } else {
            tipsView.setVisibility(View.VISIBLE);
            // Each resume posts its own hide after 3000 ms. Hides already pending are not removed
            // here.
            mainHandler.postDelayed(() -> tipsView.setVisibility(View.GONE), 3000L);
        }
    }
}
