/*
 * Shows the dialog for the end of the ad-free period, built from an inflated layout and the texts
 * in the server's AdFreeTimeEnd. Colours follow the day or night skin, and two remote images are
 * loaded with Glide. The buttons are wired to listener classes that reach back through the static
 * accessors. AdFreeTimeModel.onEndDialogAction calls cancelAutoDismiss before it opens the member
 * window. The expose event is reported when the dialog is constructed, not when it is shown, and
 * show starts a timed auto-close whose length comes from endInfo.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.reach.adfree.bean.AdFreeTimeEnd;
import com.uc.application.novel.views.RoundCornerFrameLayout;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.skin2.SkinUtils;

import util.DimenUtil;

import novel.reader.report.DalmeRiaReporter;

public class EndAdFreeDialog extends BaseProDialog {
    private AdFreeTimeModel model;
    
    private TextView titleView;
    private TextView descView;
    private TextView okButton;
    private TextView closeButton;
    private ImageView titleImage;
    private ImageView bgImage;
    private RelativeLayout rootLayout;
    
    /**
     * Read once in the constructor, and the colours are set only there, so they do not follow a
     * skin change while the dialog is open.
     */
    private final boolean nightMode;
    private final AdFreeTimeEnd endInfo;
    
    /**
     * A single instance per dialog, so cancelAutoDismiss can remove exactly what show posted.
     */
    private Runnable autoDismissTask;

    /**
     * endInfo is dereferenced here for the texts, so it must not be null; bookId is used only for
     * the expose report.
     */
    public EndAdFreeDialog(Context context, AdFreeTimeEnd endInfo, String bookId, AdFreeTimeModel model) {
        super(context);
        SkinUtils.getSkinIndex(context);
        this.nightMode = SkinUtils.isNightSkin(context);
        this.endInfo = endInfo;
        this.model = model;
        // 创建自动关闭任务
        autoDismissTask = new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        };
        View cv = LayoutInflater.from(getContext()).inflate(R.layout.novel_ad_free_end_dialog, null);
        RoundCornerFrameLayout bg = cv.findViewById(R.id.novel_ad_free_end_bg);
        int margin = ResourceUtil.defaultMargin;
        bg.setCornerRadii(
                DimenUtil.dpToPx(24),
                DimenUtil.dpToPx(24),
                0, 0);
        this.titleView = (TextView) cv.findViewById(R.id.novel_ad_free_end_title);
        this.descView = (TextView) cv.findViewById(R.id.novel_ad_free_end_desc);
        this.okButton = (TextView) cv.findViewById(R.id.novel_ad_free_end_ok_btn);
        this.closeButton = (TextView) cv.findViewById(R.id.novel_ad_free_end_close);
        this.titleImage = (ImageView) cv.findViewById(R.id.novel_ad_free_end_title_img);
        this.bgImage = (ImageView) cv.findViewById(R.id.novel_ad_free_end_bg_img);
        this.rootLayout = cv.findViewById(R.id.novel_ad_free_end_ll);
        this.titleView.setText(endInfo.getTitle());
        this.descView.setText(endInfo.getDescription());
        this.okButton.setText(endInfo.getButtonText());

        this.titleView.setTextColor((Color.parseColor(nightMode ? "#ffffff" : "#222222")));
        this.descView.setTextColor(nightMode ? Color.parseColor("#999999") : Color.parseColor("#666666"));
        this.closeButton.setTextColor(nightMode ? Color.parseColor("#666666") : Color.parseColor("#999999"));
        this.okButton.setBackgroundResource(nightMode ? R.drawable.novel_ad_free_end_btn_bg_night : R.drawable.novel_ad_free_end_btn_bg_day);
        this.rootLayout.setBackgroundResource(nightMode ? R.drawable.novel_ad_free_dialog_bg_night : R.drawable.novel_ad_free_dialog_bg_day);

        Glide.with(getContext())
                .load("https://images.example/novel/novel_ad_free_end_bg.png")
                .into(bgImage);
        // The title image gets a listener that is given this dialog, which it can read through the
        // accessors below.
        Glide.with(getContext())
                .load("https://images.example/novel/novel_ad_free_end_title.png")
                .listener(new EndAdFreeImageListener(this))
                .into(titleImage);
        okButton.setOnClickListener(new EndAdFreeReceiveClickListener(this));
        closeButton.setOnClickListener(new EndAdFreeCloseClickListener(this));
        setContentView(cv);


        //上报显示事件
        HashMap<String, String> params = new HashMap<>();
        //书籍id
        params.put("book_id", bookId);
        params.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        DalmeRiaReporter.reportAdFreeExpiredExpose(params);
    }

    /**
     * Accessors that let the package's listener classes read private state from the dialog they
     * are given.
     */
    static AdFreeTimeModel getModel(EndAdFreeDialog dialog) {
        return dialog.model;
    }

    static boolean isNightMode(EndAdFreeDialog dialog) {
        return dialog.nightMode;
    }

    static ImageView getTitleImage(EndAdFreeDialog dialog) {
        return dialog.titleImage;
    }

    public AdFreeTimeEnd getEndInfo() {
        return endInfo;
    }
    
    /**
     * 取消自动关闭任务
     */
    public void cancelAutoDismiss() {
        // Called by show before posting, and by the model when the ok action opens the member
        // window.
        if (autoDismissTask != null) {
            ThreadManager.removeRunnable(autoDismissTask);
        }
    }
    
    @Override
    public void show() {
        super.show();
        
        // 获取配置的显示时间，默认10秒
        long showTimeMs = 10 * 1000;
        // A positive showTime in seconds replaces the default; for example, 6 gives 6000 ms, while
        // zero or a negative value keeps 10000 ms.
        if (endInfo != null && endInfo.getShowTime() > 0) {
            showTimeMs = endInfo.getShowTime() * 1000L;
        }
        
        // 延迟指定时间后自动关闭
        cancelAutoDismiss();
        // Any earlier posting is removed first, so showing the dialog again restarts the countdown
        // instead of adding a second one.
        ThreadManager.postDelayed(2, autoDismissTask, showTimeMs);
    }
}
