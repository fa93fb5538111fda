/*
 * Builds a promotional dialog in three rows: a bold title, then body text with an optional
 * clickable link and an optional image, then the yes and no buttons. The body marks its link by
 * wrapping text in '&' characters. The markers are removed, and a click on the span opens the
 * content link held by the listener. An empty body text or an empty image path hides that view.
 */
package jalvevio;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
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
    /**
     * Read by the link span on click; when set, it must be a DataDialogListener, because the span
     * casts it.
     */
    private DialogListener listener;
    /**
     * Starts as the raw message; when the message has markers, it is replaced by the text with
     * every '&' removed.
     */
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
     * message is the body text, and yesText and noText the yes and no labels. An empty body or an
     * empty image path hides that view.
     */
    public JalveVio(@NonNull Context context, @NonNull String title, String message, String imagePath, @NonNull String yesText, @NonNull String noText) {
        super(context);
        this.linkText = message;
        // The first row holds the title, with 30 dp padding on the top and sides and none below.
        addNewRow();
        LinearLayout currentRow = getCurrentRow();
        currentRow.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(getContext());
        textView.setText(title);
        // The unit is pixels, so the dp value is converted first.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixelFloat(20.0f));
        textView.getPaint().setFakeBoldText(true);
        textView.setPadding(DimenUtils.dpToPixel(30.0f), DimenUtils.dpToPixel(30.0f), DimenUtils.dpToPixel(30.0f), 0);
        addThemeChangeableWidget(textView, "default_maintext_gray");
        currentRow.addView(textView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimenUtils.dpToPixel(20.0f);
        layoutParams.leftMargin = DimenUtils.dpToPixel(30.0f);
        layoutParams.rightMargin = DimenUtils.dpToPixel(30.0f);
        // The second row holds the body text and the image, inset 30 dp on both sides and placed
        // 20 dp below the title.
        addNewRow(16, layoutParams);
        LinearLayout currentRow2 = getCurrentRow();
        currentRow2.setOrientation(LinearLayout.VERTICAL);
        TextView textView2 = new TextView(getContext());
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixelFloat(14.0f));
        if (!TextUtils.isEmpty(this.linkText)) {
            if (this.linkText.contains("&")) {
                // The text between the two '&' markers becomes the clickable link
                int linkStart = this.linkText.indexOf("&");
                String markedText = this.linkText;
                // The end index is looked up in the marked string, before the markers are
                // stripped.
                int nextStart = linkStart + 1;
                int linkEnd = markedText.indexOf("&", nextStart);
                // Removes every '&', so any markers after the second also vanish from the shown
                // text.
                this.linkText = this.linkText.replace("&", "");
                // Both cases shift the end to fit the stripped text. For "ab&cd&ef", the start is
                // 2 and the second marker at 5 gives an end of 4, so "cd" is linked in "abcdef".
                // With no second marker, as in "ab&cd", the end becomes 4, the stripped length, so
                // the link runs to the end.
                if (linkEnd == -1) {
                    linkEnd = markedText.length() - 1;
                } else {
                    linkEnd--;
                }
                SpannableString spannableString = new SpannableString(this.linkText);
                // SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not linked.
                spannableString.setSpan(new LinkSpan(this), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView2.setMovementMethod(new LinkMovementMethod());
                textView2.setLineSpacing(0.0f, 1.2f);
                textView2.setText(spannableString);
                // A transparent highlight hides the press color when the link is tapped.
                textView2.setHighlightColor(Color.TRANSPARENT);
            } else {
                textView2.setLineSpacing(0.0f, 1.2f);
                textView2.setText(this.linkText);
            }
        } else {
            textView2.setVisibility(View.GONE);
        }
        addThemeChangeableWidget(textView2, "default_maintext_gray");
        currentRow2.addView(textView2);
        RoundedImageView roundedImageView = new RoundedImageView(getContext());
        roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        roundedImageView.setCornerRadius(DimenUtils.dpToPixel(20.0f));
        roundedImageView.setBackgroundColor(Color.TRANSPARENT);
        // Glide loads the image asynchronously from the given path.
        if (!TextUtils.isEmpty(imagePath)) {
            ((GlideRequestBuilder) Glide.with(getContext())).load(imagePath).into(roundedImageView);
        } else {
            roundedImageView.setVisibility(View.GONE);
        }
        // The image fills the row's width at a fixed height of 180 dp, 20 dp below the body text.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPixel(180.0f));
        layoutParams2.topMargin = DimenUtils.dpToPixel(20.0f);
        currentRow2.addView(roundedImageView, layoutParams2);
        // The last row holds the yes and no buttons, and the yes button gets the default style.
        addNewRow().addYesNoButton(yesText, noText);
        setYesButtonDefaultStyle();
    }
}
