/*
 * Hosts the caption editing panel as two tabs: a material list at index 0 and a style panel at
 * index 1, both built in initView and paged by a ViewPager. It edits either a watermark or
 * ordinary text captions, chosen by the "is_water_caption" argument, and runs in create or edit
 * mode, chosen by the constructor. The presenter supplies opacity, undo/redo and watermark state,
 * and the operation layout's seek bar shows opacity as a whole percent from 0 to 100. User actions
 * go out to the host through CaptionEditListener. The complete button can exit the editor instead
 * of saving when a listed style is in use without authorization.
 */
package com.veltatix.editor.caption.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.editor.DelegatingEditorCallback;
import com.veltatix.editor.EditModeHelper;
import com.veltatix.editor.common.asset.bean.AssetInfo;
import com.veltatix.editor.utils.CaptionEventHelper;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.core.EffectContainerEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.effect.fx.EffectFx;
import com.bririlin.browser.R;
import adapter.CaptionPagerAdapter;
import app.caption.Analytics;
import callback.CaptionCallback;
import contract.CaptionView;
import app.caption.edit.WaterMarkCaptionController;
import app.mvp2.MvpFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @des 字幕编辑页：素材列表（{@link CaptionMaterialFragment}）+ 样式设置（{@link CaptionStyleFragment}）双 Tab；
 * 由 {@link WaterMarkCaptionController} 驱动数据，向宿主通过 {@link CaptionEditListener} 回调。
 */
public class CaptionEditFragment extends MvpFragment<WaterMarkCaptionController> implements View.OnClickListener, CaptionView {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /** true = 水印字幕编辑，false = 普通字幕编辑 */
    boolean isWaterCaption;
    /**
     * Defaults to true, matching the no-argument constructor. It decides whether loadData starts a
     * fresh caption and is also passed to the material tab's setVipEnabled.
     */
    private boolean isCreateMode = true;
    /**
     * The order is fixed: index 0 holds the CaptionMaterialFragment and index 1 the
     * CaptionStyleFragment. refreshState, collapseStylePanel and applySelectedColor cast the
     * entries by this position.
     */
    List<Fragment> fragments = new ArrayList<>(2);
    List<String> tabTitles = new ArrayList<>(2);
    OperationLayout operationLayout;
    /**
     * Reused for every touch check so that isTouchInOperation does not allocate a new Rect per
     * event.
     */
    private final Rect hitRect = new Rect();
    private CaptionMaterialFragment materialFragment;
    CaptionEditListener listener;
    /**
     * Style ids that need authorization before the complete button may save. When it is null or
     * empty, the check is skipped.
     */
    Set<String> styleIds;
    /**
     * The package id of this asset is reported as material_id in the watermark save event.
     * textAsset plays the same role for the text save event.
     */
    AssetInfo watermarkAsset;
    AssetInfo textAsset;

    public CaptionEditFragment() {
        this(true);
    }

    public CaptionEditFragment(boolean isCreateMode) {
        this.isCreateMode = isCreateMode;
    }

    /** 刷新各面板状态 */
    @Override
    public void refreshState() {
        // Opacity is held as 0..1 and shown as a percent that is truncated, not rounded: 0.555
        // becomes 55.
        if (isWaterCaption) {
            if (presenter != null) {
                float progress = presenter.getWaterMarkOpacity();
                operationLayout.setSeekBarProgress((int) (progress * 100));
            }
        } else {
            if (presenter != null) {
                EffectContainerEditor editor = EffectEditorManager.getInstance().getEditor();
                EffectCaption caption;
                // Full opacity is shown when there is no editor or no current caption.
                float progress = 1.0f;
                if (editor != null && (caption = editor.getCurrentCaption()) != null) {
                    progress = caption.getOpacity();
                }
                operationLayout.setSeekBarProgress((int) (progress * 100));
            }
        }
        // This guard keeps the casts below from running before initView has added both tabs. The
        // style tab is editable only when the presenter reports a watermark for the current
        // caption kind.
        if (fragments.size() > 1) {
            CaptionStyleFragment captionStyleFragment = (CaptionStyleFragment) fragments.get(1);
            captionStyleFragment.setEditable(presenter != null && presenter.hasWaterMark(isWaterCaption));
            captionStyleFragment.updateViews();
            ((CaptionMaterialFragment) fragments.get(0)).refreshSelection();
        }
    }

    public void notifyEditClosed() {
        // Clears the caption event state before telling the host that editing finished in
        // fullscreen.
        CaptionEventHelper.reset();
        if (listener != null) {
            listener.onFinished(true);
        }
    }

    public void commitChanges() {
        if (presenter != null) {
            // Runs redo immediately followed by undo. loadData runs the same pair before it reads
            // opacity.
            presenter.redo();
            presenter.undo();
        }
    }

    public boolean isWaterCaption() {
        return isWaterCaption;
    }

    public void resetEdit() {
        if (presenter != null) {
            // Reloads watermark state, then resyncs all panels through refreshState before
            // reporting the finish. resetPresenter performs only this first step.
            presenter.refreshWaterMark();
        }
        refreshState();
        if (listener != null) {
            listener.onFinished(true);
        }
    }

    public void collapseStylePanel() {
        if (fragments.size() > 1) {
            CaptionStyleFragment captionStyleFragment = (CaptionStyleFragment) fragments.get(1);
            // Only turns off color editing on the style tab. Before the tabs exist this does
            // nothing.
            captionStyleFragment.setColorEditable(false);
        }
    }

    public void resetPresenter() {
        if (presenter != null) {
            presenter.refreshWaterMark();
        }
    }

    /** 设置事件回调 */
    public void setListener(CaptionEditListener listener) {
        this.listener = listener;
    }

    /** 判断触摸点是否在操作区 */
    public boolean isTouchInOperation(MotionEvent event) {
        if (operationLayout == null) {
            return false;
        }
        // An INVISIBLE layout counts every touch as inside, while a GONE layout falls through to
        // the hit test. The hit rect is in the parent's coordinates, so the event's x and y must
        // be given in that space. The layout must also claim the event itself.
        if (operationLayout.getVisibility() == View.INVISIBLE) {
            return true;
        }
        operationLayout.getHitRect(hitRect);
        return hitRect.contains((int) event.getX(), (int) event.getY()) &&
                operationLayout.isTouchHandled(event);
    }

    public void applySelectedColor(EffectColor color) {
        if (viewPager != null) {
            int index = viewPager.getCurrentItem();
            // A color is applied only while the visible tab is the style tab. On the material tab
            // it is dropped.
            if (index >= 0 && index < fragments.size()) {
                Fragment fragment = fragments.get(index);
                if (fragment instanceof CaptionStyleFragment) {
                    ((CaptionStyleFragment) fragment).setSelectedColor(color);
                }
            }
        }
    }

    @Override
    public void updateUndoRedo(boolean canUndo, boolean canRedo) {
        // Needs operationLayout, so this must not be called before initView has run.
        operationLayout.setUndoEnable(canUndo);
        operationLayout.setRedoEnable(canRedo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_caption_memu;
    }

    @Override
    protected void loadData() {
        // Without a presenter the seek bar and mode are left untouched. The rest of this method
        // uses operationLayout, so it depends on initView having run first.
        if (presenter == null) {
            return;
        }
        presenter.redo();
        presenter.undo();
        if (!isWaterCaption) {
            // Create mode starts a fresh caption at full opacity. Edit mode shows the opacity of
            // the caption being edited, falling back to 100.
            if (isCreateMode) {
                notifyEditClosed();
                presenter.refreshWaterMark();
                operationLayout.setSeekBarProgress(100);
            } else {
                EffectContainerEditor editor = EffectEditorManager.getInstance().getEditor();
                EffectCaption caption;
                float progress = 1.0f;
                if (editor != null && (caption = editor.getCurrentCaption()) != null) {
                    progress = caption.getOpacity();
                }
                operationLayout.setSeekBarProgress((int) (progress * 100));
            }
        } else {
            float progress = presenter.getWaterMarkOpacity();
            operationLayout.setSeekBarProgress((int) (progress * 100));
        }
        // The presenter is told the create/edit and watermark modes last, after the seek bar has
        // been set.
        presenter.setWorkMarkMode(isCreateMode, isWaterCaption);
    }

    @Override
    protected void initView(View root) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            isWaterCaption = arguments.getBoolean("is_water_caption", false);
            arguments.getBoolean("is_splice_edit", false);
        }

        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        operationLayout = root.findViewById(R.id.ll_operation_layout);
        operationLayout.setContrastVisible(false);
        if (isWaterCaption) {
            operationLayout.setEditorType("watermark");
        } else {
            operationLayout.setEditorType("text");
        }

        // Clearing both lists keeps a repeated initView from doubling the tabs.
        tabTitles.clear();
        tabTitles.add(getResources().getString(R.string.edit_caption_tab_material));
        tabTitles.add(getResources().getString(R.string.edit_caption_tab_style));
        fragments.clear();
        // 素材 Tab
        materialFragment = new CaptionMaterialFragment();
        Bundle materialBundle = new Bundle();
        // The material tab gets the flag under the key "isWaterCaption", while the style tab below
        // gets it under "is_water_caption".
        materialBundle.putBoolean("isWaterCaption", isWaterCaption);
        materialFragment.setArguments(materialBundle);
        materialFragment.setVipEnabled(isCreateMode);
        // Both child callbacks hold this fragment, which is how child events reach the presenter
        // and the listener.
        materialFragment.setCallback(new CaptionControllerCallback(this));
        fragments.add(materialFragment);
        // 样式 Tab
        CaptionStyleFragment styleFragment = new CaptionStyleFragment();
        Bundle styleBundle = new Bundle();
        styleBundle.putBoolean("is_water_caption", isWaterCaption);
        styleFragment.setArguments(styleBundle);
        styleFragment.setStyleListener(new SeekChangeListener(this));
        fragments.add(styleFragment);

        CaptionPagerAdapter pagerAdapter = new CaptionPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNestedScrollingEnabled(false);
        // Tab titles come from the adapter, in the same order as tabTitles.
        tabLayout.setupWithViewPager(viewPager);

        root.findViewById(R.id.iv_back).setOnClickListener(this);
        root.findViewById(R.id.iv_complete).setOnClickListener(this);

        operationLayout.setOnSeekBarChangeListener(new SeekBarListener(this));
        operationLayout.setOperationEvent(new OperationEventHandler(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) { // 取消
            // Discards the cached changes before notifying the host. The cancel click is tracked
            // only when the edit mode is 1.
            presenter.updateCache(false);
            if (listener != null) {
                listener.onCancel();
            }
            if (EditModeHelper.getEditMode() == 1) {
                if (isWaterCaption) {
                    Analytics.trackClick("watermark", "cancel");
                } else {
                    Analytics.trackClick("text", "cancel");
                }
            }
        } else if (id == R.id.iv_complete) { // 确定
            boolean stay = false;
            // Scans the editor's caption effects, and the first caption whose style id is in
            // styleIds decides the outcome. Example: with styleIds {"a"}, captions with ids "b"
            // then "a", and no authorization, stay becomes true.
            if (styleIds != null && !styleIds.isEmpty()) {
                EffectContainerEditor editor = EffectEditorManager.getInstance().getEditor();
                if (editor != null) {
                    List<EffectFx> captions = editor.getEffects("caption");
                    if (captions != null && !captions.isEmpty()) {
                        Iterator<EffectFx> iterator = captions.iterator();
                        while (iterator.hasNext()) {
                            String styleId = ((EffectCaption) iterator.next()).getStyleId();
                            if (styleId != null && styleIds.contains(styleId)) {
                                // 字幕使用了 styleIds 中的样式，需通过校验才能保存
                                stay = !DelegatingEditorCallback.getInstance().isAuthorized();
                                break;
                            }
                        }
                    }
                }
            }
            // Saving keeps the cached changes and notifies the host. It then reports a save event
            // whose props carry material_id only when the asset has a non-empty package id;
            // otherwise props stays null.
            if (!stay) {
                presenter.updateCache(true);
                if (listener != null) {
                    listener.onConfirm();
                }
                if (isWaterCaption) {
                    AssetInfo material = watermarkAsset;
                    String packageId = material != null ? material.getPackageId() : "";
                    HashMap<String, String> props = null;
                    if (!TextUtils.isEmpty(packageId)) {
                        props = new HashMap<>();
                        props.put("material_id", packageId);
                    }
                    DelegatingEditorCallback.getInstance().reportEventWithCategory(Analytics.getModuleName(),
                            Analytics.buildEventName(".watermark.save"), "watermark_save", props);
                    Analytics.trackClick("watermark", "confirm");
                } else {
                    AssetInfo material = textAsset;
                    String packageId = material != null ? material.getPackageId() : "";
                    HashMap<String, String> props = null;
                    if (!TextUtils.isEmpty(packageId)) {
                        props = new HashMap<>();
                        props.put("material_id", packageId);
                    }
                    DelegatingEditorCallback.getInstance().reportEventWithCategory(Analytics.getModuleName(),
                            Analytics.buildEventName(".text.save"), "text_save", props);
                    Analytics.trackClick("text", "confirm");
                }
            } else {
                // A blocked save exits the editor rather than confirming.
                DelegatingEditorCallback.getInstance().exitEditor();
            }
        }
    }

    /**
     * 字幕编辑交互回调。
     */
    public interface CaptionEditListener extends CaptionCallback {
        /**
         * Events the fragment and its child listeners send to the host. onFinished(true) is sent
         * by notifyEditClosed and by resetEdit.
         */
        void onStateChanged(boolean selected);

        void onFinished(boolean fullscreen);

        void onPointChanged(float offsetX, float offsetY, float scaleX, float scaleY);

        void onSelectModeChanged(boolean visible);

        void onEditModeChanged(boolean visible);

        void onReset();

        void onPreviewChanged(boolean visible);

        void onCaptionToggled(boolean selected);

        void onOperationChanged(boolean altered);
    }
}
