package guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * A guide dialog that leads to a feature: a title, a message, a picture of the feature and the
 * button that opens it (labelled with the action, e.g. "导出PDF"), with a cancel button unless
 * {@link #setSingleButton()} is called. Taps reach the handler given to setOnClickListener with the
 * yes/no button ids.
 */
public class GuideDialog extends BaseProDialog {

    private final String actionText;
    private final TextView titleView;
    private final TextView messageView;
    private final ImageView imageView;

    public GuideDialog(Context context, String actionText) {
        super(context);
        this.actionText = actionText;

        titleView = new TextView(context);
        titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleView.setVisibility(View.GONE);
        LinearLayout.LayoutParams titleLp = rowParams(DimenUtil.dpToPx(24f));
        addNewRow(1, titleLp).addView(titleView, matchWidth());

        messageView = new TextView(context);
        messageView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, 14);
        messageView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        messageView.setVisibility(View.GONE);
        addNewRow(1, rowParams(DimenUtil.dpToPx(8f))).addView(messageView, matchWidth());

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setVisibility(View.GONE);
        addNewRow(1, rowParams(DimenUtil.dpToPx(16f))).addView(imageView, matchWidth());

        addNewRow().addYesNoButton(actionText, NO_TEXT);
    }

    private static LinearLayout.LayoutParams rowParams(int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.dpToPx(20f);
        lp.rightMargin = DimenUtil.dpToPx(20f);
        lp.topMargin = topMargin;
        return lp;
    }

    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The action the guide leads to, as its button shows it. */
    public String getActionText() {
        return actionText;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Loads the picture of the feature; an empty url leaves the picture out. */
    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        Glide.with(imageView).load(url).into(imageView);
    }

    /** Leaves only the action button: the guide can't be declined, only followed or closed. */
    public void setSingleButton() {
        View no = getNoButton();
        if (no != null) {
            no.setVisibility(View.GONE);
        }
    }
}
