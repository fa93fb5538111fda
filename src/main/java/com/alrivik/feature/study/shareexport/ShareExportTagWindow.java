/*
 * A full-screen window for picking tags, built on BaseTitleBarView with a back arrow and a finish
 * button. It shows three TagFlowLayout sections fed by the view model: merged tags followed by a
 * create item, recommended tags from table tags, and personal tags from form tags. All sections
 * are refreshed whenever the merged tags change, and both the back arrow and the finish button ask
 * the UI callbacks to exit the window.
 */
package com.alrivik.feature.study.shareexport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.flowlayout.FlowLayoutAdapter;
import com.alrivik.ui.flowlayout.TagFlowLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class ShareExportTagWindow extends BaseTitleBarView implements View.OnClickListener {
    private final ShareExportViewModel viewModel;
    private final LifecycleOwner lifecycleOwner;
    private TagFlowLayout selectTagView;
    private TagFlowLayout recommendTagView;
    private TagFlowLayout myTagView;
    private LinearLayout recommendTagContainer;
    private LinearLayout myTagContainer;
    private TextView finishButton;

    public ShareExportTagWindow(Context context, @NonNull ShareExportViewModel viewModel, @NonNull LifecycleOwner lifecycleOwner) {
        super(context);
        setWindowGroup("camera");
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        setBackgroundColor(0xFFFFFFFF);
        {
            titleBar.setTitle(ResourceUtil.getString(R.string.sk_add_tag));
            titleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg", 320));
            // The layout is inflated straight into the base class's contentLayout, so the
            // findViewById lookups below find its views as descendants of this window.
            LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_tag_window, contentLayout, true);
            selectTagView = findViewById(R.id.select_tag_view);
            selectTagView.setStackFromBottom(false);
            recommendTagView = findViewById(R.id.recommend_tag_view);
            recommendTagView.setStackFromBottom(false);
            myTagView = findViewById(R.id.my_tag_view);
            myTagView.setStackFromBottom(false);
            recommendTagContainer = findViewById(R.id.recommend_tag_container);
            myTagContainer = findViewById(R.id.my_tag_container);
            finishButton = findViewById(R.id.finish_btn);
        }
        // onThemeChanged dereferences finishButton, so it must run after the lookups above;
        // refreshTags likewise needs all three flow layouts and both containers.
        onThemeChanged();
        refreshTags();
        {
            // Only merged tags are observed; new table or form tag values are read only when the
            // merged tags next change.
            viewModel.getMergeTags().observe(lifecycleOwner, tags -> refreshTags());
            finishButton.setOnClickListener(this);
        }
    }

    private void refreshTags() {
        ShareExportViewModel viewModel = this.viewModel;
        List<ShareExportViewModel.TagItem> data;
        // The merged tag value must be non-null here, since the ArrayList copy constructor throws
        // on null; the copy keeps the appended create item out of the LiveData's list.
        data = new ArrayList<>(viewModel.getMergeTags().getValue());
        {
            //add
            ShareExportViewModel.TagItem addTagItem = new ShareExportViewModel.TagItem();
            addTagItem.text = ResourceUtil.getString(R.string.sk_create_tag);
            addTagItem.selected = false;
            addTagItem.plusButton = true;
            data.add(addTagItem);
            // A new adapter in mode 1 is installed on every refresh, so this section always shows
            // the latest merged list: merged [A, B] shows A, B, then the create item last.
            ShareExportViewModel.TagAdapter tagAdapter = new ShareExportViewModel.TagAdapter(data, viewModel, 1);
            selectTagView.setAdapter(tagAdapter);
        }
        data = viewModel.getTableTags().getValue();
        // The recommended (mode 2) and personal (mode 3) sections hide their whole container when
        // their list is null or empty; once an adapter exists it is only notified, not given the
        // newly read list.
        if (data != null && !data.isEmpty()) {
            recommendTagContainer.setVisibility(VISIBLE);
            FlowLayoutAdapter tagAdapterR = recommendTagView.getAdapter();
            if (tagAdapterR == null) {
                tagAdapterR = new ShareExportViewModel.TagAdapter(data, viewModel, 2);
                recommendTagView.setAdapter(tagAdapterR);
            } else {
                tagAdapterR.notifyDataChanged();
            }
        } else {
            recommendTagContainer.setVisibility(GONE);
        }
        data = viewModel.getFormTags().getValue();
        if (data != null && !data.isEmpty()) {
            myTagContainer.setVisibility(VISIBLE);
            FlowLayoutAdapter tagAdapterM = myTagView.getAdapter();
            if (tagAdapterM == null) {
                tagAdapterM = new ShareExportViewModel.TagAdapter(data, viewModel, 3);
                myTagView.setAdapter(tagAdapterM);
            } else {
                tagAdapterM.notifyDataChanged();
            }
        } else {
            myTagContainer.setVisibility(GONE);
        }

    }

    @Override
    public void onLeftMenuClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem leftMenuItem) {
        // Back and finish both exit through onWindowExitEvent(true), and do nothing when no UI
        // callbacks are set.
        if (getUICallbacks() != null) {
            getUICallbacks().onWindowExitEvent(true);
        }
    }

    @Override
    public void onRightMenuClick(TitleBar titleBar, View view, TitleBar.RightMenuItem rightMenuItem) {

    }

    @Override
    public void onClick(View v) {
        if (v == finishButton) {
            if (getUICallbacks() != null) {
                getUICallbacks().onWindowExitEvent(true);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The finish button's 12dp rounded background is rebuilt on every theme change, but its
        // colour is a fixed constant rather than a value read from the theme.
        finishButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dp(12), 0xFF0D53FF));
    }

}
