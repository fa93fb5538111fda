/*
 * Guide dialog built in code with four rows: a bold title, a subtitle with a clickable link, a
 * rounded preview image with a thin outline, and a yes/no button pair. The link span reads the
 * listener through the static accessor. Callers set that listener and the click, cancel and
 * dismiss listeners before calling show.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import dimen.DimenUtil;
import appcontext.AppContextHolder;
import appenv.ScreenInfo;

@SuppressLint({"ViewConstructor"})
public class SendToPcGuideDialog extends BaseProDialog {
    // The listener is null until setListener is called, and GuideLinkSpan checks for that before
    // calling it.
    private GuideActionListener listener;

    // The single callback run when the subtitle link is tapped, just before the dialog closes.
    public interface GuideActionListener {
        void onLinkClick();
    }

    public SendToPcGuideDialog(@NonNull Context context) {
        super(context);
        // Each addNewRow starts a row, and getCurrentRow returns that row for the views that
        // follow.
        addNewRow();
        LinearLayout currentRow = getCurrentRow();
        currentRow.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(getContext());
        textView.setText(ResourceUtil.getString(R.string.send_text_to_pc_guide_title));
        // Pixels, so the converted pixel value is used as-is.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20.0f));
        textView.getPaint().setFakeBoldText(true);
        // The title has 30dp padding on the left, top and right, and none at the bottom.
        textView.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), 0);
        addThemeChangeableWidget(textView, "default_maintext_gray");
        currentRow.addView(textView);
        addNewRow();
        LinearLayout currentRow2 = getCurrentRow();
        currentRow2.setOrientation(LinearLayout.VERTICAL);
        TextView textView2 = new TextView(getContext());
        // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the link span
        // would not respond.
        textView2.setMovementMethod(new LinkMovementMethod());
        textView2.setClickable(true);
        // The span offsets below are fixed, so the subtitle resource must keep at least 14
        // characters. Its link text must sit at indexes 12 and 13, because the end offset is
        // exclusive. Otherwise setSpan throws IndexOutOfBoundsException. Text typed
        // at either edge is not styled.
        SpannableString spannableString = new SpannableString(ResourceUtil.getString(R.string.send_text_to_pc_guide_subtitle));
        // Characters 12..14 of the subtitle form a clickable, blue, bold link
        spannableString.setSpan(new GuideLinkSpan(this), 12, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Button_Blue", 1.0f)), 12, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 12, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView2.setText(spannableString, TextView.BufferType.SPANNABLE);
        // A highlight color of 0 is fully transparent, so the tapped link shows no press
        // highlight.
        textView2.setHighlightColor(0);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0f));
        textView2.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(30.0f), 0);
        addThemeChangeableWidget(textView2, "default_maintext_gray");
        currentRow2.addView(textView2);
        // The image row fills the width, with 20dp above it and 30dp on each side, which matches
        // the 60dp taken off the image width below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimenUtil.dpToPx(20.0f);
        layoutParams.leftMargin = DimenUtil.dpToPx(30.0f);
        layoutParams.rightMargin = DimenUtil.dpToPx(30.0f);
        addNewRow(Gravity.CENTER_VERTICAL, layoutParams);
        LinearLayout currentRow3 = getCurrentRow();
        currentRow3.setOrientation(LinearLayout.VERTICAL);
        FrameLayout frameLayout = new FrameLayout(AppContextHolder.getContext());
        RoundedImageView roundedImageView = new RoundedImageView(AppContextHolder.getContext());
        roundedImageView.setCornerRadius(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f));
        roundedImageView.setImageDrawable(ResourceUtil.getDrawable("send_text_to_pc_text.png"));
        roundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout frameLayout2 = new FrameLayout(AppContextHolder.getContext());
        // In night mode the outline color is 0, which is transparent, so the outline disappears
        // while its 1dp width stays.
        int lineColor = ResourceUtil.isNightMode() ? 0 : ResourceUtil.getColor("Line", 1.0f);
        int lineWidth = DimenUtil.dpToPx(1.0f);
        // The outline's 16dp corner radius matches the image's 16dp corners, so the border follows
        // the rounded edge.
        frameLayout2.setBackground(ResourceUtil.createStrokeDrawable(lineColor, lineWidth, 0, 0, DimenUtil.dpToPx(16.0f)));
        // The width is the screen width minus 60dp, and the height is that width times 160/315
        // with integer division. For example, a 1080px screen at 3x density gives 1080-180=900
        // wide and 900*160/315=457 high.
        frameLayout.addView(roundedImageView, new FrameLayout.LayoutParams((ScreenInfo.getScreenWidth() - DimenUtil.dpToPx(30.0f)) - DimenUtil.dpToPx(30.0f), (((ScreenInfo.getScreenWidth() - DimenUtil.dpToPx(30.0f)) - DimenUtil.dpToPx(30.0f)) * 160) / 315));
        // The outline frame gets exactly the same size and is added after the image, so it draws
        // on top of it as a border.
        frameLayout.addView(frameLayout2, new FrameLayout.LayoutParams((ScreenInfo.getScreenWidth() - DimenUtil.dpToPx(30.0f)) - DimenUtil.dpToPx(30.0f), (((ScreenInfo.getScreenWidth() - DimenUtil.dpToPx(30.0f)) - DimenUtil.dpToPx(30.0f)) * 160) / 315));
        // The container uses the same computed size, so the row's height follows the image aspect
        // ratio.
        currentRow3.addView(frameLayout, new LinearLayout.LayoutParams((ScreenInfo.getScreenWidth() - DimenUtil.dpToPx(30.0f)) - DimenUtil.dpToPx(30.0f), (((ScreenInfo.getScreenWidth() - DimenUtil.dpToPx(30.0f)) - DimenUtil.dpToPx(30.0f)) * 160) / 315));
        // Both buttons use the dialog's bottom padding dimension for their top and bottom margins.
        // The positive button sits between the button and dialog margins, and the negative button
        // has only the dialog margin on its left.
        addNewRow().addYesNoButton(ResourceUtil.getString(R.string.send_text_to_pc_guide_position), ResourceUtil.getString(R.string.send_text_to_pc_guide_negative), getButtonLayoutParams(getButtonMarginWithButton(), getButtonMarginWithDialog(), (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom), (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom)), getButtonLayoutParams(getButtonMarginWithDialog(), 0, (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom), (int) ResourceUtil.getDimension(R.dimen.dialog_button_padding_margin_bottom)));
        setYesButtonDefaultStyle();
    }

    // Static package-level accessor that GuideLinkSpan uses to read the private listener field.
    static GuideActionListener getListener(SendToPcGuideDialog sendToPcGuideDialog) {
        return sendToPcGuideDialog.listener;
    }

    // Replaces any earlier listener; passing null makes a link tap only dismiss the dialog.
    public void setListener(GuideActionListener guideActionListener) {
        this.listener = guideActionListener;
    }
}
