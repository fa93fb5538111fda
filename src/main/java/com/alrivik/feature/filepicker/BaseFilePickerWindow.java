/*
 * Builds the shared frame of a file picker window. The constructor creates one FrameLayout
 * container, and setupLayers stacks three things in it: a 56dp top bar (a select-all toggle, a
 * centred count and a cancel button), the subclass's content view, and a 48dp bottom toolbar.
 * Top-bar taps go out through the FilePickerCallback. Subclasses feed items through setData and
 * refresh and report selection through updateCountText and setToolBarEnabled. setupLayers runs
 * inside this constructor, so a subclass's createContentView runs before that subclass's own field
 * initializers and constructor body.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.camera.image.PhotoPreViewModel;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import java.util.List;

import app.camera.contract.PageInfo;
import app.camera.contract.StrUtil;
import app.files.FileUtils2;

public abstract class BaseFilePickerWindow extends AbsWindow implements PageInfo {
    private BaseToolBar toolBar;
    protected FilePickerCallback pickerCallback;
    protected TextView countView;
    private TextView selectAllView;
    /**
     * Only stored here by setForceMaxCount; it is protected so subclasses can read it.
     */
    protected boolean forceMaxCount = false;
    private FrameLayout container;
    protected PhotoPreViewModel photoPreViewModel;
    public CameraSubTabID cameraSubTabId;
    private boolean supportMultiPick = true;
    /**
     * A value of zero or less means no limit (see hasPickLimit); a positive value hides the
     * select-all toggle.
     */
    private int maxPickCount = 0;
    public String pageKey;
    /**
     * This field and pageKey are only written by setPageInfo; nothing in this class reads them.
     */
    public String pageSource;

    public BaseFilePickerWindow(Context context, FilePickerCallback callback) {
        super(context);
        setWindowNickName("BaseFilePickerWindow");
        this.pickerCallback = callback;
        setEnableSwipeGesture(false);
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        // The container must exist before setupLayers, which adds it as a layer and then fills it.
        container = new FrameLayout(context);
        // pickerCallback is assigned above because createToolBar reads it during this call.
        // Subclass overrides such as createContentView also run here, before the subclass
        // constructor body.
        setupLayers(context);
    }

    protected abstract View createContentView();

    /**
     * The content fills the container, but its 56dp top and 48dp bottom margins match the top bar
     * and toolbar heights, so it sits between the two bars.
     */
    protected FrameLayout.LayoutParams createContentParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = (int) ResourceUtil.dpToPx(getContext(), 56);
        params.bottomMargin = (int) ResourceUtil.dpToPx(getContext(), 48);
        return params;
    }

    protected View createTopBar() {
        ViewGroup relativeLayout = new FrameLayout(getContext());
        selectAllView = new TextView(getContext());
        selectAllView.setText(ResourceUtil.getString(R.string.BaseFilePickerWindow_e240b433));
        // The tag holds the next action: true means the next tap selects all, false means it
        // clears the selection.
        selectAllView.setTag(true);
        selectAllView.setTextColor(ResourceUtil.getColor("default_gray"));
        selectAllView
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 17));
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each tap reports the current tag value to the callback, changes the label, and
                // inverts the tag. For example, true sends onSelectAllClick(true) and sets the tag
                // to false, and the next tap sends false and sets it back to true.
                if ((Boolean) selectAllView.getTag()) {
                    pickerCallback.onSelectAllClick(true);
                    selectAllView.setText(ResourceUtil.getString(R.string.BaseFilePickerWindow_ca9311fd));
                    selectAllView.setTag(false);
                } else {
                    pickerCallback.onSelectAllClick(false);
                    selectAllView.setText(ResourceUtil.getString(R.string.BaseFilePickerWindow_a13f6c71));
                    selectAllView.setTag(true);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.leftMargin = (int) ResourceUtil.dpToPx(getContext(), 18);
        relativeLayout.addView(selectAllView, params);
        countView = new TextView(getContext());
        // countView must be assigned before this call, because updateCountText writes to it; this
        // sets the zero-selection text.
        updateCountText(0);

        countView.setTextColor(ResourceUtil.getColor("default_gray"));
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 19));
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        relativeLayout.addView(countView, params);
        TextView cancelButton = new TextView(getContext());
        cancelButton.setText(ResourceUtil.getString(R.string.BaseFilePickerWindow_944d91df));
        cancelButton.setTextColor(ResourceUtil.getColor("default_gray"));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 17));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                pickerCallback.onCancelClick();
            }
        });
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 18);
        relativeLayout.addView(cancelButton, params);
        // A 1dp line along the bottom edge separates the top bar from the content.
        View border = new View(getContext());
        border.setBackgroundColor(ResourceUtil.getColor("default_gray10"));
        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (int) ResourceUtil.dpToPx(getContext(), 1));
        params.gravity = Gravity.BOTTOM;
        relativeLayout.addView(border, params);
        return relativeLayout;
    }

    protected BaseToolBar createToolBar() {
        // The callback may supply its own toolbar; otherwise a NormalToolBar is wired to the same
        // callback. setupLayers casts the result to View, so any supplied toolbar must be a View.
        BaseToolBar windowToolBar = pickerCallback.getWindowToolBar();
        if (windowToolBar != null) {
            return windowToolBar;
        } else {
            return new NormalToolBar(getContext(), pickerCallback);
        }
    }

    protected FrameLayout.LayoutParams createToolBarParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 48));
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    protected void setupLayers(Context context) {
        FrameLayout rootLayer = container;
        // Children are added in drawing order: top bar, then content, then toolbar, so the toolbar
        // is drawn over the content where they overlap.
        addLayer(rootLayer);
        View topBar = createTopBar();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 56));
        rootLayer.addView(topBar, params);
        View content = createContentView();
        params = createContentParams();
        rootLayer.addView(content, params);
        toolBar = createToolBar();
        params = createToolBarParams();
        // The cast holds for both toolbars shown here, since each extends a LinearLayout.
        rootLayer.addView((View) toolBar, params);
    }

    public abstract void setData(List<FileData> dataList);

    public abstract void refresh();

    /**
     * A count of zero or less shows the empty-state string; otherwise the count goes into the
     * format string, e.g. 3 is formatted in. The count is returned unchanged.
     */
    public int updateCountText(int count) {
        if (count <= 0) {
            countView.setText(ResourceUtil.getString(R.string.BaseFilePickerWindow_3836912c));
        } else {
            countView.setText(String.format(ResourceUtil.getString(R.string.BaseFilePickerWindow_2374d6a1), count));
        }
        return count;
    }

    /**
     * toolBar is assigned only at the end of setupLayers, so a call made while the content view is
     * being created would find it null.
     */
    public void setToolBarEnabled(boolean enabled) {
        if (toolBar != null) {
            toolBar.setEnabled(enabled);
        }
    }

    public void setPageInfo(String pageKey, String spm) {
        this.pageKey = pageKey;
        this.pageSource = spm;
    }

    /**
     * Both page identifiers are fixed constants and do not depend on the values passed to
     * setPageInfo.
     */
    @Override
    public String getPageName() {
        return "Page_kkclouddrive_movefile";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("12517718");
    }

    /**
     * A null or empty path is ignored. "/" shows the root label from resources. A trailing slash
     * is removed before taking the tail, e.g. "/a/b/" passes "/a/b" to getPathTail.
     */
    public void setTargetPath(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if ("/".equals(path)) {
            toolBar.setPath(ResourceUtil.getString(R.string.sk_quark_cloud));
        } else if (path.endsWith("/")) {
            final String noLastSlash = path.substring(0, path.length() - 1);
            toolBar.setPath(FileUtils2.getPathTail(noLastSlash));
        } else {
            toolBar.setPath(FileUtils2.getPathTail(path));
        }
    }

    public boolean hasPickLimit() {
        return maxPickCount > 0;
    }

    /**
     * Turning multi-pick off hides the select-all toggle. Turning it back on does not show the
     * toggle again.
     */
    public void setSupportMultiPick(boolean isSupport) {
        supportMultiPick = isSupport;
        if (!isSupport) {
            if (selectAllView != null) {
                // INVISIBLE rather than GONE, so isShowSelectAllView reports false from here on.
                selectAllView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Any positive limit hides the select-all toggle; setting zero later leaves it hidden.
     */
    public void setMaxPickCount(int maxNum) {
        maxPickCount = maxNum;
        if (hasPickLimit()) {
            if (selectAllView != null) {
                selectAllView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public int getMaxPickCount() {
        return maxPickCount;
    }

    public void setForceMaxCount(boolean forceMaxCount) {
        this.forceMaxCount = forceMaxCount;
    }

    public void setPhotoPreViewModel(PhotoPreViewModel photoPreViewModel) {
        this.photoPreViewModel = photoPreViewModel;
    }

    public void setCameraSubTabID(CameraSubTabID cameraSubTabId) {
        this.cameraSubTabId = cameraSubTabId;
    }

    public BaseToolBar getToolBar() {
        return toolBar;
    }

    public FrameLayout getContainer() {
        return this.container;
    }

    public boolean isSupportMultiPick() {
        return supportMultiPick;
    }

    /**
     * True only while the toggle exists and has not been hidden by either setter above.
     */
    public boolean isShowSelectAllView() {
        return selectAllView != null && selectAllView.getVisibility() == View.VISIBLE;
    }
}
