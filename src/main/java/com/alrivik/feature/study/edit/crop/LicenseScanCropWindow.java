/*
 * Crop screen for a license scan, built on AbsImageCropWindow, that adds a title bar with a back
 * icon, a row of cancel and confirm controls, and stat reporting through CropStatsTracker.
 * createCropContainer builds the title bar and addCropSubViews builds the action row inside the
 * containers passed in. Cancelling from either the back icon or the cancel text calls cancelCrop
 * and then logs an exit. Confirming stamps the edit type onto the shared CropContext, logs it, and
 * calls confirmCrop, with the button held disabled for a second to absorb repeat taps.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.Button;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import util.DimenUtil;

public class LicenseScanCropWindow extends AbsImageCropWindow {
    /**
     * Static hook checked at the top of the methods that use it; when InstrumentAPI.support
     * accepts it for the given id, the call goes through surgeon$dispatch instead of the local
     * body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Kept as a field so the click handler and the delayed task can toggle its clickable state.
     */
    private Button confirmButton;

    protected LicenseScanCropWindow(Context context, CropContext cropContext) {
        super(context, cropContext);
        setWindowNickName("license_crop");
        // The show event is logged once per window, as soon as it is built.
        CropStatsTracker.logDuguangEditShow(cropContext);
        setBackgroundColor(0xFFFFFFFF);
    }

    @Override
    protected void onCropDragFinished(boolean rotated, boolean manualCropAdjusted) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, rotated, manualCropAdjusted});
            return;
        }
        // Unlike the check above, this second hook does not end the method, so the edit is logged
        // either way.
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "8")) {
            surgeon1.surgeon$dispatch("8", new Object[]{this});
        }
        // Both flags reach the log unchanged.
        CropStatsTracker.logPicEdit(cropContext, rotated, manualCropAdjusted);
    }

    @Override
    protected void initViews() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // Colors the crop area only when the container already exists.
        if (cropContainer != null) {
            cropContainer.setBackgroundColor(0xFFF2F2F2);
        }
    }

    /**
     * Always the same value unless hooked; the confirm handler writes it into the context before
     * logging.
     */
    protected String getEditType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return "user_defined";
    }

    @Override
    public Map<String, String> getExtras() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Map<String, String>) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        // ev_ct is always present, so a null context still gives a one-entry map.
        Map<String, String> stat = new HashMap<>();
        stat.put("ev_ct", "visual");
        if (cropContext != null) {
            stat.putAll(CropStatsTracker.buildStatParams(cropContext));
            // Put after putAll, so this edit_type wins over any edit_type key that buildStatParams
            // returns.
            stat.put("edit_type", cropContext.getEditType());
        }
        return stat;
    }

    /**
     * Returns the base class result unless hooked.
     */
    @Override
    protected float[] getModifiedCropRect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (float[]) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return super.getModifiedCropRect();
    }

    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return "page_duguang_edit";
    }

    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return "visual.duguang_edit";
    }

    @Override
    protected void addCropSubViews(Context context, LinearLayout baseContainer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, context, baseContainer});
            return;
        }
        // A 70dp row, stretched to full width, that holds both controls.
        FrameLayout overlayView = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(70));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        baseContainer.addView(overlayView, layoutParams);
        // Cancel is plain text, not a button, in a 78dp wide cell spanning the row height, 32dp
        // from the left.
        TextView cancelBtn = new TextView(context);
        cancelBtn.setText(ResourceUtil.getString(R.string.LicenseScanCropWindow_2a2cc57a));
        cancelBtn.setTypeface(Typeface.DEFAULT_BOLD);
        // In pixels, because dpToPixel already converted the size.
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(14));
        cancelBtn.setTextColor(Color.parseColor("#222222"));
        cancelBtn.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(78), FrameLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = DimenUtil.dpToPx(32);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Cancels first and logs the exit afterward, the same order the back icon uses.
        cancelBtn.setOnClickListener(v -> {
            cancelCrop();
            CropStatsTracker.logEditExit(cropContext);
        });
        overlayView.addView(cancelBtn, params);
        // Confirm sits 20dp from the right, 78x46dp on a rounded background with 10dp corners.
        confirmButton = new Button(context);
        confirmButton.setText(ResourceUtil.getString(R.string.LicenseScanCropWindow_0e048b59));
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        confirmButton.setGravity(Gravity.CENTER);
        int corner = DimenUtil.dpToPx(10);
        confirmButton.setBackground(ResourceUtil.getRoundRectDrawable(corner, corner, corner, corner,
                Color.parseColor("#3B45EF")));
        params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(78), DimenUtil.dpToPx(46));
        params.rightMargin = DimenUtil.dpToPx(20);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        overlayView.addView(confirmButton, params);
        // The lambda reads the confirmButton field, which is assigned just above, so the handler
        // always sees this button.
        confirmButton.setOnClickListener(v -> {
            // Disabled at once and re-enabled after 1000ms, so repeated taps in that second do not
            // confirm twice.
            confirmButton.setClickable(false);
            ThreadManager.postDelayed(2, () -> confirmButton.setClickable(true), 1000L);
            // The edit type is written before logPicConfirm so the logged context carries it;
            // cropContext must be non-null here, since this handler does not check it.
            String editType = getEditType();
            cropContext.setEditType(editType);
            CropStatsTracker.logPicConfirm(cropContext);
            confirmCrop();
        });
    }

    /**
     * Returns the title bar frame, after adding it to the base container.
     */
    @Override
    protected FrameLayout createCropContainer(Context context, LinearLayout baseContainer) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (FrameLayout) surgeon.surgeon$dispatch("1", new Object[]{this, context, baseContainer});
        }
        // The back icon, placed in its own frame so the tap area is bigger than the icon.
        ImageView imageView = new ImageView(context);
        Drawable drawable2 = ResourceUtil.getDrawable("back.svg");
        imageView.setImageDrawable(drawable2);
        // Full width with wrap-content height, so it is as tall as its tallest child.
        FrameLayout titleBarContainer = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        baseContainer.addView(titleBarContainer, layoutParams);
        // The frame wraps the 23x22dp icon plus its margins, making a 73x60dp tap area at the top
        // left.
        FrameLayout imageFrame = new FrameLayout(context);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(23), DimenUtil.dpToPx(22));
        frameParams.leftMargin = frameParams.rightMargin = DimenUtil.dpToPx(25);
        frameParams.topMargin = DimenUtil.dpToPx(18);
        frameParams.bottomMargin = DimenUtil.dpToPx(20);
        frameParams.gravity = Gravity.LEFT | Gravity.TOP;
        imageFrame.addView(imageView, frameParams);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Added before the title, so the title is drawn above the frame where they overlap.
        titleBarContainer.addView(imageFrame, titleParams);
        TextView titleView = new TextView(context);
        titleView.setTextColor(0xDD000000);
        titleView.setText(ResourceUtil.getString(R.string.LicenseScanCropWindow_44390f02));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(16));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams centerTitleParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        centerTitleParams.gravity = Gravity.CENTER;
        titleBarContainer.addView(titleView, centerTitleParams);

        // The listener is on the frame, not the icon, so taps in the margin area also cancel.
        imageFrame.setOnClickListener(v -> {
            cancelCrop();
            CropStatsTracker.logEditExit(cropContext);
        });
        // The title bar comes back to the caller as the container.
        return titleBarContainer;
    }
}
