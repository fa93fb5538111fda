/*
 * Builds a help dialog entirely in code, with no layout file: a rounded card holding a bold title,
 * a body text and an illustration, plus a round close button centered below the card. All
 * construction happens in the constructor, so the dialog is ready once created. If the
 * instrumentation hook reports support for entry 1, the constructor dispatches to it instead and
 * none of these views are built. Tapping outside does not dismiss the dialog; the close button
 * cancels it through CancelClickListener.
 */
package velrorix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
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

import util.DimenUtil;

public class VelroRixHelpDialog extends ProDialog {
    private static transient ISurgeon $surgeonFlag;

    public VelroRixHelpDialog(Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // The FrameLayout root lets the card and the close button be positioned independently
            // inside one content view.
            FrameLayout frameLayout = new FrameLayout(getContext());
            LinearLayout linearLayout = new LinearLayout(getContext());
            // The three children stack top to bottom.
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // The card background is one solid color with 20 dp rounded corners, applied as the
            // LinearLayout's background.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(-419430401);
            int themeState = ResourceUtil.sThemeState;
            gradientDrawable.setCornerRadius(DimenUtil.dpToPx(20.0f));
            linearLayout.setBackground(gradientDrawable);
            // Top padding is 28 dp against 20 dp on the other sides, giving the title more room
            // from the card's top edge.
            linearLayout.setPadding(DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(28.0f), DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(20.0f));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The 54 dp bottom margin equals the 40 dp close button plus a 14 dp gap, so the
            // button sits in the space below the card instead of over it.
            layoutParams.bottomMargin = DimenUtil.dpToPx(54.0f);
            linearLayout.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(getContext());
            textView.setText(ResourceUtil.getString(R.string.VelroRixHelpDialog_77f21e03));
            // The unit is pixels, which is why the size goes through convertDipToPixels first.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20.0f));
            textView.setTextColor(-14408668);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setLayoutParams(layoutParams2);
            linearLayout.addView(textView);
            TextView textView2 = new TextView(getContext());
            textView2.setText(ResourceUtil.getString(R.string.VelroRixHelpDialog_b0216e18));
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0f));
            // Adds no fixed extra spacing and scales each line's height by 1.2.
            textView2.setLineSpacing(0.0f, 1.2f);
            textView2.setTextColor(-14408668);
            // The body text is 216 dp wide, the same width as the illustration below it, so long
            // text wraps within the image's width.
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(216.0f), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.topMargin = DimenUtil.dpToPx(2.0f);
            textView2.setLayoutParams(layoutParams3);
            linearLayout.addView(textView2);
            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(ResourceUtil.getDrawable("home_camera_drug_scan_tips.png"));
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(216.0f), DimenUtil.dpToPx(146.0f));
            layoutParams4.topMargin = DimenUtil.dpToPx(16.0f);
            imageView.setLayoutParams(layoutParams4);
            linearLayout.addView(imageView);
            frameLayout.addView(linearLayout);
            int closeSize = DimenUtil.dpToPx(40.0f);
            // close button below the content card
            ImageView imageView2 = new ImageView(getContext());
            FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(closeSize, closeSize);
            // Bottom gravity puts the button at the bottom of the root, inside the strip left free
            // by the card's bottom margin.
            layoutParams5.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams5.topMargin = DimenUtil.dpToPx(14.0f);
            imageView2.setImageDrawable(ResourceUtil.getDrawable("home_camera_dialog_close.png"));
            imageView2.setOnClickListener(new CancelClickListener(this));
            frameLayout.addView(imageView2, layoutParams5);
            addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Touches outside the content leave the dialog open; the close button cancels it.
            setCanceledOnTouchOutside(false);
            // The transparent window background removes the default dialog backdrop so only the
            // rounded card and the button show. The null check skips this when there is no window.
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
