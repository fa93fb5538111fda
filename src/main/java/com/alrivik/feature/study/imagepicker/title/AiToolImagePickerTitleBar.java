/*
 * Builds a horizontal bar of two entries of equal width, each an icon above a label, with 12dp of
 * side padding. Clicks on an entry go to a listener that callers set later, and the listener
 * receives the entry view. Dimming only lowers the file entry's opacity, so its click handling
 * stays the same.
 */
package com.alrivik.feature.study.imagepicker.title;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

import util.DimenUtil;

/**
 * The title of the AI tools' image picker: two entries side by side, "shoot" (opens the camera)
 * and "local file" (picks a PDF or other file). The file entry can be dimmed when files cannot be
 * mixed with pictures; it still takes clicks, so the picker can tell the user why.
 */
public class AiToolImagePickerTitleBar extends LinearLayout {

    /**
     * The opacity of the dimmed file entry: 30% visible. Only the look changes, so the click
     * listener still fires.
     */
    private static final float DIMMED_ALPHA = 0.3f;

    private final LinearLayout cameraItem;
    private final LinearLayout pdfItem;
    /**
     * Both listeners stay null until a setter is called, and a click before that does nothing.
     */
    @Nullable
    private OnClickListener cameraClickListener;
    @Nullable
    private OnClickListener pdfClickListener;

    public AiToolImagePickerTitleBar(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DimenUtil.dpToPxI(12f);
        setPadding(pad, 0, pad, 0);
        cameraItem = createItem(context, ResourceUtil.getString(R.string.sk_go_shoot), R.drawable.q_file_picker_ic_camera);
        pdfItem = createItem(context, ResourceUtil.getString(R.string.sk_go_local_file), R.drawable.native_chat_local_file_ic);
        // A width of 0 with weight 1 makes the two entries share the bar's width equally. The file
        // entry gets its own LayoutParams instance.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        addView(cameraItem, lp);
        addView(pdfItem, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // The listener field is read when the click happens, so a listener set after construction
        // still takes effect.
        cameraItem.setOnClickListener(v -> {
            if (cameraClickListener != null) {
                cameraClickListener.onClick(cameraItem);
            }
        });
        pdfItem.setOnClickListener(v -> {
            if (pdfClickListener != null) {
                pdfClickListener.onClick(pdfItem);
            }
        });
    }

    private static LinearLayout createItem(Context context, String text, @DrawableRes int icon) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        // The icon is a 24dp square.
        int size = DimenUtil.dpToPxI(24f);
        item.addView(iconView, new LayoutParams(size, size));
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.BLACK);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Leaves a 4dp gap between the icon and the label below it.
        lp.topMargin = DimenUtil.dpToPxI(4f);
        item.addView(label, lp);
        return item;
    }

    public void setOnCameraClickListener(@Nullable OnClickListener listener) {
        this.cameraClickListener = listener;
    }

    public void setOnPdfClickListener(@Nullable OnClickListener listener) {
        this.pdfClickListener = listener;
    }

    /** Shows the file entry as unavailable; it keeps taking clicks. */
    public void dimPdfButton() {
        pdfItem.setAlpha(DIMMED_ALPHA);
    }
}
