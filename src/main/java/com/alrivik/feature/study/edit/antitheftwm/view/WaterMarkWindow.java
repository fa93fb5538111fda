/*
 * Builds a full-screen window that previews anti-theft watermarks. A title bar, a list of preview
 * bitmaps, an edit panel and a toolbar are stacked in a vertical LinearLayout, with a loading
 * overlay drawn above them. Text, size, spacing and rotation live in the view model's LiveData,
 * and any change to them calls refreshWatermark, which pushes all four values into the adapter and
 * rebinds the list. A future marks the first layout of the preview bitmaps, and its completer is
 * handed to helper classes through getCompleter. Once that future succeeds, a default text from
 * the context is applied if the view model holds no current state.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftTracker;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import util.DimenUtil;

import app.camera.contract.ExtendedPageInfo;

import app.study.camera2.StudyCameraLifecycleListener;

import app.antitheft.preview.WatermarkPreviewAdapter;

import executor.ExecutorHolder;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@SuppressLint("ViewConstructor")
public class WaterMarkWindow extends AbsWindow implements StudyCameraLifecycleListener, ExtendedPageInfo {

    private final AntiTheftContext antiTheftContext;
    private final AntiTheftViewModel viewModel;
    private LifecycleOwner lifecycleOwner;

    private WaterMarkToolBar toolBar;
    private WatermarkPreviewAdapter adapter;
    private RecyclerView recyclerView;
    private WatermarkEditPanel editPanel;
    private CameraLoadingView loadingView;

    /**
     * Assigned synchronously by attachCompleter while the future field below initializes. This
     * field has no initializer of its own, so the value stays set and is non-null before the
     * constructor body runs.
     */
    private CallbackToFutureAdapter.Completer<Boolean> bitmapFirstLayoutCompleter;
    private final ListenableFuture<Boolean> bitmapFirstLayoutFuture = CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Boolean>() {
        @Override
        public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Boolean> completer) throws Exception {
            bitmapFirstLayoutCompleter = completer;
            // CallbackToFutureAdapter uses the returned object only as a debug label in the
            // future's toString.
            return "bitmap layout finish";
        }
    });

    public WaterMarkWindow(Context context, AntiTheftContext antiTheftContext, AntiTheftViewModel viewModel, LifecycleOwner lifecycleOwner) {
        super(context);
        this.antiTheftContext = antiTheftContext;
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        setWindowGroup("camera");
        setWindowNickName("anti_theft");
        setEnableSwipeGesture(false);
        mStatusBarParam.setStatusBarColor(Color.parseColor("#F4F5FA"));
        setWindowStatusBarMode(0);
        setBackgroundColor(Color.parseColor("#F4F5FA"));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        WaterMarkTitleBar titleBar = new WaterMarkTitleBar(context, ResourceUtil.getString(R.string.sk_add_watermark), viewModel.getTitleData());
        linearLayout.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(55));
        // The adapter is assigned only further down, so the null check guards any size change
        // before then. Each resize forwards both the new and old dimensions so the adapter can fit
        // its previews to the container.
        recyclerView = new RecyclerView(getContext()) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                if (adapter != null) {
                    adapter.updateContainerSize(w, h, oldw, oldh);
                }
            }
        };
        // Adapter changes never resize the list. Turning clipping off lets children draw beyond
        // the list bounds and padding.
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new UploadLogger(this));
        adapter = new WatermarkPreviewAdapter();
        adapter.loadContext(antiTheftContext);
        recyclerView.setAdapter(adapter);
        // Keeps up to two off-screen item views cached so that scrolling back does not rebind
        // them.
        recyclerView.setItemViewCacheSize(2);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A height of 0 with weight 1 gives the list all vertical space left after the 55dp title
        // bar, the wrap-content edit panel and the 60dp toolbar with its 10dp margin.
        LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        recyclerViewParams.weight = 1;
        int margin = DimenUtil.dpToPx(20);
        recyclerViewParams.setMarginStart(margin);
        recyclerViewParams.setMarginEnd(margin);
        recyclerViewParams.topMargin = DimenUtil.dpToPx(10);
        linearLayout.addView(recyclerView, recyclerViewParams);
        editPanel = new WatermarkEditPanelView(context, antiTheftContext);
        LinearLayout.LayoutParams editPanelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editPanelParams.setMarginStart(DimenUtil.dpToPx(12));
        editPanelParams.setMarginEnd(DimenUtil.dpToPx(12));
        linearLayout.addView(editPanel, editPanelParams);
        editPanel.setEditListener(new WatermarkEditListenerImpl(this, viewModel));

        toolBar = new WaterMarkToolBar(context, viewModel,lifecycleOwner);
        LinearLayout.LayoutParams toolBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60));
        toolBarParams.topMargin = DimenUtil.dpToPx(10);
        linearLayout.addView(toolBar, toolBarParams);
        loadingView = new CameraLoadingView(context);
        // The overlay starts hidden and is shown only while the view model's loading text is
        // non-empty.
        loadingView.dismissLoading();
        getLayerContainer().addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added after the main layout so the loading view draws on top of it.
        getLayerContainer().addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        recyclerView.addOnLayoutChangeListener(new WatermarkLayoutListener(this));
        // The listener is registered only when the context supplies a default text.
        if (!TextUtils.isEmpty(antiTheftContext.getWatermarkText())) {
            // Apply the default text once the preview bitmaps have been laid out
            getBitmapFirstLayoutFuture().addListener(() -> {
                try {
                    // The future is already done when the listener runs, so get() does not block.
                    // A false result, a failure or a cancellation all skip the default text.
                    boolean result = getBitmapFirstLayoutFuture().get();
                    if (!result) {
                        return;
                    }
                } catch (Exception ignored) {
                    return;
                }
                // Skips the default when the view model already has a current state, leaving that
                // state untouched.
                if (viewModel.getCurrentState().getValue() != null) {
                    return;
                }
                viewModel.getWatermarkText().setValue(antiTheftContext.getWatermarkText());
                refreshWatermark();
            }, ExecutorHolder.getExecutor());
        }
        toolBar.setOnCompletedClickListener(new WatermarkClickListener(this));
        // Each of these four LiveData values triggers a full redraw with the current values of all
        // four.
        viewModel.getRotation().observe(lifecycleOwner, rotation -> refreshWatermark());
        viewModel.getTextSize().observe(lifecycleOwner, ratio -> refreshWatermark());
        viewModel.getSpacing().observe(lifecycleOwner, spacing -> refreshWatermark());
        viewModel.getWatermarkText().observe(lifecycleOwner, text -> refreshWatermark());
        // Clearing the text makes the text observer below switch the panel to its add state, and
        // refreshWatermark disables Complete.
        viewModel.getResetEvent().observeEvent(lifecycleOwner, aVoidEvent -> {
            viewModel.getWatermarkText().setValue(null);
            AntiTheftTracker.onReset(antiTheftContext);
        });
        viewModel.getEditTextEvent().observeEvent(lifecycleOwner, aVoidEvent -> {
            AntiTheftTracker.onEditText(antiTheftContext);
            //取到当前的文本
            String text = viewModel.getWatermarkText().getValue();
            WatermarkInputDialog inputDialog = new WatermarkInputDialog(getContext(), text);
            inputDialog.setConfirmListener(inputText -> {
                // The change-text flag is set on every confirm, even when the input is empty. The
                // add-text path never sets it.
                antiTheftContext.setActionFlag(AntiTheftContext.ACTION_FLAG.CHANGE_TEXT, true);
                // An empty entry keeps the previous text unchanged.
                if (TextUtils.isEmpty(inputText)) {
                    return;
                }
                viewModel.getWatermarkText().setValue(inputText);
                refreshWatermark();
            });
            inputDialog.show();
        });
        viewModel.getAddTextEvent().observeEvent(lifecycleOwner, aVoidEvent -> {
            AntiTheftTracker.onAddText(antiTheftContext);
            WatermarkInputDialog inputDialog = new WatermarkInputDialog(getContext(), null);
            inputDialog.setConfirmListener(inputText -> {
                if (TextUtils.isEmpty(inputText)) {
                    return;
                }
                viewModel.getWatermarkText().setValue(inputText);
                refreshWatermark();
            });
            inputDialog.show();
        });
        // A second observer on the same LiveData chooses between the edit and add panel states.
        // Null and empty text both select the add state.
        viewModel.getWatermarkText().observe(lifecycleOwner, textContent -> {
            if (!TextUtils.isEmpty(textContent)) {
                editPanel.showEditState();
            } else {
                editPanel.showAddState();
            }
        });
        viewModel.getLoadingText().observe(lifecycleOwner, text -> {
            if (TextUtils.isEmpty(text)) {
                loadingView.dismissLoading();
            } else {
                loadingView.setLoadingText(text);
                loadingView.showLoading();
            }
        });
        AntiTheftTracker.onWindowCreated(antiTheftContext);
    }

    private void refreshWatermark() {
        String text = viewModel.getWatermarkText().getValue();
        // These three LiveData must hold values before any refresh, since unboxing a null value
        // throws NullPointerException.
        int size = viewModel.getTextSize().getValue();
        int spacing = viewModel.getSpacing().getValue();
        int rotation = viewModel.getRotation().getValue();
        adapter.updateWatermark(text, size, spacing, rotation);
        // Complete is enabled only for non-empty text. For example, after a reset the text is null
        // and the button turns off.
        toolBar.setCompleteEnabled(!TextUtils.isEmpty(text));
        // Rebinds every item so each preview is redrawn with the new parameters.
        adapter.notifyDataSetChanged();
    }

    private ListenableFuture<Boolean> getBitmapFirstLayoutFuture() {
        return bitmapFirstLayoutFuture;
    }

    @Override
    public Map<String, String> getExtras() {
        // Callers receive null, not an empty map.
        return null;
    }

    @Override
    public String getPageName() {
        return "page_visual_fangdao";
    }

    @Override
    public String getSpm() {
        return "visual.fangdao";
    }

    /**
     * The window takes no action on any of these camera lifecycle callbacks.
     */
    @Override
    public void onStop4() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate2() {

    }

    /** The viewModel of waterMarkWindow; for the helper classes that work on it. */
    static AntiTheftViewModel getViewModel(WaterMarkWindow owner) {
        return owner.viewModel;
    }

    /** The adapter of waterMarkWindow; for the helper classes that work on it. */
    static WatermarkPreviewAdapter getAdapter(WaterMarkWindow owner) {
        return owner.adapter;
    }

    /** The antiTheftContext of waterMarkWindow; for the helper classes that work on it. */
    static AntiTheftContext getAntiTheftContext(WaterMarkWindow owner) {
        return owner.antiTheftContext;
    }

    /** The recyclerView of waterMarkWindow; for the helper classes that work on it. */
    static RecyclerView getRecyclerView(WaterMarkWindow owner) {
        return owner.recyclerView;
    }

    /** The completer of the first-layout future of waterMarkWindow; for the helper classes that work on it. */
    static CallbackToFutureAdapter.Completer<Boolean> getCompleter(WaterMarkWindow owner) {
        // This value is non-null once construction finishes, because it is set during field
        // initialization.
        return owner.bitmapFirstLayoutCompleter;
    }
}
