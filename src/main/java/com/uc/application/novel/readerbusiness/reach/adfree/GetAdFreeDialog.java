/*
 * Builds the dialog that offers ad-free reading time from an AdFreeTimeStart. Its texts come from
 * the start info, and its colours and backgrounds follow the night skin, read once at
 * construction. Two images load through Glide. Button and dismiss listeners in this package reach
 * the dialog's state through the static accessors at the end. An exposure report is sent when the
 * dialog is constructed, not when it is shown, and show() schedules an automatic dismiss that the
 * buttons cancel.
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
import com.uc.application.novel.readerbusiness.reach.adfree.bean.AdFreeTimeStart;
import com.uc.application.novel.views.RoundCornerFrameLayout;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.skin2.SkinUtils;
import novel.reader.report.DalmeRiaReporter;
import util.DimenUtil;

import java.util.HashMap;

public class GetAdFreeDialog extends BaseProDialog {
    private ImageView bgImage;
    private TextView descText;
    /**
     * Set by the confirm button and read by the dismiss listener, so the dismiss path does not
     * claim a reward that confirm has already claimed.
     */
    private boolean received;
    private TextView noButton;
    private AdFreeTimeModel model;
    private RelativeLayout rootLayout;
    private TextView titleText;
    private ImageView titleImage;
    private final AdFreeTimeStart startInfo;
    private Runnable autoDismissTask;
    private final boolean nightMode;
    private TextView okButton;

    public GetAdFreeDialog(Context context, AdFreeTimeStart start, String bookId, AdFreeTimeModel model) {
        super(context);
        SkinUtils.getSkinIndex(context);
        boolean isNight = SkinUtils.isNightSkin(context);
        // Night mode is captured once; a skin change while the dialog is open does not recolour
        // the dialog or its title image.
        this.nightMode = isNight;
        this.startInfo = start;
        this.model = model;
        // The task dismisses only while the dialog is still showing, so a timer that runs after a
        // manual dismiss does nothing.
        this.autoDismissTask = new Runnable() {
            @Override
            public void run() {
                if (GetAdFreeDialog.this.isShowing()) {
                    GetAdFreeDialog.this.dismiss();
                }
            }
        };
        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.novel_ad_free_start_dialog, null);
        RoundCornerFrameLayout bgFlsView = (RoundCornerFrameLayout)rootView.findViewById(R.id.novel_ad_free_start_bg);
        int dialogRadius = ResourceUtil.sDialogRadius;
        bgFlsView.setCornerRadii(DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F), 0.0F, 0.0F);
        this.rootLayout = (RelativeLayout)rootView.findViewById(R.id.novel_ad_free_start_ll);
        this.titleImage = (ImageView)rootView.findViewById(R.id.novel_ad_free_start_title_img);
        this.bgImage = (ImageView)rootView.findViewById(R.id.novel_ad_free_start_bg_img);
        this.titleText = (TextView)rootView.findViewById(R.id.novel_ad_free_start_title);
        this.descText = (TextView)rootView.findViewById(R.id.novel_ad_free_start_desc);
        this.okButton = (TextView)rootView.findViewById(R.id.novel_ad_free_start_ok_btn);
        this.noButton = (TextView)rootView.findViewById(R.id.novel_ad_free_start_no_btn);
        this.titleText.setText(start.getTitle());
        this.descText.setText(start.getDescription());
        this.okButton.setText(start.getButtonText());
        this.titleText.setTextColor(Color.parseColor(isNight ? "#ffffff" : "#222222"));
        this.descText.setTextColor(isNight ? Color.parseColor("#999999") : Color.parseColor("#666666"));
        this.noButton.setTextColor(isNight ? Color.parseColor("#666666") : Color.parseColor("#999999"));
        this.okButton.setBackgroundResource(isNight ? R.drawable.novel_ad_free_start_btn_bg_night : R.drawable.novel_ad_free_start_btn_bg_day);
        this.rootLayout.setBackgroundResource(isNight ? R.drawable.novel_ad_free_dialog_bg_night : R.drawable.novel_ad_free_dialog_bg_day);
        Glide.with(this.getContext()).load("https://images.example/novel/novel_ad_free_start_bg.png").into(this.bgImage);
        // Only the title image gets a listener, which tints it for night or day before setting it.
        Glide.with(this.getContext()).load("https://images.example/novel/novel_ad_free_start_title.png").listener(new GetAdFreeImageListener(this)).into(this.titleImage);
        // Auto-receive dialogs hide the decline button, because closing them by any route grants
        // the reward in the dismiss listener.
        this.noButton.setVisibility(start.isAutoReceive() ? View.GONE : View.VISIBLE);
        this.okButton.setOnClickListener(new GetAdFreeConfirmClickListener(this));
        this.setOnDismissListener(new GetAdFreeDismissListener(this));
        this.noButton.setOnClickListener(new GetAdFreeCloseClickListener(this));
        this.setContentView(rootView);
        // The report carries the book id, the benefit length in seconds and the session user id; a
        // null bookId goes into the map unchanged.
        HashMap<String, String> reportParams = new HashMap();
        reportParams.put("book_id", bookId);
        reportParams.put("benefit_time", String.valueOf(start.getSeconds()));
        reportParams.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        DalmeRiaReporter.reportAdFreeBenefitGetExpose(reportParams);
    }

    public AdFreeTimeStart getStartInfo() {
        return this.startInfo;
    }

    /**
     * Removes the pending auto-dismiss task; both button handlers and the dismiss listener call
     * this.
     */
    public void cancelAutoDismiss() {
        if (this.autoDismissTask != null) {
            ThreadManager.removeRunnable(this.autoDismissTask);
        }

    }

    @Override
    public void show() {
        super.show();
        AdFreeTimeStart simpleInfo = this.startInfo;
        // Auto-receive dialogs may close on an outside tap, since that dismissal still grants the
        // reward; other dialogs need a button.
        this.setCanceledOnTouchOutside(simpleInfo.isAutoReceive());
        // Dismiss automatically after the configured show time in seconds, 10 seconds by default
        long dismissTime = 10000L;
        // Example: a show time of 5 gives 5 * 1000 = 5000 ms, while a show time of 0 or below
        // keeps the 10000 ms default.
        if (simpleInfo != null && simpleInfo.getShowTime() > 0) {
            dismissTime = simpleInfo.getShowTime() * 1000L;
        }

        if (this.autoDismissTask != null) {
            ThreadManager.postDelayed(2, this.autoDismissTask, dismissTime);
        }

    }

    /**
     * Package accessors used by the click, dismiss and image listeners.
     */
    static ImageView getTitleImage(GetAdFreeDialog dialog) {
        return dialog.titleImage;
    }

    static AdFreeTimeStart readStartInfo(GetAdFreeDialog simpleInfo) {
        return simpleInfo.startInfo;
    }

    static void setReceived(GetAdFreeDialog dialog, boolean status) {
        dialog.received = status;
    }

    static AdFreeTimeModel readModel(GetAdFreeDialog dialog) {
        return dialog.model;
    }

    static boolean isReceived(GetAdFreeDialog dialog) {
        return dialog.received;
    }

    static boolean isNightMode(GetAdFreeDialog dialog) {
        return dialog.nightMode;
    }
}
