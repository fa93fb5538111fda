/*
 * Builds the shared head of the download dialogs in its constructor and offers setters that fill
 * it in afterwards. The title comes first, then one row with the 40dp icon, a name-and-size column
 * and the copy link. The setters only write into those views, so they can be called in any order
 * after construction.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * The common head of the download dialogs: a title, the file's icon, name and size, and a link
 * that copies the download url. Subclasses add their buttons below it.
 */
public class DownloadDialog extends BaseProDialog {

    private final ImageView fileIconView;
    private final TextView nameView;
    private final TextView sizeView;
    private final TextView copyView;

    public DownloadDialog(Context context, CharSequence title) {
        super(context);
        addTitle(title);
        addNewRow(Gravity.CENTER_VERTICAL);
        fileIconView = new ImageView(context);
        int iconSize = DimenUtil.dpToPx(40);
        addView(fileIconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setPadding(DimenUtil.dpToPx(12), 0, 0, 0);
        nameView = createText("");
        nameView.setSingleLine();
        // Middle ellipsizing keeps both the start of a long name and its extension visible.
        nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        info.addView(nameView);
        sizeView = createText("");
        info.addView(sizeView);
        // Width 0 with weight 1 lets the name-and-size column take the space between the icon and
        // the copy link.
        addView(info, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        copyView = createText(ResourceUtil.getString(R.string.share_copy_url));
        // Hidden until setOnCopyClickListener gives it a listener, so a head without one shows no
        // link.
        copyView.setVisibility(View.GONE);
        addView(copyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setFileIcon(Drawable drawable) {
        fileIconView.setImageDrawable(drawable);
    }

    public void setFileName(String name) {
        nameView.setText(name);
    }

    public void setFileSize(String size) {
        sizeView.setText(size);
    }

    /** The copy link shows once it has a listener. */
    public void setOnCopyClickListener(View.OnClickListener listener) {
        copyView.setOnClickListener(listener);
        // Passing a null listener hides the link again.
        copyView.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }
}
