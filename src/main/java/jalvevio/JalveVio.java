package jalvevio;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import dimen.DimenUtils;

import glide.GlideRequestBuilder;

public class JalveVio extends BaseProDialog {
    private DialogListener listener;
    private String linkText;

    public interface DialogListener {
    }

    DialogListener getListener() {
        return this.listener;
    }

    public void setListener(DialogListener dialogListener) {
        this.listener = dialogListener;
    }

    /**
     * str is the title, str2 the body text, str3 the image path, and str4 and str5 the yes and no
     * labels. An empty body or an empty image path hides that view.
     */
    public JalveVio(@NonNull Context context, @NonNull String str, String str2, String str3, @NonNull String str4, @NonNull String str5) {
        super(context);
        this.linkText = str2;
        addNewRow();
        LinearLayout currentRow = getCurrentRow();
        currentRow.setOrientation(1);
        TextView textView = new TextView(getContext());
        textView.setText(str);
        // Unit 0 is pixels, so the dp value is converted first.
        textView.setTextSize(0, ResourceUtil.dpToPixelFloat(20.0f));
        textView.getPaint().setFakeBoldText(true);
        textView.setPadding(DimenUtils.dpToPixel(30.0f), DimenUtils.dpToPixel(30.0f), DimenUtils.dpToPixel(30.0f), 0);
        addThemeChangeableWidget(textView, "default_maintext_gray");
        currentRow.addView(textView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = DimenUtils.dpToPixel(20.0f);
        layoutParams.leftMargin = DimenUtils.dpToPixel(30.0f);
        layoutParams.rightMargin = DimenUtils.dpToPixel(30.0f);
        addNewRow(16, layoutParams);
        LinearLayout currentRow2 = getCurrentRow();
        currentRow2.setOrientation(1);
        TextView textView2 = new TextView(getContext());
        textView2.setTextSize(0, ResourceUtil.dpToPixelFloat(14.0f));
        // Body text looks like "ab&cd&ef": the text between the first two '&' becomes the link.
        if (!TextUtils.isEmpty(this.linkText)) {
            if (this.linkText.contains("&")) {
                // The text between the two '&' markers becomes the clickable link
                int indexOf = this.linkText.indexOf("&");
                String str6 = this.linkText;
                int nextStart = indexOf + 1;
                int indexOf2 = str6.indexOf("&", nextStart);
                // Every '&' is removed. Only the first one comes before the link, so the end index
                // moves back by one. For "ab&cd&ef" that gives span [2,4) over "cd" in "abcdef".
                this.linkText = this.linkText.replace("&", "");
                if (indexOf2 == -1) {
                    // With a single '&', the link runs to the end. For "ab&cd" that gives end 4,
                    // which is the length of "abcd".
                    indexOf2 = str6.length() - 1;
                } else {
                    indexOf2--;
                }
                SpannableString spannableString = new SpannableString(this.linkText);
                // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not linked.
                spannableString.setSpan(new LinkSpan(this), indexOf, indexOf2, 33);
                // Without a LinkMovementMethod the span would not receive clicks.
                textView2.setMovementMethod(new LinkMovementMethod());
                textView2.setLineSpacing(0.0f, 1.2f);
                textView2.setText(spannableString);
                // A transparent highlight avoids a colored flash when the link is pressed.
                textView2.setHighlightColor(0);
            } else {
                textView2.setLineSpacing(0.0f, 1.2f);
                textView2.setText(this.linkText);
            }
        } else {
            textView2.setVisibility(8);
        }
        addThemeChangeableWidget(textView2, "default_maintext_gray");
        currentRow2.addView(textView2);
        RoundedImageView roundedImageView = new RoundedImageView(getContext());
        roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        roundedImageView.setCornerRadius(DimenUtils.dpToPixel(20.0f));
        roundedImageView.setBackgroundColor(0);
        if (!TextUtils.isEmpty(str3)) {
            ((GlideRequestBuilder) Glide.with(getContext())).load(str3).into(roundedImageView);
        } else {
            roundedImageView.setVisibility(8);
        }
        // The image row is full width and 180dp tall.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, DimenUtils.dpToPixel(180.0f));
        layoutParams2.topMargin = DimenUtils.dpToPixel(20.0f);
        currentRow2.addView(roundedImageView, layoutParams2);
        addNewRow().addYesNoButton(str4, str5);
        setYesButtonDefaultStyle();
    }
}
