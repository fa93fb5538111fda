/*
 * Builds a bottom panel for picking makeup sub-options: a row of parent tabs from the current
 * FaceBeautyGroup, a sideways list of the chosen parent's child options, and an intensity seek bar
 * with a value label. Clicking a tab loads that parent's children into the adapter and restores
 * their scroll position and selection. Clicking a child records it as pending in thirdTempModelMap
 * and passes it to the selected listener. applyThirdModels either merges pending choices into
 * thirdRecoverModelMap or drops them; that committed map is what close, confirm and commitEdits
 * hand to the callback and what getBeautyStatus summarises.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.picturemode.pictureviewer.ui.PictureViewerUtil;
import com.alrivik.feature.study.main.certificate.edit.CertificateEditWindow;
import com.alrivik.feature.study.main.certificate.edit.EffectValueChangeListenerImpl;
import com.alrivik.feature.study.main.certificate.edit.NewCertificateEditWindow;
import com.alrivik.feature.study.main.certificate.edit.SelectedListenerImpl;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.volcano.editor.VolcanoProgressOptimizer;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.certificate.adapter.BeautyFilterAdapter;
import dimen.DimenUtil;
import logging.LogUtil;
import certificate.stats.CertificateStatReporter;

/**
 * Each method first asks InstrumentAPI whether $surgeonFlag handles its key; if so, the call is
 * passed on with its arguments and the body below is skipped. Nested listeners carry their own
 * flag and keys.
 */
@SuppressLint("NotifyDataSetChanged")
public class MakeUpThirdMenuView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Single-select adapter for the child options of the parent whose tab was last clicked. Its
     * selected model is what the seek bar edits.
     */
    private BeautyFilterAdapter adapter;
    /**
     * Receives thirdRecoverModelMap from the close button, the confirm button and commitEdits.
     * With no callback set, those clicks do nothing.
     */
    ThirdMenuCallback callback;
    /**
     * Read on every processed seek bar change. While it is null, slider moves update only the
     * label and apply no effect.
     */
    private EffectValueChangeListener effectListener;
    /**
     * Created in initView. initListeners must run after it, or it would call setOnClickListener on
     * a null field.
     */
    private ImageView mCloseBtn;
    private ImageView mConfirmBtn;
    private LinearLayout mMakeupToolGroupFl;
    private RecyclerView mRecyclerView;
    private SeekBar mSeekBar;
    /**
     * Sent as the sub-tab value with every stats report in this view. It stays null until
     * setSubTab is called.
     */
    private String mSubTab;
    private TextView mValueText;
    /**
     * Id of the parent whose children are shown. Pending choices and saved scroll positions are
     * both stored under this key.
     */
    String mCurrentModelId;
    /**
     * Pending child choice per parent id, set on each child click. applyThirdModels(true) copies
     * it into thirdRecoverModelMap; either argument empties it.
     */
    Map<String, FaceBeautyModel> thirdTempModelMap = new HashMap();
    /**
     * Committed child choice per parent id. It is filled by cacheDefaultModels and
     * applyThirdModels(true). A missing key counts as off in getBeautyStatus and selects "origin"
     * when the tab opens.
     */
    Map<String, FaceBeautyModel> thirdRecoverModelMap = new HashMap();
    /**
     * Holds each parent model opened through onToolItemClick, keyed by its id.
     */
    Map<String, FaceBeautyModel> defaultThirdRecoverModelMap = new HashMap();
    /**
     * Per parent id, the first visible adapter position and the left pixel offset of the first
     * child view. onToolItemClick uses it so each parent's list reopens where it was left.
     */
    Map<String, Pair<Integer, Integer>> mapOfFirstVisibleItemPosition = new HashMap();

    /**
     * Declares no methods. The seek bar path casts the stored instance to
     * EffectValueChangeListenerImpl to reach its edit window, so a listener passed here must be of
     * that class.
     */
    public interface EffectValueChangeListener {
    }

    /**
     * Declares no methods. The child-click handler casts it to SelectedListenerImpl before calling
     * onSelected, so callers must pass that class.
     */
    public interface SelectedListener {
    }

    /**
     * Both methods receive the live thirdRecoverModelMap itself, not a copy made here.
     */
    public interface ThirdMenuCallback {
        void onClose(Map<String, FaceBeautyModel> map);

        void onConfirm(Map<String, FaceBeautyModel> map);
    }

    public MakeUpThirdMenuView(@NonNull Context context) {
        super(context);
        // The order matters: initView creates the buttons and the list that initListeners attaches
        // handlers to.
        initView(context);
        initListeners();
    }

    public MakeUpThirdMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Same order as the one-argument constructor, for inflation from XML.
        initView(context);
        initListeners();
    }

    private void initListeners() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // Close and confirm pass the same committed map and differ only in which callback method
        // is called.
        this.mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MakeUpThirdMenuView.this.callback != null) {
                    MakeUpThirdMenuView.this.callback.onClose(MakeUpThirdMenuView.this.thirdRecoverModelMap);
                }
            }
        });
        this.mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MakeUpThirdMenuView.this.callback != null) {
                    MakeUpThirdMenuView.this.callback.onConfirm(MakeUpThirdMenuView.this.thirdRecoverModelMap);
                }
            }
        });
        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so a slide event is reported once each
        // time the user starts dragging the child list, not on every scroll frame.
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, recyclerView, Integer.valueOf(newState)});
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 1) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("sub_tab", MakeUpThirdMenuView.this.mSubTab);
                    CertificateStatReporter.reportRaltaVioSlide(hashMap);
                }
            }
        });
    }

    /**
     * Builds the whole panel in code, and is called from the constructors. A top row holds the
     * value label and seek bar, hidden until a child with intensity is shown. A white rounded card
     * sits at the bottom with the child list, a divider, and a row of close button, scrolling
     * parent tabs and confirm button. A fade strip is drawn over the right end of the tabs.
     */
    private void initView(@NonNull Context context) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, context});
            return;
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.mValueText = new TextView(context);
        // The label gets a fixed 48dp width, so the seek bar beside it keeps its position as the
        // text changes.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PictureViewerUtil.dpToPx(context, 48.0f), LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mValueText.setTextColor(Color.parseColor("#222222"));
        this.mValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PictureViewerUtil.dpToPx(context, 12.0f));
        linearLayout.addView(this.mValueText, layoutParams);
        this.mSeekBar = (SeekBar) View.inflate(context, R.layout.face_filter_beauty_seekbar, null);
        // Seek bar changes go through the optimizer, and its processProgress callback does the
        // work. Progress maps linearly to intensity: progress 35 gives 0.35, progress 100 gives
        // 1.0.
        final VolcanoProgressOptimizer volcanoProgressOptimizer = new VolcanoProgressOptimizer(new VolcanoProgressOptimizer.ProgressListener() {
            @Override
            public void processProgress(int progress) {
                EffectValueChangeListener listener = MakeUpThirdMenuView.this.effectListener;
                FaceBeautyModel model = MakeUpThirdMenuView.this.adapter.getSelectedModel();
                // The adapter has nothing selected until a tab is opened, and the listener may not
                // be set yet. Either case skips applying the effect.
                if (listener == null || model == null) {
                    return;
                }
                model.intensity = (progress * 1.0f) / 100.0f;
                // The selected model's intensity is changed in place before it is applied. The
                // same object sits in the adapter list and possibly in the pending or committed
                // maps, so they all see the new value.
                CertificateEditWindow.applySkinMakeup(((EffectValueChangeListenerImpl) listener).editWindow, model);
                // Only report when the effect is back at its neutral value
                if ("two-way".equals(model.sliderType)) {
                    // For a two-way slider, progress 50 gives 50/100f, exactly 0.5, so the
                    // equality test succeeds at the centre position.
                    if (model.intensity != 0.5d) {
                        return;
                    }
                } else if (model.intensity != 0.0f) {
                    return;
                }
                HashMap hashMap = new HashMap();
                hashMap.put("subtab_type", MakeUpThirdMenuView.this.mSubTab);
                hashMap.put("beauty_type", model.getId());
                CertificateStatReporter.reportBeautyLevelCancelClick(hashMap);
            }
        });
        this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, seekBar, Integer.valueOf(progress), Boolean.valueOf(fromUser)});
                } else {
                    // The label is refreshed on every change, including programmatic setProgress
                    // calls, before the optimizer decides whether to apply the value.
                    MakeUpThirdMenuView.this.updateProgressText(progress, MakeUpThirdMenuView.this.adapter.getSelectedModel());
                    volcanoProgressOptimizer.onProgressChanged(progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (InstrumentAPI.support($surgeonFlag, "2")) {
                    $surgeonFlag.surgeon$dispatch("2", new Object[]{this, seekBar});
                } else {
                    // The optimizer is told the starting progress when a drag begins, so it can
                    // tell a drag apart from single taps.
                    volcanoProgressOptimizer.onStartTracking(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (InstrumentAPI.support($surgeonFlag, "3")) {
                    $surgeonFlag.surgeon$dispatch("3", new Object[]{this, seekBar});
                    return;
                }
                int progress = seekBar.getProgress();
                volcanoProgressOptimizer.onStopTracking(progress);
                // The reported level comes from the optimizer's final value, not from the raw
                // progress read just above.
                int level = volcanoProgressOptimizer.getFinalProgress();
                HashMap hashMap = new HashMap();
                hashMap.put("beauty_level", String.valueOf(level));
                hashMap.put("subtab_type", MakeUpThirdMenuView.this.mSubTab);
                BaseFilter selectedModel = MakeUpThirdMenuView.this.adapter.getSelectedModel();
                // When no child is selected, the adjust event is still reported, just without a
                // beauty_type.
                if (selectedModel != null) {
                    hashMap.put("beauty_type", selectedModel.getId());
                }
                CertificateStatReporter.reportBeautyLevelAdjust(hashMap);
            }
        });
        this.mValueText.setVisibility(View.GONE);
        this.mSeekBar.setVisibility(View.GONE);
        int i = ResourceUtil.sResourceMode;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DimenUtil.dp(240.0f), DimenUtil.dp(24.0f));
        linearLayout.addView(this.mSeekBar, layoutParams2);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dp(24.0f));
        layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
        // Puts the slider row 193dp above the bottom of this view, clear of the 163dp card and its
        // 16dp bottom margin.
        layoutParams3.bottomMargin = DimenUtil.dp(193.0f);
        addView(linearLayout, layoutParams3);
        Context context2 = getContext();
        LinearLayout linearLayout2 = new LinearLayout(context2);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        // The card is 163dp tall. It holds the 72dp list with a 17dp top margin, a 1dp divider
        // with 14dp and 4dp margins, and the 55dp tool row: 163dp in total.
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(163.0f));
        layoutParams4.gravity = Gravity.BOTTOM;
        layoutParams4.leftMargin = DimenUtil.dp(12.0f);
        layoutParams4.rightMargin = DimenUtil.dp(12.0f);
        layoutParams4.bottomMargin = DimenUtil.dp(16.0f);
        int dp = DimenUtil.dp(16.0f);
        linearLayout2.setBackground(ResourceUtil.getRoundCornerDrawable(dp, dp, dp, dp, -1));
        addView(linearLayout2, layoutParams4);
        this.mRecyclerView = new RecyclerView(getContext());
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(72.0f));
        layoutParams5.topMargin = DimenUtil.dp(17.0f);
        linearLayout2.addView(this.mRecyclerView, layoutParams5);
        // The child options scroll sideways.
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        BeautyFilterAdapter beautyFilterAdapter = new BeautyFilterAdapter();
        this.adapter = beautyFilterAdapter;
        // Single-select, so getSelectedModel names the one child the seek bar controls.
        beautyFilterAdapter.setSingleSelect(true);
        this.mRecyclerView.setAdapter(this.adapter);
        this.mRecyclerView.setBackgroundColor(Color.TRANSPARENT);
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#F6F6F8"));
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(1.0f));
        layoutParams6.topMargin = DimenUtil.dp(14.0f);
        layoutParams6.bottomMargin = DimenUtil.dp(4.0f);
        layoutParams6.leftMargin = DimenUtil.dp(16.0f);
        layoutParams6.rightMargin = DimenUtil.dp(16.0f);
        linearLayout2.addView(view, layoutParams6);
        ViewGroup linearLayout3 = new LinearLayout(context);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        this.mMakeupToolGroupFl = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(55.0f));
        layoutParams7.gravity = Gravity.CENTER_VERTICAL;
        this.mMakeupToolGroupFl.setOrientation(LinearLayout.HORIZONTAL);
        // The tabs are built from the current group's model list when the view is created. A group
        // change later does not rebuild them.
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
        } else {
            FaceBeautyGroup currentGroup = FaceBeautyGroup.FaceBeautyGroupFactory.getCurrentGroup();
            List<FaceBeautyModel> modelList = currentGroup.getModelList();
            if (modelList != null && !modelList.isEmpty()) {
                for (int i10 = 0; i10 < modelList.size(); i10++) {
                    final FaceBeautyModel faceBeautyModel = modelList.get(i10);
                    ImageTextTab imageTextTab = new ImageTextTab(getContext(), 1);
                    imageTextTab.setNormalTextStyle(NewCertificateEditWindow.TEXT_COLOR_DARK, 14);
                    imageTextTab.setSelectedTextStyle(NewCertificateEditWindow.ACCENT_COLOR, 14);
                    imageTextTab.setTypefaceStyles(1, 1);
                    imageTextTab.setText(faceBeautyModel.name);
                    // The tag holds the parent id. onToolItemClick compares it to mark which tab
                    // is selected.
                    imageTextTab.setTag(faceBeautyModel.getId());
                    imageTextTab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view2) {
                            // mSubTab is read when the click happens, not when the tab is built,
                            // so later setSubTab calls affect the report.
                            MakeUpThirdMenuView.this.onToolItemClick(faceBeautyModel, MakeUpThirdMenuView.this.mSubTab);
                        }
                    });
                    LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams8.gravity = Gravity.BOTTOM;
                    // Margins by position: the first tab gets 14dp start, middle tabs 27dp start,
                    // and the last gets 27dp start plus 34dp end. With a single tab only the
                    // first-tab branch runs, so it gets no end margin.
                    boolean z = i10 == 0;
                    boolean z2 = i10 == modelList.size() - 1;
                    if (z) {
                        int i11 = ResourceUtil.sResourceMode;
                        layoutParams8.setMarginStart(DimenUtil.dp(14.0f));
                    } else if (z2) {
                        int i12 = ResourceUtil.sResourceMode;
                        layoutParams8.setMarginStart(DimenUtil.dp(27.0f));
                        layoutParams8.setMarginEnd(DimenUtil.dp(34.0f));
                    } else {
                        int i14 = ResourceUtil.sResourceMode;
                        layoutParams8.setMarginStart(DimenUtil.dp(27.0f));
                    }
                    LinearLayout linearLayout4 = this.mMakeupToolGroupFl;
                    // The right padding is reset to 0dp on every pass. This leaves the other
                    // paddings unchanged.
                    linearLayout4.setPadding(linearLayout4.getPaddingLeft(), this.mMakeupToolGroupFl.getPaddingTop(), DimenUtil.dp(0.0f), this.mMakeupToolGroupFl.getPaddingBottom());
                    this.mMakeupToolGroupFl.addView(imageTextTab, layoutParams8);
                }
            }
        }
        horizontalScrollView.addView(this.mMakeupToolGroupFl, layoutParams7);
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(55.0f));
        layoutParams9.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 lets the tab scroller take whatever width remains between the two 24dp buttons.
        layoutParams9.weight = 1.0f;
        this.mCloseBtn = new ImageView(context);
        this.mCloseBtn.setImageResource(R.drawable.level3_close_btn);
        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(DimenUtil.dp(24.0f), DimenUtil.dp(24.0f));
        layoutParams10.gravity = Gravity.CENTER_VERTICAL;
        layoutParams10.rightMargin = DimenUtil.dp(10.0f);
        linearLayout3.addView(this.mCloseBtn, layoutParams10);
        linearLayout3.addView(horizontalScrollView, layoutParams9);
        this.mConfirmBtn = new ImageView(context);
        this.mConfirmBtn.setImageResource(R.drawable.level3_confirm_btn);
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(DimenUtil.dp(24.0f), DimenUtil.dp(24.0f));
        layoutParams11.gravity = Gravity.CENTER_VERTICAL;
        linearLayout3.addView(this.mConfirmBtn, layoutParams11);
        LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(55.0f));
        layoutParams12.leftMargin = DimenUtil.dp(16.0f);
        layoutParams12.rightMargin = DimenUtil.dp(16.0f);
        linearLayout2.addView(linearLayout3, layoutParams12);
        View view2 = new View(context);
        // Placed 52dp from the right and 16dp up, the same as the card's bottom margin. This lays
        // it over the right end of the tab row, just left of the confirm button.
        view2.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{16777215, -1, -1}));
        FrameLayout.LayoutParams layoutParams13 = new FrameLayout.LayoutParams(DimenUtil.dp(34.0f), DimenUtil.dp(55.0f));
        layoutParams13.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams13.rightMargin = DimenUtil.dp(52.0f);
        layoutParams13.bottomMargin = DimenUtil.dp(16.0f);
        addView(view2, layoutParams13);
    }

    /**
     * Shows the slider for a model and sets both the bar and the label from its intensity. A null
     * model changes nothing.
     */
    private void setProgressBar(FaceBeautyModel model) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, model});
        } else if (model == null) {
        } else {
            // A negative intensity means no value has been set yet, so the model's slider default
            // is written back into it here.
            if (model.intensity < 0.0f) {
                model.intensity = model.sliderDefault;
            }
            // The label value is intensity times 100, less 50 for two-way sliders. The bar always
            // gets intensity times 100. For example, a two-way intensity of 0.3 puts the bar at 30
            // and the label at -20.
            int i = (int) (model.intensity * 100.0f);
            // Two-way sliders are centred at 50, so the shown value is offset
            if ("two-way".equals(model.sliderType)) {
                i = (int) ((model.intensity * 100.0f) + (-50.0f));
            }
            this.mSeekBar.setVisibility(View.VISIBLE);
            this.mValueText.setVisibility(View.VISIBLE);
            // Setting progress also fires onProgressChanged, which refreshes the label and feeds
            // the optimizer with fromUser false.
            this.mSeekBar.setProgress((int) (model.intensity * 100.0f));
            this.mValueText.setText(ResourceUtil.getString(R.string.face_beauty_effect) + i);
        }
    }

    /**
     * Summarises the committed state as a comma-separated list in group order, one "id_on" or
     * "id_off" per parent. For ids a and b where only a has a committed non-"origin" child, the
     * result is "a_on,b_off".
     */
    public String getBeautyStatus() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (String) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        }
        FaceBeautyGroup currentGroup = FaceBeautyGroup.FaceBeautyGroupFactory.getCurrentGroup();
        if (currentGroup == null) {
            // With no current group there is nothing to describe. An empty group list also yields
            // "", because the trim below needs more than one character.
            return "";
        }
        ArrayList arrayList = new ArrayList();
        for (FaceBeautyModel faceBeautyModel : currentGroup.list) {
            arrayList.add(faceBeautyModel.getId());
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            FaceBeautyModel faceBeautyModel2 = this.thirdRecoverModelMap.get(str);
            // A parent with no committed choice is reported as off, the same as one committed to
            // "origin".
            if (faceBeautyModel2 == null) {
                sb.append(str);
                sb.append("_off,");
            } else {
                if ("origin".equals(faceBeautyModel2.getId())) {
                    sb.append(str);
                    sb.append("_off");
                } else {
                    sb.append(str);
                    sb.append("_on");
                }
                sb.append(",");
            }
        }
        // Removes the trailing comma left by the last entry.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Switches the child list to the given parent. The previous parent's scroll position is saved
     * first, then the new parent's children, saved scroll and remembered choice are restored, and
     * the tab highlight is updated. A parent whose list is null is ignored entirely.
     */
    public void onToolItemClick(FaceBeautyModel faceBeautyModel, String subTab) {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this, faceBeautyModel, subTab});
        } else if (faceBeautyModel.list == null) {
        } else {
            HashMap hashMap = new HashMap();
            hashMap.put("subtab_type", subTab);
            hashMap.put("beauty_type", faceBeautyModel.getId());
            CertificateStatReporter.reportAdvPageShow(hashMap);
            // Must run before mCurrentModelId changes, since saveScrollPosition stores the
            // position under the current id.
            saveScrollPosition();
            this.mCurrentModelId = faceBeautyModel.getId();
            ((HashMap) this.defaultThirdRecoverModelMap).put(this.mCurrentModelId, faceBeautyModel);
            this.adapter.setData(faceBeautyModel.list);
            // A parent opened for the first time starts at position 0 with no offset.
            Pair<Integer, Integer> savedPosition = this.mapOfFirstVisibleItemPosition.getOrDefault(this.mCurrentModelId, new Pair<>(0, 0));
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(savedPosition.first, savedPosition.second);
            }
            Map<String, FaceBeautyModel> map = this.thirdTempModelMap;
            // A pending choice from this session wins over the committed one. With neither,
            // "origin" is selected.
            FaceBeautyModel faceBeautyModel2 = ((HashMap) map).containsKey(faceBeautyModel.getId()) ? (FaceBeautyModel) ((HashMap) map).get(faceBeautyModel.getId()) : (FaceBeautyModel) ((HashMap) this.thirdRecoverModelMap).get(faceBeautyModel.getId());
            this.adapter.selectById(faceBeautyModel2 != null ? faceBeautyModel2.getId() : "origin");
            FaceBeautyModel selectedModel = this.adapter.getSelectedModel();
            // "origin" or no selection means there is no intensity to adjust, so the slider row is
            // hidden instead of filled.
            if (selectedModel == null || "origin".equals(selectedModel.getId())) {
                this.mValueText.setVisibility(View.GONE);
                this.mSeekBar.setVisibility(View.GONE);
            } else {
                setProgressBar(selectedModel);
            }
            for (int i = 0; i < this.mMakeupToolGroupFl.getChildCount(); i++) {
                View childAt = this.mMakeupToolGroupFl.getChildAt(i);
                Object tag = childAt.getTag();
                // Only the tab whose tag equals this parent id is selected. All other tabs are
                // cleared, so exactly one tab is highlighted when the id matches a tag.
                childAt.setSelected((tag instanceof CharSequence) && TextUtils.equals((CharSequence) tag, faceBeautyModel.getId()));
            }
            // A full refresh, since both the data and the selection changed.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Seeds the committed map from a list of parents. For each parent, its first child that is not
     * "origin" and whose intensity is not -1 becomes the committed choice. Parents with no such
     * child, or with a null list, get no entry, and existing entries for other ids are kept.
     */
    public void cacheDefaultModels(List<FaceBeautyModel> recover2Reshape) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, recover2Reshape});
            return;
        }
        for (FaceBeautyModel parentModel : recover2Reshape) {
            List<FaceBeautyModel> list2 = parentModel.list;
            if (list2 == null) {
                list2 = new ArrayList<>();
            }
            for (FaceBeautyModel faceBeautyModel : list2) {
                if (!"origin".equals(faceBeautyModel.getId()) && faceBeautyModel.intensity != -1.0f) {
                    this.thirdRecoverModelMap.put(parentModel.getId(), faceBeautyModel);
                    break;
                }
            }
        }
    }

    /**
     * Hands the committed map to the callback's onClose, the same as tapping the close button.
     * Pending choices are not merged first.
     */
    public void commitEdits() {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            $surgeonFlag.surgeon$dispatch("14", new Object[]{this});
        } else if (this.callback != null) {
            this.callback.onClose(this.thirdRecoverModelMap);
        }
    }

    /**
     * Records where the child list is scrolled for the current parent. Before any tab is clicked
     * the key is null, which HashMap accepts.
     */
    public void saveScrollPosition() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.mRecyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        Map<String, Pair<Integer, Integer>> map = this.mapOfFirstVisibleItemPosition;
        String str = this.mCurrentModelId;
        ((HashMap) map).put(str, new Pair(Integer.valueOf(linearLayoutManager.findFirstVisibleItemPosition()), Integer.valueOf(this.mRecyclerView.getChildAt(0) != null ? this.mRecyclerView.getChildAt(0).getLeft() : 0)));
    }

    /**
     * Ends a pending session. With true, each non-null pending choice overwrites the committed one
     * for its parent; with false, the pending choices are discarded. In both cases
     * thirdTempModelMap is left empty.
     */
    public void applyThirdModels(boolean immutable) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, Boolean.valueOf(immutable)});
            return;
        }
        Map<String, FaceBeautyModel> map = this.thirdTempModelMap;
        LogUtil.info("updateThirdModel isConfirm: " + immutable + " thirdTempModelMap: " + map);
        if (immutable) {
            for (String str : map.keySet()) {
                FaceBeautyModel faceBeautyModel = map.get(str);
                if (faceBeautyModel != null) {
                    this.thirdRecoverModelMap.put(str, faceBeautyModel);
                }
            }
            map.clear();
            return;
        }
        map.clear();
    }

    public void setCallback(ThirdMenuCallback callback) {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            $surgeonFlag.surgeon$dispatch("13", new Object[]{this, callback});
        } else {
            this.callback = callback;
        }
    }

    public void setEffectValueChangeListener(EffectValueChangeListener listener) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, listener});
        } else {
            this.effectListener = listener;
        }
    }

    public void setSelectedListener(final SelectedListener listener) {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this, listener});
        } else {
            // This replaces the adapter's item listener. onItemAction only goes to the
            // instrumentation hook and does nothing otherwise.
            this.adapter.setItemListener(new BeautyFilterAdapter.BeautyFilterItemListener() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onItemAction(FaceBeautyModel dirModel) {
                    if (InstrumentAPI.support($surgeonFlag, "2")) {
                        $surgeonFlag.surgeon$dispatch("2", new Object[]{this, dirModel});
                    }
                }

                @Override
                public void onItemClick(int position, FaceBeautyModel model) {
                    if (InstrumentAPI.support($surgeonFlag, "1")) {
                        $surgeonFlag.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(position), model});
                        return;
                    }
                    if ("origin".equals(model.getId())) {
                        MakeUpThirdMenuView.this.mValueText.setVisibility(View.GONE);
                        MakeUpThirdMenuView.this.mSeekBar.setVisibility(View.GONE);
                        // Choosing "origin" also zeroes that model's intensity, so it carries no
                        // effect when passed on.
                        model.intensity = 0.0f;
                    } else {
                        MakeUpThirdMenuView.this.setProgressBar(model);
                    }
                    LogUtil.info("onItemClick value: " + model.getId() + " intensity: " + model.intensity);
                    // The choice is stored only as pending under the open parent. It reaches
                    // thirdRecoverModelMap only when applyThirdModels(true) is called.
                    MakeUpThirdMenuView.this.thirdTempModelMap.put(MakeUpThirdMenuView.this.mCurrentModelId, model);
                    ((SelectedListenerImpl) listener).onSelected(model);
                }
            });
        }
    }

    public void setSubTab(String subTab) {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            $surgeonFlag.surgeon$dispatch("15", new Object[]{this, subTab});
        } else {
            this.mSubTab = subTab;
        }
    }

    /**
     * Refreshes the label for a progress value and makes the slider row visible. For a two-way
     * model, progress 80 shows 30 and progress 20 shows -30; otherwise the label equals the
     * progress. A null model changes nothing.
     */
    private void updateProgressText(int progress, FaceBeautyModel selectedModel) {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this, Integer.valueOf(progress), selectedModel});
        } else if (selectedModel == null) {
        } else {
            int i;
            if ("two-way".equals(selectedModel.sliderType)) {
                i = progress + (-50);
            } else {
                i = progress;
            }
            this.mSeekBar.setVisibility(View.VISIBLE);
            this.mValueText.setVisibility(View.VISIBLE);
            this.mSeekBar.setProgress(progress);
            this.mValueText.setText(ResourceUtil.getString(R.string.face_beauty_effect) + i);
        }
    }
}
