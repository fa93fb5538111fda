/*
 * A list row for one file: icon on the left, name and a size/time line in the middle, and a check
 * mark on the right. The constructor sets up an internal click handler that ignores repeat taps
 * for a second and then calls the listener the caller supplied. updateView fills the row from the
 * inherited fileData.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.view.rv.SelectableItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Date;

import fileicon.FileIconProvider;
import app.files.FileUtils2;

public class NormalItemView extends SelectableItemView {
    private LinearLayout contentLayout;
    private TextView infoView;
    private TextView nameView;
    private ImageView iconView;
    private ImageView checkView;
    private View dividerView;
    /** The caller's listener: taps reach it through the row's own click handling below. */
    private OnClickListener itemClickListener;

    public NormalItemView(Context context) {
        super(context);
        // super.setOnClickListener is needed here because this class overrides setOnClickListener
        // to store the listener instead of installing it.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stops being clickable at once, and ResetClickTask is posted on the UI
                // thread 1000 ms later, so a second tap within that time is ignored.
                v.setClickable(false);
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new ResetClickTask(v), 1000L);
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The 82dp left margin clears the icon (18dp margin plus 48dp width is 66dp) with a 16dp
        // gap. The 46dp right margin clears the 16dp check mark and its 18dp margin.
        params.leftMargin = (int) ResourceUtil.dpToPx(getContext(), 82);
        params.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 46);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(contentLayout, params);

        iconView = new ImageView(context);
        params = new FrameLayout.LayoutParams((int) ResourceUtil.dpToPx(getContext(), 48), (int) ResourceUtil.dpToPx(getContext(), 48));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = (int) ResourceUtil.dpToPx(getContext(), 18);
        addView(iconView, params);


        nameView = new TextView(context);
        nameView.setTextColor(ResourceUtil.getColor("default_gray"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 15));
        // Middle ellipsis keeps both the start and the end of a long file name visible.
        nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        nameView.setSingleLine();
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 46);
        contentLayout.addView(nameView, params);

        infoView = new TextView(context);
        infoView.setTextColor(ResourceUtil.getColor("default_gray25"));
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 11));
        infoView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        infoView.setSingleLine();
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) ResourceUtil.dpToPx(getContext(), 2);
        contentLayout.addView(infoView, params);

        checkView = new ImageView(context);
        params = new FrameLayout.LayoutParams((int) ResourceUtil.dpToPx(getContext(), 16), (int) ResourceUtil.dpToPx(getContext(), 16));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 18);
        addView(checkView, params);
        dividerView = new View(context);
        dividerView.setBackgroundColor(ResourceUtil.getColor("default_gray10"));
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 1));
        params.gravity = Gravity.BOTTOM;
        // The divider starts 78dp in, so it runs under the text rather than under the icon.
        params.leftMargin = (int) ResourceUtil.dpToPx(getContext(), 78);
        addView(dividerView, params);
    }

    /** Keeps the caller's listener; the row's own handler (set in the constructor) calls it. */
    @Override
    public void setOnClickListener(OnClickListener l) {
        itemClickListener = l;
    }

    @Override
    public void updateView() {
        // Nothing is drawn until a fileData is bound; the field comes from SelectableItemView.
        if (fileData == null) return;
        // The icon is set only for a non-empty name; otherwise the ImageView keeps whatever
        // drawable it held before.
        if (!TextUtils.isEmpty(fileData.getDisplayName())) {
            iconView.setImageDrawable(FileIconProvider.getInstance().getIconByFileName(fileData.getDisplayName()));
        }
        nameView.setText(fileData.getDisplayName());
        String sizeString = FileUtils2.formatSizeDecimal(fileData.getSize());
        long modifyTime = fileData.getModifyTime();
        // The modify time is used as epoch milliseconds; the pattern ends with a space, and two
        // more spaces separate it from the size.
        String timeString = DateFormatUtil.getFormat("yyyy-MM-dd HH:mm ").format(new Date(modifyTime));
        infoView.setText(sizeString + "  " + timeString);
        // The check image is picked by name from the selection flag on each update.
        String check = fileData.isSelected() ? "selected_light.png" : "select_light.png";
        checkView.setImageDrawable(ResourceUtil.getDrawable(check));
    }
}
