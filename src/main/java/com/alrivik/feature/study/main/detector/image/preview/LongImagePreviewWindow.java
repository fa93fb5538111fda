/*
 * Shows the long image preview as a full window: a fixed-height top bar, the scalable image
 * filling the space between, and a fixed-height bottom bar, all sharing one model and one preview
 * context. The image view is fed from the model's image path data, observed through the lifecycle
 * owner passed in. The window also reports page information for tracking through the extended page
 * interface.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.study.result.imagebg.region.ImageSource;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.ExtendedPageInfo;

@SuppressLint("ViewConstructor")
public class LongImagePreviewWindow extends AbsWindow implements ExtendedPageInfo {

    private final LongImagePreviewContext previewContext;

    public LongImagePreviewWindow(Context context, LongImagePreviewModel model, LongImagePreviewContext previewContext, ResultLifecycleOwner lifecycleOwner) {
        super(context);
        setWindowNickName("long_image_preview");
        setWindowGroup("camera");
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setBackgroundColor(Color.WHITE);
        setWindowStatusBarMode(0);
        this.previewContext = previewContext;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // topbar
        LongImageTopBarLayout topBarLayout = new LongImageTopBarLayout(context, model, previewContext);
        linearLayout.addView(topBarLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dd60)));
        // 长图
        SubsamplingScaleImageView longImageView = new SubsamplingScaleImageView(context);
        longImageView.setIsFitWidthType(true);
        longImageView.setBackgroundColor(Color.parseColor("#F2F3F7"));
        // A height of 0 with weight 1 lets the image take all the height left after the two fixed
        // bars; for example, bars of 180 and 186 px in a 2000 px layer leave 1634 px.
        linearLayout.addView(longImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // 长图bottomlayout
        LongImageBottomLayout longImageBottomLayout = new LongImageBottomLayout(context, model, previewContext);
        linearLayout.addView(longImageBottomLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dd62)));
        getLayerContainer().addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Each path the model publishes is loaded from file into the image view, replacing what
        // was shown.
        model.getImagePathData().observe(lifecycleOwner, data -> longImageView.setImage(ImageSource.fromPath(data)));
        // The page show report runs off the calling thread, so building the window does not wait
        // on it.
        ThreadManager.execute(() -> {
            LongImageTracker.trackPageShow(previewContext);
        });
    }

    @Override
    public String getSpm() {
        return "pic_search.longpic_preview";
    }

    @Override
    public String getPageName() {
        return "page_pic_search_extract_pics";
    }

    @Override
    public Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<>();
        extras.put("ev_ct", "pic_search");
        CameraAccountManager accountManager = CameraAccountManager.getInstance();
        // This is reported as "1" only in the logged state; any other login state gives "0".
        String isLogin = accountManager.getLoginState() == CameraAccountManager.LoginState.LOGGED ? "1" : "0";
        extras.put("login", isLogin);
        // Page entry and source may be null here, since their getters have no empty-string
        // default; the other strings arrive as empty strings when unset.
        extras.put("page_entry", previewContext.getPageEntry());
        extras.put("source", previewContext.getSource());
        extras.put("query", previewContext.getQuery());
        extras.put("url", previewContext.getUrl());
        extras.put("title", previewContext.getTitle());
        extras.put("pic_select_number", previewContext.getPicSelectNumber());
        return extras;
    }
}
