/*
 * Full-screen camera image picker. It builds a title bar with a back button and a folder filter
 * chip, a grid of images in a RecyclerView, and a bottom bar whose next button hands the selection
 * back through the shared ImagePickerViewModel. Scrolling the grid fades the chip in, and the chip
 * opens the folder picker only once it is mostly visible. When compression is enabled, tapping the
 * grid's add item either shows a limit toast or starts the camera flow with a PickerCallback,
 * which feeds captured pages back into the view model. Click statistics are posted as small
 * Runnable tasks through ThreadManager.
 */
package com.alrivik.feature.study.imagepicker.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.FilePickerStats2;
import com.alrivik.feature.filepicker.NewSectionFilePickToolBar;
import com.alrivik.feature.study.imagepicker.CameraStatTracker;
import com.alrivik.feature.study.imagepicker.ImagePickerStrings;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.imagepicker.PickerJsBridge;
import com.alrivik.feature.study.imagepicker.PickerOptions;
import com.alrivik.feature.study.main.ai.VqaCameraProcess;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtil;

import ui.drawable.ShapeDrawables;

import listener.SafeClickListener;

/**
 * 相机拍照选择窗口
 */
@SuppressLint("ViewConstructor")
public class CameraImagePickerWindow extends BaseCameraImagePickerWindow {
    /**
     * Each overridden method first asks InstrumentAPI.support whether this dispatcher handles its
     * key; if it does, the dispatcher runs with this and the arguments, and its result replaces
     * the method body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Label inside the filter chip showing the current folder; it is created in createTitleBar, so
     * setFolderName would throw if it ran before the title bar was built.
     */
    private TextView folderNameView;
    /**
     * Folder filter chip in the title bar; the scroll listener drives its alpha, and its own click
     * handler reads that alpha as a visibility gate.
     */
    private LinearLayout filterLayout;

    public CameraImagePickerWindow(@NonNull Context context, PickerOptions pickerOptions,
            ImagePickerViewModel viewModel) {
        super(context, pickerOptions, viewModel);
        setWindowGroup("camera");
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setBackgroundColor(Color.WHITE);
        mStatusBarParam.setTranslucent(false);
        mStatusBarParam.setLightStatusBar(true);

        // Push slides the window up over 250 ms, from one full height below its place to its
        // resting position.
        TranslateAnimation pushAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        pushAnim.setDuration(250);
        setPushAnimation(pushAnim);

        // Pop mirrors the push: the window slides down by its own height from its resting
        // position, also over 250 ms.
        TranslateAnimation popAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        popAnim.setDuration(250);
        setPopAnimation(popAnim);
    }

    /**
     * Public entry used by TitleBarClickTask, which as another class cannot call the private
     * reporter.
     */
    public static void trackTitleBarClick() {
        reportTitleBarClick();
    }

    private static void reportBottomBarClick() {
        FilePickerStats2.trackNextClick("image", false);
    }

    private static void reportTitleBarClick() {
        FilePickerStats2.trackBackClick("image");
    }

    /**
     * Public entry used by BottomBarClickTask to reach the private next-click reporter.
     */
    public static void trackBottomBarClick() {
        reportBottomBarClick();
    }

    /**
     * Hands the selection back in one of three ways. A PickerJsBridge callback gets
     * dispatchResult(null, true); otherwise a picker that shows its title calls finishPick(true,
     * true), and every other case calls confirmSelection.
     */
    private void updateBottomBar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        if (pickerContext.getJsCallback() instanceof PickerJsBridge) {
            viewModel.dispatchResult(null, true);
        } else {
            if (pickerContext.isShowTitle()) {
                viewModel.finishPick(true, true);
            } else {
                viewModel.confirmSelection();
            }
        }
    }

    @Override
    protected NewSectionFilePickToolBar createBottomBar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (NewSectionFilePickToolBar) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        // The return value of the super call is ignored; the listener is attached to the inherited
        // bottomBar field, and this method returns that field.
        super.createBottomBar();
        bottomBar.setOnNextClickListener(view -> {
            // The button is disabled, then re-enabled 1000 ms later through ThreadManager, so a
            // quick double tap cannot hand the selection back twice.
            view.setClickable(false);
            ThreadManager.postDelayed(2, () -> view.setClickable(true), 1000);
            updateBottomBar();
            CameraStatTracker.trackExit();
            // The statistic runs as a posted task after the selection has been handed back.
            ThreadManager.post(0, new BottomBarClickTask());
        });
        return bottomBar;
    }

    @Override
    protected FrameLayout.LayoutParams createBottomBarParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (FrameLayout.LayoutParams) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        // Full width and content height, pinned to the bottom edge of its FrameLayout parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        return layoutParams;
    }

    @Override
    protected View createContentView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (View) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        final FrameLayout content = new FrameLayout(getContext());
        content.addView(createRecyclerView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The next lines configure the recyclerView field directly rather than the view returned
        // by createRecyclerView.
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, recyclerView, dx, dy});
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                // With the bottom bar hidden the chip keeps the default View alpha of 1, so scroll
                // events leave it alone.
                if (!pickerContext.isHideBottomBar()) {
                    // scroll range over which the folder filter fades in
                    int startHeight = DimenUtil.dpToPx(78);
                    int endHeight = DimenUtil.dpToPx(112);
                    // The offset is the total distance scrolled from the top of the list, so the
                    // alpha depends only on position and not on this step's dy.
                    int offset = recyclerView.computeVerticalScrollOffset();
                    if (offset <= startHeight) {
                        getFilterLayout(CameraImagePickerWindow.this).setAlpha(0);
                    } else if (offset >= endHeight) {
                        getFilterLayout(CameraImagePickerWindow.this).setAlpha(1);
                    } else {
                        // Linear fade between the two bounds. The float cast avoids integer
                        // division, which would give 0 for every offset inside the range. For
                        // example, bounds of 234 and 336 px with an offset of 285 give (285 − 234)
                        // / 102 = 0.5.
                        getFilterLayout(CameraImagePickerWindow.this).setAlpha((float) (offset - startHeight) / (endHeight - startHeight));
                    }
                }
            }
        });
        // The add-item listener is set only in compression mode; otherwise no add-item handler is
        // attached here.
        if (pickerContext.isCompressEnabled()) {
            gridAdapter.setOnAddItemClickListener((v) -> {
                // Inside the lambda, both $surgeonFlag and this refer to the enclosing window, so
                // the dispatcher and PickerCallback receive the window itself.
                ISurgeon clickSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(clickSurgeon, "3")) {
                    clickSurgeon.surgeon$dispatch("3", new Object[]{this});
                } else {
                    int selectCount = viewModel.getSelectedFileList().size();
                    int maxCount = pickerContext.getMaxCount();
                    // Only exact equality blocks the camera. With maxCount 9 and 9 selected, a
                    // toast containing the limit is shown; with 8 selected, the camera opens.
                    if (selectCount == maxCount) {
                        String count = "\u6700\u591a\u9009\u62e9" + maxCount + "\u5f20\u56fe\u7247";
                        ToastManager.getInstance().showToast(count, 0);
                    } else {
                        // Starts the camera flow for a single page with the file picker, image
                        // picker and tips options turned off. Results arrive in PickerCallback,
                        // which adds captured images to this window's selection.
                        VqaCameraProcess.requestCameraPermission(new VqaCameraProcess.ProcessConfig.Builder()
                                .setRequestCode(0)
                                .setPageCount(1)
                                .putParam("key_enable_file_picker", false)
                                .putParam("key_enable_image_picker", false)
                                .putParam("key_enable_show_tips", false)
                                .setCallback(new PickerCallback(this)).build());
                    }
                }
                ThreadManager.post(0, new AddItemClickTask());
            });
        }
        return content;
    }

    @Override
    protected View createTitleBar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (View) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Title bar layout: back icon on the left, bold title in the centre, folder filter chip on
        // the right.
        FrameLayout frameLayout = new FrameLayout(getContext());
        ImageView moreBtn = new ImageView(getContext());
        moreBtn.setImageResource(R.drawable.icon_paper_edit_back);
        moreBtn.setScaleType(ImageView.ScaleType.CENTER);
        moreBtn.setPadding(DimenUtil.dpToPx(20), 0, DimenUtil.dpToPx(20), 0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(64), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        frameLayout.addView(moreBtn, lp);

        // Back cancels the pick through finishPick(false, true), then posts the back-click
        // statistic.
        moreBtn.setOnClickListener((view) -> {
            viewModel.finishPick(false, true);
            ThreadManager.post(0, new TitleBarClickTask());
        });
        TextView title = new TextView(getContext());
        title.setText(ResourceUtil.getString(R.string.CameraImagePickerWindow_13a4fb40));
        title.setTextColor(0xFF222222);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER;
        frameLayout.addView(title, titleLp);

        filterLayout = new LinearLayout(getContext());
        // The chip starts transparent only when the bottom bar is shown, because only then does
        // the scroll listener fade it in; otherwise it stays fully opaque.
        if (!pickerContext.isHideBottomBar()) {
            filterLayout.setAlpha(0);
        }
        filterLayout.setOrientation(LinearLayout.HORIZONTAL);
        folderNameView = new TextView(getContext());
        folderNameView.setText(ImagePickerStrings.DEFAULT_FOLDER_NAME);
        folderNameView.setTextColor(ColorUtils2.applyAlpha(0.86f, 0xFF000000));
        folderNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        folderNameView.setTypeface(Typeface.DEFAULT_BOLD);
        folderNameView.setSingleLine(true);
        // Long folder names are kept to one line no wider than 60 dp and end with an ellipsis.
        folderNameView.setMaxWidth(DimenUtil.dpToPx(60));
        folderNameView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams folderNameViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        folderNameViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        filterLayout.addView(folderNameView, folderNameViewLayoutParams);

        ImageView filterView = new ImageView(getContext());
        filterView.setImageResource(R.drawable.ic_image_picker_filter);
        LinearLayout.LayoutParams filterViewLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(14), DimenUtil.dpToPx(14));
        filterViewLayoutParams.leftMargin = DimenUtil.dpToPx(4);
        filterViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        filterLayout.addView(filterView, filterViewLayoutParams);

        filterLayout.setPadding(DimenUtil.dpToPx(14), DimenUtil.dpToPx(6), DimenUtil.dpToPx(14), DimenUtil.dpToPx(6));
        filterLayout.setBackground(ShapeDrawables.createRoundRect(ColorUtils2.applyAlpha(0.03f, 0xFF000000), 8));
        filterLayout.setOnClickListener(new SafeClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            protected void onSafeClick(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, v});
                    return;
                }
                // With the bottom bar hidden the chip is fully visible and every tap opens the
                // folder picker. Otherwise taps do nothing until scrolling has raised the chip's
                // alpha above 0.7, so a nearly transparent chip cannot be tapped.
                if (pickerContext.isHideBottomBar()) {
                    viewModel.openFolderPicker();
                } else {
                    if (getFilterLayout(CameraImagePickerWindow.this).getAlpha() > 0.7f) {
                        viewModel.openFolderPicker();
                    }
                }
            }
        });
        FrameLayout.LayoutParams filterLayoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        filterLayoutLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        filterLayoutLp.rightMargin = DimenUtil.dpToPx(12);
        frameLayout.addView(filterLayout, filterLayoutLp);
        return frameLayout;
    }

    /**
     * Package-private static accessor that the anonymous scroll and click listeners use to reach
     * the private filterLayout field.
     */
    static LinearLayout getFilterLayout(CameraImagePickerWindow window) {
        return window.filterLayout;
    }

    @Override
    protected boolean isMultiSelectMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        CameraStatTracker.trackExit();
        updateBottomBar();
        return true;
    }

    @Override
    protected void observeViewModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        super.observeViewModel();
    }

    @Override
    protected boolean hasHeaderItem() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return ((Boolean) surgeon.surgeon$dispatch("4", new Object[]{this})).booleanValue();
        }
        return true;
    }

    /**
     * Writes the name into folderNameView, which exists only after createTitleBar has run.
     */
    @Override
    protected void setFolderName(String folderName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, folderName});
            return;
        }
        folderNameView.setText(folderName);
    }
}
