/*
 * An expandable block of tags shown in a TagFlowLayout that is created in code and placed inside
 * an inflated layout holding a down button, a shadow and an arrow icon. Incoming tag lists install
 * or refresh the flow adapter, and the expand state switches the flow between one line and
 * unlimited lines, with the arrow rotated to match.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.flowlayout.FlowLayoutAdapter;
import com.alrivik.ui.flowlayout.TagFlowLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public class ShareExportTagView extends FrameLayout {

    private TagFlowLayout tagFlowLayout;
    private LinearLayout tagFlowContainer;
    private FrameLayout downButton;
    private ImageView downShadow;
    private ImageView downIcon;

    public ShareExportTagView(@NonNull Context context) {
        this(context, null);
    }

    public ShareExportTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.camera_share_export_tagview, null);
        addView(view);
        tagFlowContainer = view.findViewById(R.id.tagflow_container);
        tagFlowLayout = new TagFlowLayout(getContext());
        tagFlowLayout.setStackFromBottom(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tagFlowContainer.addView(tagFlowLayout, layoutParams);
        downButton = view.findViewById(R.id.tagflow_down_btn);
        downShadow = view.findViewById(R.id.tagflow_down_shadow);
        downIcon = view.findViewById(R.id.tagflow_down_icon);
        downShadow.setImageDrawable(ResourceUtil.getDrawable("icon_down_shadow.png", 320));
        downIcon.setImageDrawable(ResourceUtil.getDrawable("icon_down.png", 320));
    }

    private void handleClick(View v) {
        throw new NullPointerException();
    }

    private void handleTagList(List<ShareExportViewModel.TagItem> tags) {
        // Null or empty lists return early and leave the current visibility as it is.
        if (tags == null || tags.isEmpty()) {
            return;
        }
        setVisibility(VISIBLE);
        FlowLayoutAdapter flowLayoutAdapter = tagFlowLayout.getAdapter();
        // The first non-empty list builds the adapter with no view model and mode 0; later calls
        // do not hand the new list over and only call notifyDataChanged on the existing adapter.
        if (flowLayoutAdapter == null) {
            tagFlowLayout.setAdapter(new ShareExportViewModel.TagAdapter(tags, null, 0));
        } else {
            flowLayoutAdapter.notifyDataChanged();
        }
        throw new NullPointerException();
    }

    private void handleExpand(Boolean expand) {
        // A null Boolean fails here when it is unboxed for setExpand.
        setExpand(expand);
    }

    private void setExpand(boolean expand) {
        if (expand) {
            // -1 lifts the line limit; the button stays visible and the arrow is turned 180
            // degrees from its collapsed position.
            tagFlowLayout.setMaxLines(-1);
            downButton.setVisibility(VISIBLE);
            downIcon.setRotation(180);
        } else {
            tagFlowLayout.setMaxLines(1);
            // show the expand button only when the tags need more than one line
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (tagFlowLayout.getLineCount() > 1) {
                        downButton.setVisibility(VISIBLE);
                        downIcon.setRotation(0);
                    } else {
                        downButton.setVisibility(GONE);
                    }
                }
            });
        }
        // Notifying the adapter makes the flow redraw its tags under the new line limit; with no
        // adapter yet, nothing is redrawn.
        FlowLayoutAdapter flowLayoutAdapter = tagFlowLayout.getAdapter();
        if (flowLayoutAdapter != null) {
            flowLayoutAdapter.notifyDataChanged();
        }
    }

}
