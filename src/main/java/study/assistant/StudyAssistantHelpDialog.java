/*
 * Builds a help dialog entirely in code. A frame holds a rounded, nearly opaque white card with a
 * title, a subtitle, an illustration and two lines of tips, and below the card sits a round
 * translucent close button. All views are created and added in the constructor, so the layout
 * exists as soon as the dialog is constructed, and a dispatch hook can replace that whole
 * construction. Touches outside the card are ignored, and the close button cancels the dialog
 * through DialogCancelListener.
 */
package study.assistant;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

public class StudyAssistantHelpDialog extends ProDialog {
    private static transient ISurgeon $surgeonFlag;

    public StudyAssistantHelpDialog(Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        // Hot-patch hook: a patched implementation replaces the layout code below.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        FrameLayout contentView = new FrameLayout(getContext());
        LinearLayout content = new LinearLayout(getContext());
        // The children stack top to bottom in the order they are added.
        content.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable contentBg = new GradientDrawable();
        // This is an ARGB color: alpha 0xE6 is 230 of 255, so the white is about 90% opaque.
        contentBg.setColor(0xE6FFFFFF);
        int unused = ResourceUtil.sDensityDpi;
        // DimenUtil.dpToPx turns density-independent sizes into pixels, so the 20dp corner radius
        // looks alike across screen densities.
        contentBg.setCornerRadius(DimenUtil.dpToPx(20.0f));
        content.setBackground(contentBg);

        // The padding is given as left, top, right, bottom: 20dp at the sides, 24dp above the
        // title and a larger 34dp below the last line.
        content.setPadding(
                DimenUtil.dpToPx(20.0f),
                DimenUtil.dpToPx(24.0f),
                DimenUtil.dpToPx(20.0f),
                DimenUtil.dpToPx(34.0f));

        // The card has match-parent width and wrap-content height. The 54dp bottom margin
        // is the 40dp close button plus 14dp, which leaves a 14dp gap above the button at the
        // frame's bottom.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentParams.bottomMargin = DimenUtil.dpToPx(54.0f);
        content.setLayoutParams(contentParams);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView title = new TextView(getContext());
        title.setText(ResourceUtil.getString(R.string.StudyAssistantHelpDialog_d5ce6e52));
        // The unit is dp, not sp, so this text does not scale with the user's font-size setting. The
        // same applies to the other texts here.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        title.setTextColor(0xFF242424);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setLayoutParams(titleParams);
        content.addView(title);

        TextView subTitle = new TextView(getContext());
        subTitle.setText(ResourceUtil.getString(R.string.StudyAssistantHelpDialog_de8665f0));
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        subTitle.setTextColor(0xFF242424);
        LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 2dp gap keeps the subtitle close under the title.
        subTitleParams.topMargin = DimenUtil.dpToPx(2.0f);
        subTitle.setLayoutParams(subTitleParams);
        content.addView(subTitle);

        ImageView tipImage = new ImageView(getContext());
        tipImage.setImageDrawable(ResourceUtil.getDrawable("home_camera_assistant_tip.png"));
        // The image view is a fixed 216 by 136 dp box, so the default fit-center scale type fits
        // the drawable into it instead of sizing the view by the drawable's own pixels.
        LinearLayout.LayoutParams imageParams =
                new LinearLayout.LayoutParams(
                        DimenUtil.dpToPx(216.0f),
                        DimenUtil.dpToPx(136.0f));
        // The 13dp above and 17dp below separate the illustration from the subtitle and the tip
        // text.
        imageParams.topMargin = DimenUtil.dpToPx(13.0f);
        imageParams.bottomMargin = DimenUtil.dpToPx(17.0f);
        tipImage.setLayoutParams(imageParams);
        content.addView(tipImage);

        TextView tipText = new TextView(getContext());
        tipText.setText(ResourceUtil.getString(R.string.StudyAssistantHelpDialog_54ff6d2f));
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        tipText.setTextColor(0xFF242424);
        // This text is added without layout params, so the vertical LinearLayout gives it default
        // params of match-parent width and wrap-content height. The other texts wrap their width
        // instead.
        content.addView(tipText);

        TextView extraText = new TextView(getContext());
        extraText.setText(ResourceUtil.getString(R.string.StudyAssistantHelpDialog_eb9ba4d8));
        extraText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        extraText.setTextColor(0xFF242424);
        extraText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams extraParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        extraParams.topMargin = DimenUtil.dpToPx(11.0f);
        extraText.setLayoutParams(extraParams);
        content.addView(extraText);

        // The card keeps the params set on it earlier, including the 54dp bottom margin that
        // reserves room for the button.
        contentView.addView(content);

        ShapeDrawable closeBgDrawable = new ShapeDrawable(new OvalShape());
        // The fill is black at alpha 0x66, 102 of 255 or about 40% opaque, drawn as a filled
        // circle behind the icon.
        closeBgDrawable.getPaint().setColor(0x66000000);
        closeBgDrawable.getPaint().setStyle(Paint.Style.FILL);
        int closeSize = DimenUtil.dpToPx(40.0f);
        // With 12dp of padding on each side of the 40dp button, the close icon is drawn in the
        // remaining 16dp square.
        int closePadding = DimenUtil.dpToPx(12.0f);

        ImageView closeButton = new ImageView(getContext());
        FrameLayout.LayoutParams closeParams =
                new FrameLayout.LayoutParams(closeSize, closeSize);
        // Bottom gravity places the button in the 54dp strip that the card's bottom margin leaves
        // free, centred horizontally.
        closeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        closeParams.topMargin = DimenUtil.dpToPx(14.0f);
        closeButton.setPadding(
                closePadding,
                closePadding,
                closePadding,
                closePadding);
        closeButton.setImageBitmap(ResourceUtil.getBitmap("top_toolbar_close.png"));
        closeButton.setBackground(closeBgDrawable);
        closeButton.setOnClickListener(new DialogCancelListener(StudyAssistantHelpDialog.this));

        // The button is added after the card, so the frame draws it on top wherever the two
        // overlap.
        contentView.addView(closeButton, closeParams);
        addContentView(
                contentView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        setCanceledOnTouchOutside(false);
        // A fully transparent color, so only the rounded card and the round button show. The
        // window is checked because getWindow() can return null.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
