/*
 * A watermark guide dialog built on BaseProDialog. The constructor adds one row each, in order,
 * for the title, the image, the content line and the sub-content line, then adds the yes/no
 * buttons. The title and both content lines start hidden, and the image starts visible. The
 * setters fill each part and show it only when it has text or a url, so an unused part takes no
 * space.
 */
package waterguide;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.bumptech.glide.Glide;

import util.DimenUtil;

/**
 * The guide dialog of the PDF export preview about the watermark: an optional title, the guide
 * image loaded from its url, optional content lines, and the yes/no buttons handled by the click
 * listener.
 */
public class PdfPreviewRequest extends BaseProDialog {
    private final TextView titleView;
    private final ImageView imageView;
    private final TextView contentView;
    private final TextView subContentView;

    public PdfPreviewRequest(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        // The title stays hidden until setTitle is given non-empty text.
        titleView.setVisibility(View.GONE);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // DimenUtil converts the dp value to pixels for the current screen.
        titleLp.topMargin = DimenUtil.dpToPx(20);
        addNewRow().addView(titleView, titleLp);

        imageView = new ImageView(context);
        // Adjusting view bounds with a wrap-content height lets the view take the image's aspect
        // ratio across the full width, and FIT_CENTER keeps the whole image visible.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLp.leftMargin = DimenUtil.dpToPx(20);
        imageLp.rightMargin = DimenUtil.dpToPx(20);
        imageLp.topMargin = DimenUtil.dpToPx(16);
        addNewRow().addView(imageView, imageLp);

        // The sub-content line is smaller than the main line and drawn in translucent black.
        contentView = createContentView(context, 14, 0xFF222222);
        subContentView = createContentView(context, 12, 0x99000000);

        // The buttons are added after every content row has been added.
        addYesNoButton();
    }

    /**
     * Each call adds its own row, so the order of the calls sets the order of these lines in the
     * dialog.
     */
    private TextView createContentView(Context context, int textSize, int color) {
        TextView view = new TextView(context);
        view.setTextSize(textSize);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.dpToPx(20);
        lp.rightMargin = DimenUtil.dpToPx(20);
        lp.topMargin = DimenUtil.dpToPx(8);
        addNewRow().addView(view, lp);
        return view;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Null or empty text hides the title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Each line is shown or hidden on its own, so a null or empty subContent hides only that line.
     */
    public void setContentTexts(String content, String subContent) {
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        subContentView.setText(subContent);
        subContentView.setVisibility(TextUtils.isEmpty(subContent) ? View.GONE : View.VISIBLE);
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            // An empty url skips loading, and whatever image was loaded before stays in the hidden
            // view.
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        // Glide loads the image asynchronously into the view, bound to the dialog's context.
        Glide.with(getContext()).load(url).into(imageView);
    }
}
