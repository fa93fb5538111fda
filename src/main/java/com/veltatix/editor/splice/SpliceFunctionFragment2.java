/*
 * Menu fragment for image splicing: one tab picks among fixed aspect ratios, the other picks long
 * splices, a template list picks the layout, and an operation bar confirms, resets, undoes or
 * cancels. Taps flow through the package's listener classes straight into this fragment's adapters
 * and presenter, and the presenter answers through the SpliceView methods to keep tabs and list
 * selections in step. initView has to run before initData, because initData fills the ratio
 * adapter that initView creates. Finished splice changes are passed to the host fragment's
 * presenter through the callback.
 */
package com.veltatix.editor.splice;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.RatioAdapter;
import adapter.TemplateAdapter;
import callback.Callback2;
import contract.SpliceView;
import decoration.TemplateSpacingDecoration;
import app.mvp2.MvpFragment;

import com.veltatix.base.utils.DensityUtils;
import com.veltatix.editor.bean.RatioItem;
import com.veltatix.editor.bean.SpliceImageInfo;
import com.veltatix.editor.common.view.colorpick.SpacingDecoration;
import com.veltatix.editor.splice.presenter.SplicePresenter;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.core.EditorEngine;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;

public class SpliceFunctionFragment2 extends MvpFragment<SplicePresenter> implements SpliceView {

    private OperationLayout operationLayout;
    private TextView spliceImageTab;
    private TextView longSpliceTab;
    private RecyclerView ratioRecycler;
    /**
     * Package-private, like templateAdapter, so the listener classes can read and change
     * selections directly.
     */
    RatioAdapter ratioAdapter;
    private RecyclerView templateRecycler;
    TemplateAdapter templateAdapter;

    private SpliceCallback callback;
    private List<RatioItem> ratioItems;
    /**
     * Reused by isTouchInside on every touch, so no Rect is allocated per event.
     */
    private final Rect hitRect = new Rect();

    /**
     * notifySpliceChanged casts the callback to SpliceFunctionFragment.ImageMenuCallback, so any
     * callback set here must be of that type.
     */
    public static class SpliceCallback extends Callback2 {

    }

    /**
     * Index 0 shows the ratio tab, and any other index shows the long-splice tab. Unlike
     * switchTab, this only changes colours and visibility and sends nothing to the presenter, so
     * it suits syncing the view to state the presenter already holds.
     */
    private void selectTab(int index) {
        if (index == 0) {
            spliceImageTab.setTextColor(getResources().getColor(R.color.white));
            longSpliceTab.setTextColor(getResources().getColor(R.color.white_60));
            ratioRecycler.setVisibility(View.VISIBLE);
        } else {
            longSpliceTab.setTextColor(getResources().getColor(R.color.white));
            spliceImageTab.setTextColor(getResources().getColor(R.color.white_60));
            ratioRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the same visual change as selectTab and then tells the presenter: index 0 applies id
     * as the ratio, and any other index selects long splice and ignores id.
     */
    final void switchTab(String id, int index) {
        if (index == 0) {
            spliceImageTab.setTextColor(getResources().getColor(R.color.white));
            longSpliceTab.setTextColor(getResources().getColor(R.color.white_60));
            ratioRecycler.setVisibility(View.VISIBLE);
            presenter.changeRatio(id);
        } else {
            longSpliceTab.setTextColor(getResources().getColor(R.color.white));
            spliceImageTab.setTextColor(getResources().getColor(R.color.white_60));
            ratioRecycler.setVisibility(View.GONE);
            presenter.selectLongSplice();
        }
    }

    /**
     * Maps a splice id back onto the tabs and lists. An empty id resets the ratio to the first
     * item and clears the template, and ids containing the up-down or left-right marker mean long
     * splice.
     */
    @Override
    public void onSpliceSelected(String id) {
        if (TextUtils.isEmpty(id)) {
            ratioAdapter.setSelectedPosition(0);
            templateAdapter.setSelectedPosition(-1);
        } else if (id.contains(SpliceInfo.UP_DOWN) || id.contains(SpliceInfo.LEFT_RIGHT)) {
            switchTab("", 1);
        } else {
            // The id must contain '-'. The ratio flag is the text before the first '-', with '_'
            // turned into 'v', so an id "3_4-x" gives "3v4".
            String flag = id.substring(0, id.indexOf("-"));
            if (!TextUtils.isEmpty(flag)) {
                flag = flag.replace("_", "v");
                int oldIndex = ratioAdapter.getSelectedPosition();
                ratioAdapter.select(flag);
                int newIndex = ratioAdapter.getSelectedPosition();
                // If the ratio selection moved, the presenter applies the new ratio; otherwise the
                // ratio already matches and only the template is highlighted.
                if (oldIndex != newIndex) {
                    RatioItem item = ratioAdapter.getItem(newIndex);
                    if (item != null) {
                        presenter.changeRatio(item.getRatio());
                    }
                } else {
                    templateAdapter.select(id);
                }
            } else {
                // An id starting with '-' yields an empty flag, so the code falls back to the
                // first ratio by the same moved-or-not rule.
                int oldIndex = ratioAdapter.getSelectedPosition();
                ratioAdapter.setSelectedPosition(0);
                if (oldIndex != 0) {
                    RatioItem item = ratioAdapter.getItem(0);
                    if (item != null) {
                        presenter.changeRatio(item.getRatio());
                    }
                } else {
                    templateAdapter.setSelectedPosition(-1);
                }
            }
        }
    }

    /**
     * The contrast control is shown only while something can be undone or redone.
     */
    @Override
    public void setUndoRedoState(boolean undoTranEnable, boolean redoTranEnable) {
        operationLayout.setUndoEnable(undoTranEnable);
        operationLayout.setRedoEnable(redoTranEnable);
        operationLayout.setContrastVisible(undoTranEnable || redoTranEnable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splice_image_menu;
    }

    /**
     * Loads the seven fixed ratios in display order, then syncs with the engine's current splice.
     * An existing splice selects its ratio and template, and with none, "3v4" is selected and
     * applied through switchTab. Nothing is synced when the engine is null.
     */
    @Override
    protected void initData() {
        presenter.setInnerEdit(false);
        presenter.setFunctionTag("layout");
        presenter.refresh();
        List<RatioItem> ratioItems = new ArrayList<>();
        RatioItem ratio3v4 = new RatioItem();
        ratio3v4.setRatio("3v4");
        ratio3v4.setIconRes(R.mipmap.ic_editor_splice_ratio_3v4);
        ratioItems.add(ratio3v4);
        RatioItem ratio2v3 = new RatioItem();
        ratio2v3.setRatio("2v3");
        ratio2v3.setIconRes(R.mipmap.ic_editor_splice_ratio_2v3);
        ratioItems.add(ratio2v3);
        RatioItem ratio3v2 = new RatioItem();
        ratio3v2.setRatio("3v2");
        ratio3v2.setIconRes(R.mipmap.ic_editor_splice_ratio_3v2);
        ratioItems.add(ratio3v2);
        RatioItem ratio1v1 = new RatioItem();
        ratio1v1.setRatio("1v1");
        ratio1v1.setIconRes(R.mipmap.ic_editor_splice_ratio_1v1);
        ratioItems.add(ratio1v1);
        RatioItem ratio4v3 = new RatioItem();
        ratio4v3.setRatio("4v3");
        ratio4v3.setIconRes(R.mipmap.ic_editor_splice_ratio_4v3);
        ratioItems.add(ratio4v3);
        RatioItem ratio9v16 = new RatioItem();
        ratio9v16.setRatio("9v16");
        ratio9v16.setIconRes(R.mipmap.ic_editor_splice_ratio_9v16);
        ratioItems.add(ratio9v16);
        RatioItem ratio16v9 = new RatioItem();
        ratio16v9.setRatio("16v9");
        ratio16v9.setIconRes(R.mipmap.ic_editor_splice_ratio_16v9);
        ratioItems.add(ratio16v9);
        ratioAdapter.B(ratioItems);
        EditorEngine engine = presenter.getEngine();
        if (engine != null) {
            SpliceInfo spliceInfo = engine.getSpliceInfo();
            if (spliceInfo != null) {
                presenter.getView().onSpliceSelected(spliceInfo.getId());
            } else {
                presenter.getView().onSpliceChosen("3v4");
            }
            // Runs even when spliceInfo is null, but notifySpliceChanged ignores null, so only an
            // existing splice reaches the host.
            presenter.getView().notifySpliceChanged(spliceInfo);
        }
    }

    @Override
    protected void initView(View rootView) {
        operationLayout = rootView.findViewById(R.id.operate_layout);
        operationLayout.setSeekBarVisible(false);
        operationLayout.setContrastVisible(false);
        operationLayout.setIsInnerEdit(false);
        spliceImageTab = rootView.findViewById(R.id.tv_splice_image);
        longSpliceTab = rootView.findViewById(R.id.tv_long_splice);
        ratioRecycler = rootView.findViewById(R.id.rv_ratio);
        View tabLayout = rootView.findViewById(R.id.cl_tab_layout);
        // The tab strip consumes every touch so touches do not fall through to the views beneath
        // it.
        tabLayout.setOnTouchListener(new ConsumeTouchListener());
        ratioRecycler.setItemAnimator(null);
        ratioRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        int horizontalSpace = DensityUtils.dp2px(20.0f);
        int verticalSpace = DensityUtils.dp2px(18.5f);
        ratioRecycler.addItemDecoration(new SpacingDecoration(verticalSpace, verticalSpace, horizontalSpace, horizontalSpace));
        ratioAdapter = new RatioAdapter();
        ratioRecycler.setAdapter(ratioAdapter);
        templateRecycler = rootView.findViewById(R.id.rv_splice_template);
        templateRecycler.setItemAnimator(null);
        templateRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        templateRecycler.addItemDecoration(new TemplateSpacingDecoration());
        templateAdapter = new TemplateAdapter();
        templateRecycler.setAdapter(templateAdapter);
        operationLayout.setOperationEvent(new LayoutOperationListener(this));
        spliceImageTab.setOnClickListener(new RatioButtonClickListener(this));
        longSpliceTab.setOnClickListener(new LongSpliceClickListener(this));
        ratioAdapter.E(new RatioItemClickListener(this));
        templateAdapter.E(new TemplateItemClickListener(this));
    }

    /**
     * Loads the templates and highlights the one matching spliceInfo, or none when it is null.
     * Both lists then scroll to their selection, where -1 becomes 0 so an empty selection scrolls
     * to the start. The tab is chosen from the selected template's id without notifying the
     * presenter.
     */
    @Override
    public void showSpliceInfo(List<SpliceImageInfo> infos, SpliceInfo spliceInfo) {
        templateAdapter.B(infos);
        if (spliceInfo == null) {
            templateAdapter.setSelectedPosition(-1);
        } else {
            templateAdapter.select(spliceInfo.getId());
        }
        int index = templateAdapter.getSelectedPosition();
        templateRecycler.scrollToPosition(Math.max(index, 0));
        ratioRecycler.scrollToPosition(Math.max(ratioAdapter.getSelectedPosition(), 0));
        SpliceImageInfo spliceImageInfo = templateAdapter.getItem(templateAdapter.getSelectedPosition());
        if (spliceImageInfo != null) {
            String id = spliceImageInfo.getId();
            if (id.contains(SpliceInfo.UP_DOWN) || id.contains(SpliceInfo.LEFT_RIGHT)) {
                selectTab(1);
            } else {
                selectTab(0);
            }
        }
    }

    /**
     * Selects the ratio by its flag and then applies it through the presenter via switchTab.
     */
    @Override
    public void onSpliceChosen(String flag) {
        ratioAdapter.select(flag);
        switchTab(flag, 0);
    }

    /**
     * Detaches the ratio adapter's click listener so the adapter stops pointing back at this
     * fragment after its view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ratioAdapter != null) {
            ratioAdapter.E(null);
        }
    }

    /**
     * Asks the presenter to refresh, as initData does at start.
     */
    public void refreshData() {
        presenter.refresh();
    }

    @Override
    public void notifySpliceChanged(SpliceInfo spliceInfo) {
        // Does nothing before setCallback has been called or when spliceInfo is null.
        if (callback != null && spliceInfo != null) {
            // The callback is the host fragment's inner callback; hand the change to the host's presenter.
            SpliceFunctionFragment fragment = ((SpliceFunctionFragment.ImageMenuCallback) callback).getFragment();
            if (fragment.presenter != null) {
                fragment.presenter.applySpliceInfo(spliceInfo);
            }
        }
    }

    /**
     * Must be given a SpliceFunctionFragment.ImageMenuCallback, since notifySpliceChanged casts to
     * that type.
     */
    public void setCallback(SpliceCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns false before initView has run, and true whenever the operation bar is INVISIBLE.
     * Otherwise, including when the bar is GONE, the touch must land inside the bar's hit
     * rectangle and be handled by the bar. The hit rectangle is in the bar's parent's coordinates,
     * so the event coordinates must be relative to that parent.
     */
    public boolean isTouchInside(MotionEvent event) {
        if (operationLayout == null) {
            return false;
        } else if (operationLayout.getVisibility() == View.INVISIBLE) {
            return true;
        } else {
            operationLayout.getHitRect(hitRect);
            return hitRect.contains((int) event.getX(), (int) event.getY()) && operationLayout.handleTouchEvent(event);
        }
    }

}
