/*
 * Builds a bottom menu for editing face effects. A row of group tabs picks which one of six
 * horizontal item lists is shown, and a single adjust row above them shows either a dotted level
 * bar or a seek bar for the selected item. Callers fill the lists with the set...Group methods and
 * keep the selection in step with the update...Current methods. They must also call setListener so
 * that item clicks, level changes and seek bar moves reach the callback. The list that is VISIBLE
 * is the shared state here: getActiveModel, dispatchIntensity and the level bar listener each find
 * their target by checking which recycler is VISIBLE. A compare button on the beauty tab swaps
 * between the selected filter and an origin model, and tab switches, list drags and level changes
 * are reported through CertificateStatReporter.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.picturemode.pictureviewer.ui.PictureViewerUtil;
import com.alrivik.feature.study.commonui.DottedProgressBar;
import com.alrivik.feature.study.main.certificate.edit.FaceBeautyEditListener;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.volcano.editor.VolcanoProgressOptimizer;
import com.alrivik.feature.study.main.certificate.volcano.model.VolcanoComposerNode;
import com.alrivik.ui.resource.ResourceUtil;

import beauty.FaceBeautyCallback;
import app.certificate.adapter.BeautyFilterAdapter;
import app.certificate.adapter.FaceBeautyAdapter;
import app.certificate.adapter.FaceBeautyGroupAdapter;
import certificate.stats.CertificateStatReporter;
import util.StringUtils2;
import log.LogUtil;
import util.DimenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 火山版美颜滤镜的二级菜单VIEW
 */
public class VolcanoFaceFilterEffectMenuView extends FrameLayout {

    /**
     * Row that holds the title and the dotted level bar. It is used for items that have no
     * resource and resourceKey, and it is shown or hidden only through updateAdjustPanel.
     */
    private LinearLayout progressLayout;
    private TextView progressTitle;
    private DottedProgressBar dottedProgressBar;
    /**
     * Row that holds the intensity title and the seek bar. It is used for items that have both
     * resource and resourceKey set, and at most one of this row and progressLayout is visible at a
     * time.
     */
    private LinearLayout seekBarLayout;
    private TextView seekBarTitle;
    /**
     * Six item lists, one per group tab. They sit in the same vertical container, and the tab
     * listener keeps exactly one of them VISIBLE.
     */
    private RecyclerView beautyRecycler;
    private RecyclerView skinBeautyRecycler;
    private RecyclerView skinMakeupRecycler;
    private RecyclerView faceReshapeRecycler;
    private RecyclerView hueRecycler;
    private RecyclerView fiveSensesRecycler;
    /**
     * The compare button, shadowView and dividerView always change visibility together through
     * setCompareVisibility.
     */
    private ImageView compareButton;
    private View dividerView;
    private ImageView shadowView;

    /**
     * The beauty tab uses its own adapter type, while the other five tabs share FaceBeautyAdapter.
     */
    private BeautyFilterAdapter beautyAdapter;
    private FaceBeautyAdapter skinBeautyAdapter;
    private FaceBeautyAdapter skinMakeupAdapter;
    private FaceBeautyAdapter faceReshapeAdapter;
    private FaceBeautyAdapter hueAdapter;
    private FaceBeautyAdapter fiveSensesAdapter;
    private FaceBeautyGroupAdapter groupAdapter;
    private SeekBar seekBar;
    /**
     * Stored by setListener. The compare button does nothing while it is null. Every handler casts
     * it to FaceBeautyEditListener, so the object passed in must implement that interface as well.
     */
    private FaceBeautyCallback callback;

    private void updateAdjustPanel(boolean show, AdjustStatus status) {
        // When show is true, ProgressBar shows the level bar row, and any other status shows the
        // seek bar row. When show is false, both rows are hidden whatever the status is.
        if (show) {
            if (status == AdjustStatus.ProgressBar) {
                progressLayout.setVisibility(VISIBLE);
                seekBarLayout.setVisibility(GONE);
                // Only the level bar row has its title set here. The seek bar title is written by
                // refreshProgressStatus and onSeekBarChanged, because it carries the current
                // value.
                progressTitle.setText(ResourceUtil.getString(R.string.face_beauty_effect));
            } else {
                seekBarLayout.setVisibility(VISIBLE);
                progressLayout.setVisibility(GONE);
            }
        } else {
            progressLayout.setVisibility(GONE);
            seekBarLayout.setVisibility(GONE);
        }

    }

    /**
     * Hides or shows the compare button together with its shadow and divider, so none of the three
     * is left alone on a tab.
     */
    private void setCompareVisibility(int visibility) {
        compareButton.setVisibility(visibility);
        shadowView.setVisibility(visibility);
        dividerView.setVisibility(visibility);
    }

    public VolcanoFaceFilterEffectMenuView(@NonNull Context context) {
        super(context);
        // initView must run first, because the listener below uses groupAdapter and the recyclers
        // it creates.
        initView(context);
        // Each case makes exactly one list VISIBLE and the rest GONE, which getActiveModel and the
        // setListener handlers rely on. A key outside these six leaves the lists as they were, but
        // the sub tab is still reported.
        groupAdapter.setOnGroupSelectedListener((position, group, selected) -> {
            switch (group.key) {
                case "beauty":
                    beautyRecycler.setVisibility(VISIBLE);
                    skinBeautyRecycler.setVisibility(GONE);
                    skinMakeupRecycler.setVisibility(GONE);
                    faceReshapeRecycler.setVisibility(GONE);
                    hueRecycler.setVisibility(GONE);
                    fiveSensesRecycler.setVisibility(GONE);
                    FaceBeautyModel modell = beautyAdapter.getSelectedModel();
                    if (modell != null) {
                        // A level maps onto the bar as level / 3. Level 3 fills it (1.0), level 1
                        // gives about 0.33 and level 0 empties it.
                        dottedProgressBar.setProgress(modell.level / 3f);
                        // The origin item has no strength to adjust, so the adjust row is hidden.
                        // If nothing is selected, the row is left as it was.
                        if (StringUtils2.isEqual(modell.getId(), "origin")) {
                            updateAdjustPanel(false, AdjustStatus.None);
                        } else {
                            updateAdjustPanel(true, AdjustStatus.ProgressBar);
                        }
                    }
                    // The compare controls appear only on the beauty tab. updateCompareState then
                    // chooses the icon and the enabled state from the current selection.
                    setCompareVisibility(VISIBLE);
                    updateCompareState();
                    break;
                case "skin_beauty":
                    beautyRecycler.setVisibility(GONE);
                    skinBeautyRecycler.setVisibility(VISIBLE);
                    skinMakeupRecycler.setVisibility(GONE);
                    faceReshapeRecycler.setVisibility(GONE);
                    hueRecycler.setVisibility(GONE);
                    fiveSensesRecycler.setVisibility(GONE);
                    setCompareVisibility(GONE);
                    // refreshProgressStatus chooses the seek bar or the level bar from the item's
                    // resource fields, and hides the row when nothing is selected.
                    refreshProgressStatus(skinBeautyAdapter.getSelectedModel());
                    break;
                case "skin_makeup":
                    beautyRecycler.setVisibility(GONE);
                    skinBeautyRecycler.setVisibility(GONE);
                    skinMakeupRecycler.setVisibility(VISIBLE);
                    faceReshapeRecycler.setVisibility(GONE);
                    hueRecycler.setVisibility(GONE);
                    fiveSensesRecycler.setVisibility(GONE);
                    // Selection is turned off again on each visit, and the adjust row is hidden,
                    // so this tab never shows a slider when it is opened.
                    skinMakeupAdapter.setSelectionEnabled(false);
                    updateAdjustPanel(false, AdjustStatus.None);
                    setCompareVisibility(GONE);
                    break;
                case "face_reshape":
                    beautyRecycler.setVisibility(GONE);
                    skinBeautyRecycler.setVisibility(GONE);
                    skinMakeupRecycler.setVisibility(GONE);
                    faceReshapeRecycler.setVisibility(VISIBLE);
                    hueRecycler.setVisibility(GONE);
                    fiveSensesRecycler.setVisibility(GONE);
                    refreshProgressStatus(faceReshapeAdapter.getSelectedModel());
                    setCompareVisibility(GONE);
                    break;
                case "hue":
                    beautyRecycler.setVisibility(GONE);
                    skinBeautyRecycler.setVisibility(GONE);
                    skinMakeupRecycler.setVisibility(GONE);
                    faceReshapeRecycler.setVisibility(GONE);
                    hueRecycler.setVisibility(VISIBLE);
                    fiveSensesRecycler.setVisibility(GONE);
                    refreshProgressStatus(hueAdapter.getSelectedModel());
                    setCompareVisibility(GONE);
                    break;
                case "five_senses_reshape":
                    beautyRecycler.setVisibility(GONE);
                    skinBeautyRecycler.setVisibility(GONE);
                    skinMakeupRecycler.setVisibility(GONE);
                    faceReshapeRecycler.setVisibility(GONE);
                    hueRecycler.setVisibility(GONE);
                    fiveSensesRecycler.setVisibility(VISIBLE);
                    refreshProgressStatus(fiveSensesAdapter.getSelectedModel());
                    setCompareVisibility(GONE);
                    break;
            }
            // Runs after the visibility changes for every key, and reports whatever key
            // groupAdapter returns at that moment.
            CertificateStatReporter.reportSubTabShow(getSubTab());
        });
    }

    /**
     * Used when the view is inflated from XML. It does the same setup and registers the same tab
     * handler as the one-argument constructor.
     */
    public VolcanoFaceFilterEffectMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Same switch as in the one-argument constructor: one list is made VISIBLE per key, and a
        // tab change on the beauty tab refreshes the compare state.
        groupAdapter.setOnGroupSelectedListener((position, group, selected) -> {
            switch (group.key) {
                case "beauty":
                    beautyRecycler.setVisibility(VISIBLE);
                    skinBeautyRecycler.setVisibility(GONE);
                    skinMakeupRecycler.setVisibility(GONE);
                    faceReshapeRecycler.setVisibility(GONE);
                    hueRecycler.setVisibility(GONE);
                    fiveSensesRecycler.setVisibility(GONE);
                    FaceBeautyModel modell = beautyAdapter.getSelectedModel();
                    if (modell != null) {
                        // Same mapping as elsewhere: the bar value is level / 3, so level 2 gives
                        // about 0.67.
                        dottedProgressBar.setProgress(modell.level / 3f);
                        if (StringUtils2.isEqual(modell.getId(), "origin")) {
                            updateAdjustPanel(false, AdjustStatus.None);
                        } else {
                            updateAdjustPanel(true, AdjustStatus.ProgressBar);
                        }
                    }
                    setCompareVisibility(VISIBLE);
                    // Called after the compare controls are made visible, so the icon matches the
                    // selection that is now showing.
                    updateCompareState();
                    break;
                case "skin_beauty":
                    beautyRecycler.setVisibility(GONE);
                    skinBeautyRecycler.setVisibility(VISIBLE);
                    skinMakeupRecycler.setVisibility(GONE);
                    faceReshapeRecycler.setVisibility(GONE);
                    hueRecycler.setVisibility(GONE);
                    fiveSensesRecycler.setVisibility(GONE);
                    setCompareVisibility(GONE);
                    // Compare is hidden before the panel is refreshed. Hiding only touches the
                    // compare views, so the order does not affect the adjust row.
                    refreshProgressStatus(skinBeautyAdapter.getSelectedModel());
                    break;
                case "skin_makeup":
                    beautyRecycler.setVisibility(GONE);
                    skinBeautyRecycler.setVisibility(GONE);
                    skinMakeupRecycler.setVisibility(VISIBLE);
                    faceReshapeRecycler.setVisibility(GONE);
                    hueRecycler.setVisibility(GONE);
                    fiveSensesRecycler.setVisibility(GONE);
                    skinMakeupAdapter.setSelectionEnabled(false);
                    // Skin makeup never shows an adjust row on entry, whatever item was last
                    // chosen.
                    updateAdjustPanel(false, AdjustStatus.None);
                    setCompareVisibility(GONE);
                    break;
                case "face_reshape":
                    beautyRecycler.setVisibility(GONE);
                    skinBeautyRecycler.setVisibility(GONE);
                    skinMakeupRecycler.setVisibility(GONE);
                    faceReshapeRecycler.setVisibility(VISIBLE);
                    hueRecycler.setVisibility(GONE);
                    fiveSensesRecycler.setVisibility(GONE);
                    // The face reshape, hue and five senses tabs behave alike: show their list,
                    // refresh the panel from its selection and hide compare.
                    refreshProgressStatus(faceReshapeAdapter.getSelectedModel());
                    setCompareVisibility(GONE);
                    break;
                case "hue":
                    beautyRecycler.setVisibility(GONE);
                    skinBeautyRecycler.setVisibility(GONE);
                    skinMakeupRecycler.setVisibility(GONE);
                    faceReshapeRecycler.setVisibility(GONE);
                    hueRecycler.setVisibility(VISIBLE);
                    fiveSensesRecycler.setVisibility(GONE);
                    refreshProgressStatus(hueAdapter.getSelectedModel());
                    setCompareVisibility(GONE);
                    break;
                case "five_senses_reshape":
                    beautyRecycler.setVisibility(GONE);
                    skinBeautyRecycler.setVisibility(GONE);
                    skinMakeupRecycler.setVisibility(GONE);
                    faceReshapeRecycler.setVisibility(GONE);
                    hueRecycler.setVisibility(GONE);
                    fiveSensesRecycler.setVisibility(VISIBLE);
                    refreshProgressStatus(fiveSensesAdapter.getSelectedModel());
                    setCompareVisibility(GONE);
                    break;
            }
            // Reports the sub tab after each switch, including keys that no case matched.
            CertificateStatReporter.reportSubTabShow(getSubTab());
        });
    }

    /**
     * True while the compare button is showing the origin model in place of savedModel. A normal
     * beauty item click resets it in onItemClick.
     */
    private boolean originToggled = false;
    /**
     * The beauty model that was selected before compare switched to origin. It is restored on the
     * next compare click.
     */
    private FaceBeautyModel savedModel;

    /**
     * Only the beauty list is left VISIBLE here, so beauty is the starting tab. The level bar row
     * starts GONE, and so does the seek bar row.
     */
    private void initView(Context context) {
        // The level bar row: a 12dp dark title followed by a 232dp dotted bar with a 16dp gap
        // between them.
        progressLayout = new LinearLayout(context);
        progressLayout.setGravity(Gravity.CENTER_VERTICAL);
        progressTitle = new TextView(context);
        LinearLayout.LayoutParams progressTitleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressTitle.setTextColor(Color.parseColor("#222222"));
        progressTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PictureViewerUtil.dpToPx(context, 12.0f));
        progressLayout.addView(progressTitle, progressTitleLP);
        dottedProgressBar = new DottedProgressBar(context);
        dottedProgressBar.setDotColor(0xFFA6A6A6);
        dottedProgressBar.setLineColor(0x0F000000);
        // Dots are 66dp apart across a 232dp bar.
        dottedProgressBar.setDotSpacing(DimenUtil.dpToPxI(66));
        LinearLayout.LayoutParams dottedProgressBarLP = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(232), DimenUtil.dpToPxI(24.0f));
        dottedProgressBarLP.leftMargin = DimenUtil.dpToPxI(16.0f);
        progressLayout.addView(dottedProgressBar, dottedProgressBarLP);

        LayoutParams progressLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(24.0f));
        progressLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        progressLayoutParams.bottomMargin = DimenUtil.dpToPxI(136.0f);
        // Both adjust rows use the same layout params (24dp high, centred, 136dp bottom margin),
        // so they fill the same place and updateAdjustPanel switches between them.
        addView(progressLayout, progressLayoutParams);
        progressLayout.setVisibility(GONE);

        seekBarLayout = new LinearLayout(context);
        seekBarLayout.setGravity(Gravity.CENTER_VERTICAL);
        seekBarTitle = new TextView(context);
        seekBarTitle.setTextColor(Color.parseColor("#222222"));
        seekBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PictureViewerUtil.dpToPx(context, 12.0f));
        // The seek bar title has a fixed 48dp width, so the bar does not move when the number in
        // the title gets longer or shorter.
        LinearLayout.LayoutParams seekBarTitleLP = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(48.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        seekBarLayout.addView(seekBarTitle, seekBarTitleLP);

        // The root of the inflated layout must be a SeekBar, or this cast fails.
        seekBar = (SeekBar) View.inflate(context,R.layout.face_filter_beauty_seekbar, null);
        LinearLayout.LayoutParams seekBarLP = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(240.0f), DimenUtil.dpToPxI(24.0f));
        seekBarLayout.addView(seekBar, seekBarLP);

        LayoutParams seekBarLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(24.0f));
        seekBarLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        seekBarLayoutParams.bottomMargin = DimenUtil.dpToPxI(136.0f);
        addView(seekBarLayout, seekBarLayoutParams);
        seekBarLayout.setVisibility(GONE);

        // White card with 12dp rounded corners and a fixed height of 126dp, pinned to the bottom.
        // It holds the tab row and then the six item lists.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(126.0f));
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.leftMargin = DimenUtil.dpToPxI(12.0f);
        layoutParams.rightMargin = DimenUtil.dpToPxI(12.0f);
        layout.setBackground(ResourceUtil.getRoundedRectDrawable(DimenUtil.dpToPxI(12.0f), DimenUtil.dpToPxI(12.0f), DimenUtil.dpToPxI(12.0f), DimenUtil.dpToPxI(12.0f), 0xffffffff));
        addView(layout, layoutParams);
        LinearLayout tabLayout = new LinearLayout(context);
        // compareWidth is used for both the width and the height of the compare button, so the
        // button is a 20dp square.
        int compareWidth = DimenUtil.dpToPxI(20.0f),bottomMargin = DimenUtil.dpToPxI(1.0f);

        RecyclerView groupRecycler = new RecyclerView(context);
        groupRecycler.setClipChildren(false);
        groupRecycler.setClipToPadding(false);
        groupRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The group tab list is set up from the factory groups. Its selected key drives getSubTab
        // and every stats map built in this class.
        groupAdapter = new FaceBeautyGroupAdapter();
        groupAdapter.bindRecyclerView(groupRecycler);
        groupRecycler.setAdapter(groupAdapter);
        groupAdapter.setData(FaceBeautyGroup.FaceBeautyGroupFactory.createGroups());
        // Width 0 with weight 1 lets the tab list take all the row width that the compare button
        // does not use.
        LinearLayout.LayoutParams groupRecyclerLP = new LinearLayout.LayoutParams(0, DimenUtil.dpToPxI(22.0f), 1f);
        groupRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the start of a user drag is reported, not every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HashMap<String, String> stringMap = new HashMap<>();
                    stringMap.put("sub_tab", groupAdapter.getSelectedKey());
                    CertificateStatReporter.reportBeautyTabSlide(stringMap);
                }
            }
        });
        tabLayout.addView(groupRecycler, groupRecyclerLP);
        compareButton = new ImageView(context);
        compareButton.setImageDrawable(ResourceUtil.getDrawable("camera_certificate_compare.png"));
        LinearLayout.LayoutParams compareButtonLP = new LinearLayout.LayoutParams(compareWidth, compareWidth);
        compareButtonLP.rightMargin = DimenUtil.dpToPxI(11.0f);
        compareButtonLP.bottomMargin = bottomMargin;
        tabLayout.addView(compareButton, compareButtonLP);
        // Toggles between the original look and the selected beauty filter.
        compareButton.setOnClickListener(v -> {
            if (callback == null)
                return;
            // The toggle works only while the beauty list is showing. On any other tab a click
            // does nothing.
            if (beautyRecycler.getVisibility() == VISIBLE) {
                if (!originToggled) {
                    originToggled = true;
                    if (beautyAdapter != null) {
                        BaseFilter currentFilterType = beautyAdapter.getSelectedModel();
                        if (currentFilterType != null) {
                            savedModel = beautyAdapter.getSelectedModel();
                            // A fresh origin model is taken from the factory group, not from the
                            // adapter, and its level is forced to 3. The factory group must
                            // contain an item with the id origin, or the next line fails.
                            FaceBeautyModel origin = FaceBeautyGroup.FaceBeautyGroupFactory.createBeautyGroup(true).getItemById("origin");
                            origin.level = 3;
                            // The saved model has already been copied above, so selecting origin
                            // here does not lose the user's filter.
                            setCurrentBeautyModel(origin);
                            ((FaceBeautyEditListener) callback).onBeautyModelChanged(origin);
                            updateCompareState();
                        }
                    }
                } else {
                    // Switching back clears the flag even when savedModel is null. In that case
                    // nothing else changes.
                    originToggled = false;
                    if (savedModel != null) {
                        setCurrentBeautyModel(savedModel);
                        ((FaceBeautyEditListener) callback).onBeautyModelChanged(savedModel);
                        updateCompareState();
                    }
                }
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(22.0f));
        params.topMargin = DimenUtil.dpToPxI(11.0f);
        params.gravity = Gravity.TOP;
        layout.addView(tabLayout, params);

        shadowView = new ImageView(context);
        // The shadow and divider are placed against the bottom end of this frame by their margins.
        // setCompareVisibility shows and hides them with the compare button.
        LayoutParams tvfParams = new LayoutParams(DimenUtil.dpToPxI(8.0f), DimenUtil.dpToPxI(31.0f));
        tvfParams.gravity = Gravity.END | Gravity.BOTTOM;
        tvfParams.rightMargin = DimenUtil.dpToPxI(57.0f);
        tvfParams.bottomMargin = DimenUtil.dpToPxI(90.0f);
        shadowView.setImageResource(R.drawable.face_beauty_second_shadow);
        addView(shadowView, tvfParams);

        dividerView = new View(context);
        LayoutParams sepParams = new LayoutParams(DimenUtil.dpToPxI(14.0f), DimenUtil.dpToPxI(31.0f));
        sepParams.gravity = Gravity.END | Gravity.BOTTOM;
        sepParams.rightMargin = DimenUtil.dpToPxI(43f);
        sepParams.bottomMargin = DimenUtil.dpToPxI(90.0f);
        dividerView.setBackgroundColor(0xffffffff);
        // Consumes clicks so they do not reach the views underneath.
        dividerView.setOnClickListener(v -> {
        });
        addView(dividerView, sepParams);

        // The beauty list is the only list left VISIBLE, so getActiveModel resolves to the beauty
        // adapter until a tab is chosen.
        beautyRecycler = new RecyclerView(context);
        // Every item list has the same params, 9dp above and 12dp below, so whichever one is
        // visible sits in the same slot under the tabs.
        LinearLayout.LayoutParams beautyLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        beautyLP.topMargin = DimenUtil.dpToPxI(9.0f);
        beautyLP.bottomMargin = DimenUtil.dpToPxI(12.0f);
        layout.addView(beautyRecycler, beautyLP);
        beautyRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        beautyAdapter = new BeautyFilterAdapter();
        beautyRecycler.setAdapter(beautyAdapter);
        beautyRecycler.setBackgroundColor(Color.TRANSPARENT);

        skinBeautyRecycler = new RecyclerView(context);
        LinearLayout.LayoutParams skinBeautyLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skinBeautyLP.topMargin = DimenUtil.dpToPxI(9.0f);
        skinBeautyLP.bottomMargin = DimenUtil.dpToPxI(12.0f);
        layout.addView(skinBeautyRecycler, skinBeautyLP);
        skinBeautyRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        skinBeautyAdapter = new FaceBeautyAdapter();
        skinBeautyRecycler.setAdapter(skinBeautyAdapter);
        skinBeautyRecycler.setVisibility(GONE);
        skinBeautyRecycler.setBackgroundColor(Color.TRANSPARENT);

        skinMakeupRecycler = new RecyclerView(context);
        LinearLayout.LayoutParams skinMakeupLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skinMakeupLP.topMargin = DimenUtil.dpToPxI(9.0f);
        skinMakeupLP.bottomMargin = DimenUtil.dpToPxI(12.0f);
        layout.addView(skinMakeupRecycler, skinMakeupLP);
        skinMakeupRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        skinMakeupAdapter = new FaceBeautyAdapter();
        // Skin makeup items start with selection turned off. The tab handler turns it off again on
        // each visit.
        skinMakeupAdapter.setSelectionEnabled(false);
        skinMakeupRecycler.setAdapter(skinMakeupAdapter);
        skinMakeupRecycler.setVisibility(GONE);
        skinMakeupRecycler.setBackgroundColor(Color.TRANSPARENT);

        faceReshapeRecycler = new RecyclerView(context);
        LinearLayout.LayoutParams faceReshapeLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        faceReshapeLP.topMargin = DimenUtil.dpToPxI(9.0f);
        faceReshapeLP.bottomMargin = DimenUtil.dpToPxI(12.0f);
        layout.addView(faceReshapeRecycler, faceReshapeLP);
        faceReshapeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        faceReshapeAdapter = new FaceBeautyAdapter();
        faceReshapeRecycler.setAdapter(faceReshapeAdapter);
        faceReshapeRecycler.setVisibility(GONE);
        faceReshapeRecycler.setBackgroundColor(Color.TRANSPARENT);

        hueRecycler = new RecyclerView(context);
        LinearLayout.LayoutParams hueLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hueLP.topMargin = DimenUtil.dpToPxI(9.0f);
        hueLP.bottomMargin = DimenUtil.dpToPxI(12.0f);
        layout.addView(hueRecycler, hueLP);
        hueRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        hueAdapter = new FaceBeautyAdapter();
        hueRecycler.setAdapter(hueAdapter);
        hueRecycler.setVisibility(GONE);
        hueRecycler.setBackgroundColor(Color.TRANSPARENT);

        fiveSensesRecycler = new RecyclerView(context);
        LinearLayout.LayoutParams fiveSensesLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fiveSensesLP.topMargin = DimenUtil.dpToPxI(9.0f);
        fiveSensesLP.bottomMargin = DimenUtil.dpToPxI(12.0f);
        layout.addView(fiveSensesRecycler, fiveSensesLP);
        fiveSensesRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        fiveSensesAdapter = new FaceBeautyAdapter();
        fiveSensesRecycler.setAdapter(fiveSensesAdapter);
        fiveSensesRecycler.setVisibility(GONE);
        fiveSensesRecycler.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Copies each model's first node intensity into the model. The node is found by looking up the
     * model id in allKeys and using that index in nodes, so nodes must be in the same order as
     * allKeys. For example, an id at allKeys index 4 reads nodes.get(4).intensityArray[0]. Ids not
     * in allKeys and null nodes are skipped.
     */
    private void applyIntensities(FaceBeautyGroup group, List<VolcanoComposerNode> nodes, List<String> allKeys) {
        for (FaceBeautyModel model : group.getModelList()) {
            int index = allKeys.indexOf(model.getId());
            if (index == -1) {
                continue;
            }
            VolcanoComposerNode node = nodes.get(index);
            if (node == null) continue;

            model.intensity = node.intensityArray[0];
        }
    }

    public void updateSkinBeautyCurrent(FaceBeautyGroup currentSkinBeautyGroup) {
        // A group with no current model changes nothing, neither the selection nor the bar.
        if (currentSkinBeautyGroup.currentModel == null) {
            return;
        }
        if (skinBeautyAdapter != null) {
            skinBeautyAdapter.selectModel(currentSkinBeautyGroup.currentModel);
        }
        if (dottedProgressBar == null) {
            return;
        }
        // The shared level bar is moved only while this tab is showing, so another tab's bar is
        // not overwritten with this tab's level.
        if (skinBeautyRecycler.getVisibility() == VISIBLE) {
            dottedProgressBar.setProgress(currentSkinBeautyGroup.currentModel.level / 3f);
        }
    }

    /**
     * Unlike updateSkinBeautyCurrent, this moves the level bar whichever tab is visible. model
     * must not be null.
     */
    public void setSkinBeautyModel(FaceBeautyModel model) {
        if (skinBeautyAdapter != null) {
            skinBeautyAdapter.selectModel(model);
        }
        if (dottedProgressBar == null) {
            return;
        }
        dottedProgressBar.setProgress(model.level / 3f);
    }

    public void updateSkinMakeupCurrent(FaceBeautyGroup currentSkinMakeupGroup) {
        if (currentSkinMakeupGroup.currentModel == null) {
            return;
        }
        if (skinMakeupAdapter != null) {
            skinMakeupAdapter.selectModel(currentSkinMakeupGroup.currentModel);
        }
        if (dottedProgressBar == null) {
            return;
        }
        if (skinMakeupRecycler.getVisibility() == VISIBLE) {
            dottedProgressBar.setProgress(currentSkinMakeupGroup.currentModel.level / 3f);
        }
    }

    /**
     * When enabled, compareToOrigin chooses between camera_certificate_compare.png and
     * camera_compare_filter.png. When disabled, the button always shows the disabled icon.
     */
    public void updateCompareButton(boolean enabled, boolean compareToOrigin) {
        compareButton.setEnabled(enabled);
        if (enabled) {
            compareButton.setImageDrawable(ResourceUtil.getDensityDrawable(compareToOrigin ? "camera_certificate_compare.png" : "camera_compare_filter.png", 320));
        } else {
            compareButton.setImageDrawable(ResourceUtil.getDensityDrawable("camera_certificate_compare_disable.png", 320));
        }
    }

    /**
     * Maps the beauty selection to the button. No selection, or origin chosen by the user,
     * disables it. Origin reached through the compare toggle enables it with the filter icon. Any
     * other item enables it with the origin icon.
     */
    public void updateCompareState() {
        BaseFilter model = beautyAdapter.getSelectedModel();
        if (model != null) {
            if (TextUtils.equals(model.getId(), "origin") && !originToggled) {
                updateCompareButton(false, false);
            } else if (TextUtils.equals(model.getId(), "origin") && originToggled) {
                updateCompareButton(true, false);
            } else {
                updateCompareButton(true, true);
            }
        } else {
            updateCompareButton(false, false);
        }
    }

    /**
     * Changes skin makeup intensities through the adapter from a map of models, then redraws the
     * whole list.
     */
    public void setSkinMakeupItems(Map<String, FaceBeautyModel> models) {
        skinMakeupAdapter.applyIntensities(models);
        skinMakeupAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the key of the selected group tab. Stats maps use the same value as their subtab
     * field.
     */
    public String getSubTab() {
        return groupAdapter.getSelectedKey();
    }

    /**
     * Beauty items get no node intensities, unlike the other groups. The list is redrawn after the
     * selection is applied, so the chosen row shows as selected.
     */
    public void setBeautyGroup(FaceBeautyGroup group, String selectedId) {
        beautyAdapter.setData(group.getModelList());
        beautyAdapter.selectById(selectedId);
        beautyAdapter.notifyDataSetChanged();
    }

    /**
     * Intensities are written into the models before setData, so the adapter binds the updated
     * values. selectById runs before the redraw for the same reason.
     */
    public void setFaceReshapeGroup(FaceBeautyGroup group, String selectedId, List<VolcanoComposerNode> volcanoComposerNodeList, List<String> allKey) {
        applyIntensities(group, volcanoComposerNodeList, allKey);
        faceReshapeAdapter.setData(group.getModelList());
        faceReshapeAdapter.selectById(selectedId);
        faceReshapeAdapter.notifyDataSetChanged();
    }

    public void setHueGroup(FaceBeautyGroup group, String selectedId, List<VolcanoComposerNode> volcanoComposerNodeList, List<String> allKey) {
        applyIntensities(group, volcanoComposerNodeList, allKey);
        hueAdapter.setData(group.getModelList());
        hueAdapter.selectById(selectedId);
        hueAdapter.notifyDataSetChanged();
    }

    public void setFiveSensesGroup(FaceBeautyGroup group, String selectedId, List<VolcanoComposerNode> volcanoComposerNodeList, List<String> allKey) {
        applyIntensities(group, volcanoComposerNodeList, allKey);
        fiveSensesAdapter.setData(group.getModelList());
        fiveSensesAdapter.selectById(selectedId);
        fiveSensesAdapter.notifyDataSetChanged();
    }

    public void setSkinBeautyGroup(FaceBeautyGroup group, String selectedId, List<VolcanoComposerNode> volcanoComposerNodeList, List<String> allKey) {
        applyIntensities(group, volcanoComposerNodeList, allKey);
        skinBeautyAdapter.setData(group.getModelList());
        skinBeautyAdapter.selectById(selectedId);
        skinBeautyAdapter.notifyDataSetChanged();
    }

    /**
     * Only the nested models in each top-level model's list get node intensities. Top-level
     * models, and models whose list is null, keep their values. No item is selected here.
     */
    public void setSkinMakeupGroup(FaceBeautyGroup group, List<VolcanoComposerNode> nodes, List<String> allKeys) {
        List<FaceBeautyModel> modelList = group.getModelList();
        for (FaceBeautyModel model : modelList) {
            if (model.list == null) {
                continue;
            }
            List<FaceBeautyModel> list = model.list;
            for (FaceBeautyModel faceBeautyModel : list) {
                int index = allKeys.indexOf(faceBeautyModel.getId());
                if (index == -1) {
                    continue;
                }
                VolcanoComposerNode node = nodes.get(index);
                if (node == null) continue;

                faceBeautyModel.intensity = node.intensityArray[0];
            }
        }
        skinMakeupAdapter.setData(group.getModelList());
        skinMakeupAdapter.notifyDataSetChanged();
    }

    public void setDefaultFilterType(String key) {

    }

    /**
     * Selects the model in the beauty list. The level bar moves only while the beauty list is
     * visible and the model is not origin, and model must not be null in that case.
     */
    public void setCurrentBeautyModel(FaceBeautyModel model) {
        if (beautyAdapter != null) {
            beautyAdapter.selectModel(model);
        }
        if (dottedProgressBar == null) {
            return;
        }
        if (beautyRecycler.getVisibility() == VISIBLE && !model.isOrigin()) {
            dottedProgressBar.setProgress(model.level / 3f);
        }
    }

    /**
     * Same pattern as the skin beauty update: skip when there is no current model, select it, and
     * move the shared bar only while face reshape is the visible list.
     */
    public void updateFaceReshapeCurrent(FaceBeautyGroup currentFaceReshapeSelectedGroup) {
        if (currentFaceReshapeSelectedGroup.currentModel == null) {
            return;
        }
        if (faceReshapeAdapter != null) {
            faceReshapeAdapter.selectModel(currentFaceReshapeSelectedGroup.currentModel);
        }
        if (dottedProgressBar == null) {
            return;
        }
        if (faceReshapeRecycler.getVisibility() == VISIBLE) {
            dottedProgressBar.setProgress(currentFaceReshapeSelectedGroup.currentModel.level / 3f);
        }
    }

    /**
     * Hue version of the same sync. The shared bar changes only while the hue list is visible.
     */
    public void updateHueCurrent(FaceBeautyGroup currentHueSelectedGroup) {
        if (currentHueSelectedGroup.currentModel == null) {
            return;
        }
        if (hueAdapter != null) {
            hueAdapter.selectModel(currentHueSelectedGroup.currentModel);
        }
        if (dottedProgressBar == null) {
            return;
        }
        if (hueRecycler.getVisibility() == VISIBLE) {
            dottedProgressBar.setProgress(currentHueSelectedGroup.currentModel.level / 3f);
        }
    }

    /**
     * Five senses version of the same sync. The shared bar changes only while its list is visible.
     */
    public void updateFiveSensesCurrent(FaceBeautyGroup currentFiveSensesSelectedGroup) {
        if (currentFiveSensesSelectedGroup.currentModel == null) {
            return;
        }
        if (fiveSensesAdapter != null) {
            fiveSensesAdapter.selectModel(currentFiveSensesSelectedGroup.currentModel);
        }
        if (dottedProgressBar == null) {
            return;
        }
        if (fiveSensesRecycler.getVisibility() == VISIBLE) {
            dottedProgressBar.setProgress(currentFiveSensesSelectedGroup.currentModel.level / 3f);
        }
    }

    /**
     * Wires every item list, the level bar and the seek bar to listener. It must be called after
     * construction and before the user interacts, because until then clicks do not reach the
     * editor and compare does nothing.
     */
    public void setListener(final FaceBeautyCallback listener) {

        callback = listener;
        beautyAdapter.setItemListener(new BeautyFilterAdapter.BeautyFilterItemListener() {
            @Override
            public void onItemClick(int position, FaceBeautyModel model) {
                // Beauty items with a negative level are set to 3 in place before the listener is
                // told. A first click therefore applies full strength, and the bar shows 1.0.
                if (model.level < 0) {
                    model.level = 3;
                }
                ((FaceBeautyEditListener) listener).onBeautyModelChanged(model);
                dottedProgressBar.setProgress(model.level / 3f);
                // A direct item click ends any compare toggle, so the next compare press saves
                // this item.
                originToggled = false;
            }

            @Override
            public void onItemSelected(FaceBeautyModel model) {
                // Runs when the beauty adapter reports a selection. It hides the adjust row for
                // origin and refreshes the compare icon.
                if (StringUtils2.isEqual(model.getId(), "origin")) {
                    updateAdjustPanel(false, AdjustStatus.None);
                } else {
                    updateAdjustPanel(true, AdjustStatus.ProgressBar);
                }
                updateCompareState();
            }
        });
        skinBeautyAdapter.setOnItemSelectedListener(new BeautyFilterAdapter.BeautyFilterItemListener() {
            @Override
            public void onItemClick(int position, FaceBeautyModel model) {
                // Only items without resource data get a level default. A negative level is
                // replaced on a clone set to 3, so the adapter's item keeps its own level while
                // the panel and listener see 3.
                if (TextUtils.isEmpty(model.resource) || TextUtils.isEmpty(model.resourceKey)) {
                    if (model.level < 0) {
                        model = model.clone();
                        model.level = 3;
                    }
                }
                // The panel is refreshed before the listener is notified, using the same model the
                // listener receives.
                refreshProgressStatus(model);
                ((FaceBeautyEditListener) listener).onSkinBeautyModelChanged(model);
            }

            @Override
            public void onItemSelected(FaceBeautyModel model) {

            }
        });
        // Skin makeup clicks only forward the model. The adjust row is not touched, which matches
        // the tab handler hiding it.
        skinMakeupAdapter.setOnItemSelectedListener(new BeautyFilterAdapter.BeautyFilterItemListener() {
            @Override
            public void onItemClick(int position, FaceBeautyModel model) {
                ((FaceBeautyEditListener) listener).onSkinMakeupModelChanged(model);
            }

            @Override
            public void onItemSelected(FaceBeautyModel model) {

            }
        });
        faceReshapeAdapter.setOnItemSelectedListener(new BeautyFilterAdapter.BeautyFilterItemListener() {
            @Override
            public void onItemClick(int position, FaceBeautyModel model) {
                // Face reshape, hue and five senses clicks refresh the panel from the clicked
                // model and then notify the matching listener method.
                refreshProgressStatus(model);
                ((FaceBeautyEditListener) listener).onFaceReshapeModelChanged(model);
            }

            @Override
            public void onItemSelected(FaceBeautyModel model) {

            }
        });
        hueAdapter.setOnItemSelectedListener(new BeautyFilterAdapter.BeautyFilterItemListener() {
            @Override
            public void onItemClick(int position, FaceBeautyModel model) {
                refreshProgressStatus(model);
                ((FaceBeautyEditListener) listener).onHueModelChanged(model);
            }

            @Override
            public void onItemSelected(FaceBeautyModel model) {

            }
        });
        fiveSensesAdapter.setOnItemSelectedListener(new BeautyFilterAdapter.BeautyFilterItemListener() {
            @Override
            public void onItemClick(int position, FaceBeautyModel model) {
                refreshProgressStatus(model);
                ((FaceBeautyEditListener) listener).onFiveSensesModelChanged(model);
            }

            @Override
            public void onItemSelected(FaceBeautyModel model) {

            }
        });
        // The level bar's new level goes to whichever list is visible, checked in a fixed order.
        // When the level differs, a clone carries it, so the adapter's model keeps its old level.
        // A null selection is still passed on to the listener.
        dottedProgressBar.setChangeListener(level -> {
            FaceBeautyModel model = null;
            if (beautyRecycler.getVisibility() == VISIBLE) {
                model = beautyAdapter.getSelectedModel();
                if (model != null && model.level != level) {
                    model = model.clone();
                    model.level = level;
                }
                ((FaceBeautyEditListener) listener).onBeautyModelChanged(model);
            } else if (skinBeautyRecycler.getVisibility() == VISIBLE) {
                model = skinBeautyAdapter.getSelectedModel();
                if (model != null && model.level != level) {
                    model = model.clone();
                    model.level = level;
                }
                ((FaceBeautyEditListener) listener).onSkinBeautyModelChanged(model);
            } else if (skinMakeupRecycler.getVisibility() == VISIBLE) {
                model = skinMakeupAdapter.getSelectedModel();
                if (model != null && model.level != level) {
                    model = model.clone();
                    model.level = level;
                }
                ((FaceBeautyEditListener) listener).onSkinMakeupModelChanged(model);
            } else if (faceReshapeRecycler.getVisibility() == VISIBLE) {
                model = faceReshapeAdapter.getSelectedModel();
                if (model != null && model.level != level) {
                    model = model.clone();
                    model.level = level;
                }
                ((FaceBeautyEditListener) listener).onFaceReshapeModelChanged(model);
            } else if (hueRecycler.getVisibility() == VISIBLE) {
                model = hueAdapter.getSelectedModel();
                if (model != null && model.level != level) {
                    model = model.clone();
                    model.level = level;
                }
                ((FaceBeautyEditListener) listener).onHueModelChanged(model);
            } else if (fiveSensesRecycler.getVisibility() == VISIBLE) {
                model = fiveSensesAdapter.getSelectedModel();
                if (model != null && model.level != level) {
                    model = model.clone();
                    model.level = level;
                }
                ((FaceBeautyEditListener) listener).onFiveSensesModelChanged(model);
            }
            // Level 0 counts as switching the effect off and is reported with the tab key and item
            // id.
            if (model != null && model.level == 0) {
                HashMap<String, String> stringMap = new HashMap<>();
                stringMap.put("subtab_type", groupAdapter.getSelectedKey());
                stringMap.put("beauty_type", model.getId());
                CertificateStatReporter.reportBeautyLevelCancelClick(stringMap);
            }
        });

        // dispatchIntensity runs only when the optimizer invokes this lambda with a progress
        // value. The seek bar events below feed the optimizer.
        VolcanoProgressOptimizer optimizer = new VolcanoProgressOptimizer(progress -> dispatchIntensity(listener, progress));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The title and panel update on every change, while sending the intensity to the
                // editor is left to the optimizer.
                onSeekBarChanged(progress);
                optimizer.onProgressChanged(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                optimizer.onStartTracking(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                optimizer.onStopTracking(progress);
                // The reported level is the optimizer's last progress, not the raw value read from
                // the bar above.
                int beautyLevel = optimizer.getLastProgress();
                HashMap<String, String> map = new HashMap<>();
                map.put("beauty_level", String.valueOf(beautyLevel));
                map.put("subtab_type", groupAdapter.getSelectedKey());
                FaceBeautyModel model = getActiveModel();
                if (model != null) {
                    map.put("beauty_type", model.getId());
                }
                CertificateStatReporter.reportBeautyLevelAdjust(map);

            }
        });

        // Each item list reports the start of a user drag with the selected tab key, the same way
        // as the group tab list.
        beautyRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HashMap<String, String> stringMap = new HashMap<>();
                    stringMap.put("sub_tab", groupAdapter.getSelectedKey());
                    CertificateStatReporter.reportBeautyTabSlide(stringMap);
                }
            }
        });
        skinBeautyRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HashMap<String, String> stringMap = new HashMap<>();
                    stringMap.put("sub_tab", groupAdapter.getSelectedKey());
                    CertificateStatReporter.reportBeautyTabSlide(stringMap);
                }
            }
        });
        skinMakeupRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HashMap<String, String> stringMap = new HashMap<>();
                    stringMap.put("sub_tab", groupAdapter.getSelectedKey());
                    CertificateStatReporter.reportBeautyTabSlide(stringMap);
                }
            }
        });
        faceReshapeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HashMap<String, String> stringMap = new HashMap<>();
                    stringMap.put("sub_tab", groupAdapter.getSelectedKey());
                    CertificateStatReporter.reportBeautyTabSlide(stringMap);
                }
            }
        });
        hueRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HashMap<String, String> stringMap = new HashMap<>();
                    stringMap.put("sub_tab", groupAdapter.getSelectedKey());
                    CertificateStatReporter.reportBeautyTabSlide(stringMap);
                }
            }
        });
        fiveSensesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    HashMap<String, String> stringMap = new HashMap<>();
                    stringMap.put("sub_tab", groupAdapter.getSelectedKey());
                    CertificateStatReporter.reportBeautyTabSlide(stringMap);
                }
            }
        });
    }

    /**
     * An item with both resourceKey and resource uses the seek bar, and any other item uses the
     * level bar. A null model hides the adjust row.
     */
    private void refreshProgressStatus(FaceBeautyModel model) {
        LogUtil.debug("click second tab, initProgressStatus: " + model);
        if (model != null) {
            if (!(TextUtils.isEmpty(model.resourceKey) || TextUtils.isEmpty(model.resource))) {
                updateAdjustPanel(true, AdjustStatus.SeekBar);
                // A negative intensity is replaced in place by sliderDefault, so the slider and
                // any later dispatch start from the default.
                if (model.intensity < 0) {
                    model.intensity = model.sliderDefault;
                }
                // Two-way sliders show the value shifted by 50. Intensity 0.25 shows -25 in a
                // two-way slider and 25 otherwise, and the bar position is 25 in both cases.
                int progress = (int) ("two-way".equals(model.sliderType) ? (model.intensity * 100) - 50 : (model.intensity * 100));
                String str = ResourceUtil.getString(R.string.face_beauty_effect) + progress;
                seekBarTitle.setText(str);
                // When the value changes and setListener has already run, this reaches
                // onProgressChanged with fromUser false, which passes it to onSeekBarChanged and
                // the optimizer.
                seekBar.setProgress((int) (model.intensity * 100));
            } else {
                // Level items with a negative level are set to 3 in place, so the bar starts full.
                if (model.level < 0) {
                    model.level = 3;
                }
                updateAdjustPanel(true, AdjustStatus.ProgressBar);
                dottedProgressBar.setProgress(model.level / 3f);
            }
        } else {
            updateAdjustPanel(false, AdjustStatus.None);
        }
    }

    /**
     * Writes progress / 100 into the visible list's selected model in place, with no clone, then
     * notifies the matching listener method. Progress 35 gives intensity 0.35.
     */
    private void dispatchIntensity(FaceBeautyCallback listener, int progress) {
        FaceBeautyModel model = null;
        if (beautyRecycler.getVisibility() == VISIBLE) {
            model = beautyAdapter.getSelectedModel();
            if (model != null) {
                if (model.intensity != progress / 100f) {
                    model.intensity = progress / 100f;
                }
            }
            ((FaceBeautyEditListener) listener).onBeautyModelChanged(model);
        } else if (skinBeautyRecycler.getVisibility() == VISIBLE) {
            model = skinBeautyAdapter.getSelectedModel();
            if (model != null) {
                if (model.intensity != progress / 100f) {
                    model.intensity = progress / 100f;
                }
            }
            ((FaceBeautyEditListener) listener).onSkinBeautyModelChanged(model);
        } else if (skinMakeupRecycler.getVisibility() == VISIBLE) {
            model = skinMakeupAdapter.getSelectedModel();
            if (model != null) {
                if (model.intensity != progress / 100f) {
                    model.intensity = progress / 100f;
                }
            }
            ((FaceBeautyEditListener) listener).onSkinMakeupModelChanged(model);
        } else if (faceReshapeRecycler.getVisibility() == VISIBLE) {
            model = faceReshapeAdapter.getSelectedModel();
            if (model != null) {
                if (model.intensity != progress / 100f) {
                    model.intensity = progress / 100f;
                }
            }
            ((FaceBeautyEditListener) listener).onFaceReshapeModelChanged(model);
        } else if (hueRecycler.getVisibility() == VISIBLE) {
            model = hueAdapter.getSelectedModel();
            if (model != null) {
                if (model.intensity != progress / 100f) {
                    model.intensity = progress / 100f;
                }
            }
            ((FaceBeautyEditListener) listener).onHueModelChanged(model);
        } else if (fiveSensesRecycler.getVisibility() == VISIBLE) {
            model = fiveSensesAdapter.getSelectedModel();
            if (model != null) {
                if (model.intensity != progress / 100f) {
                    model.intensity = progress / 100f;
                }
            }
            ((FaceBeautyEditListener) listener).onFiveSensesModelChanged(model);
        }
        if (model != null) {
            boolean isZero = false;
            // A value counts as off at intensity 0.5 (progress 50) for two-way sliders and at 0
            // otherwise. Only then is the off event reported.
            if ("two-way".equals(model.sliderType)) {
                isZero = model.intensity == 0.5;
            } else {
                isZero = model.intensity == 0f;
            }
            if (isZero) {
                HashMap<String, String> stringMap = new HashMap<>();
                stringMap.put("subtab_type", groupAdapter.getSelectedKey());
                stringMap.put("beauty_type", model.getId());
                CertificateStatReporter.reportBeautyLevelCancelClick(stringMap);
            }
        }
    }

    /**
     * Redraws the panel for the active model at the given progress. For two-way sliders the title
     * subtracts 50, so progress 80 shows 30 and progress 0 shows -50.
     */
    private void onSeekBarChanged(int progress) {
        FaceBeautyModel model = getActiveModel();
        LogUtil.debug("mSeekBar changed, initProgressStatus: " + progress);
        if (model != null) {
            if (!(TextUtils.isEmpty(model.resourceKey) || TextUtils.isEmpty(model.resource))) {
                updateAdjustPanel(true, AdjustStatus.SeekBar);
                int shownProgress = progress;
                if ("two-way".equals(model.sliderType)) {
                    shownProgress = progress - 50;
                }
                String str = ResourceUtil.getString(R.string.face_beauty_effect) + shownProgress;
                seekBarTitle.setText(str);
                // Sets the bar to the progress it just reported.
                seekBar.setProgress(progress);
            } else {
                // If the active model has no resource data, the seek bar row is replaced by the
                // level bar row, with a negative level set to 3.
                if (model.level < 0) {
                    model.level = 3;
                }
                updateAdjustPanel(true, AdjustStatus.ProgressBar);
                dottedProgressBar.setProgress(model.level / 3f);
            }
        } else {
            updateAdjustPanel(false, AdjustStatus.None);
        }
    }

    /**
     * Returns the selected model of the first VISIBLE list, checked in the order beauty, skin
     * beauty, skin makeup, face reshape, hue, five senses. It returns null when no list is visible
     * or the visible list has no selection.
     */
    private FaceBeautyModel getActiveModel() {
        FaceBeautyModel model = null;
        if (beautyRecycler.getVisibility() == VISIBLE) {
            model = beautyAdapter.getSelectedModel();
        } else if (skinBeautyRecycler.getVisibility() == VISIBLE) {
            model = skinBeautyAdapter.getSelectedModel();
        } else if (skinMakeupRecycler.getVisibility() == VISIBLE) {
            model = skinMakeupAdapter.getSelectedModel();
        } else if (faceReshapeRecycler.getVisibility() == VISIBLE) {
            model = faceReshapeAdapter.getSelectedModel();
        } else if (hueRecycler.getVisibility() == VISIBLE) {
            model = hueAdapter.getSelectedModel();
        } else if (fiveSensesRecycler.getVisibility() == VISIBLE) {
            model = fiveSensesAdapter.getSelectedModel();
        }
        return model;
    }

    /** What the adjust row shows: nothing, the dotted level bar or the intensity seek bar. */
    enum AdjustStatus {
        None, ProgressBar, SeekBar
    }

}
