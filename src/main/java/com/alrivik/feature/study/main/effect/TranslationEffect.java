/*
 * Builds the translation overlay for the study camera: a top bar with the source language, a swap
 * button and the target language, two drop-down language lists with small pointer indicators, and
 * a centre tip that gives way to a StarView after two seconds. All language state lives in
 * LanguageListModel, where each side's selection is a pair of the offered list and the chosen
 * index. Taps on a side emit that side's list. The matching observer opens or closes the
 * drop-down, list taps post new selections, and the selection observers redraw both titles. Each
 * method first checks the static $surgeonFlag hook for its key and, when the hook supports it,
 * hands the call over and skips its own body.
 */
package com.alrivik.feature.study.main.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.util.BarHeightUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo2;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.translation.TranslationAction;
import com.alrivik.ui.resource.ResourceUtil;

import translation.LanguageAdapter;
import app.translation.LanguageListModel;
import app.translation.TranslationLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.DimenUtil;

import app.camera.viewmodel.BottomMenuPresenter;
import camera.BubbleShowRunnable;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;

import stats.CameraStatsReporter;

import util.StringUtils2;

import static appcontext.AppContextHolder.DEBUG;

/**
 * Extends GridTipsEffect, which supplies the grid tip drawing and the applyTopMargin hook
 * overridden below.
 */
public class TranslationEffect extends GridTipsEffect {
    private static transient ISurgeon $surgeonFlag;

    private final ChatContext2 pageContext;
    /**
     * Holds the last top offset computed in applyTopMargin, so the sticker observer can lay the
     * bar out again without the margin map.
     */
    protected int topOffset = 0;
    /**
     * Taken from the current TranslationAction only to seed the first titles. The selection
     * observers overwrite those titles once the model posts its values.
     */
    private TranslationAction.LanguageType srcLanguage;
    private TranslationAction.LanguageType dstLanguage;

    private final LinearLayout languageBar;
    private final TextView srcLanguageText;
    private final ImageView srcArrow;
    private final TextView dstLanguageText;
    private final ImageView dstArrow;

    /**
     * Both lists share one position and size. Every open path hides the other list first, so at
     * most one is shown at a time.
     */
    private ListView srcListView;
    /**
     * A 20x6 dp pointer drawn just above the open list, under the language it belongs to.
     */
    private ImageView srcIndicator;
    private ListView dstListView;

    private ImageView dstIndicator;

    private LifecycleOwner lifecycleOwner;

    public TranslationEffect(@NonNull Context context, @NonNull ChatContext2 pageContext) {
        super(context, "", pageContext);
        setWillNotDraw(false);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#99FFFFFF"));
        paint.setStrokeWidth(1f);
        this.pageContext = pageContext;
        final LanguageListModel languageModel = pageContext.getViewModel(LanguageListModel.class);
        // getValue() is dereferenced straight away, so a TranslationAction must already be set
        // when this effect is built.
        TranslationAction translationAction = pageContext.getViewModel(BubbleShowRunnable.class).getTranslationAction().getValue();
        Pair<TranslationAction.LanguageType, TranslationAction.LanguageType> languagePair = translationAction.languagePair;
        srcLanguage = languagePair.first;
        dstLanguage = languagePair.second;
        // 顶部languageBar
        languageBar = new LinearLayout(context);
        languageBar.setOrientation(LinearLayout.HORIZONTAL);
        languageBar.setGravity(Gravity.CENTER);
        LayoutParams languageBarParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        languageBarParam.gravity = Gravity.CENTER_HORIZONTAL;
        int TOP_BAR_MIN_PADDING = ResourceUtil.topBarMinPadding;
        int DEFAULT_TOP_MARGIN = BarHeightUtils.getStatusBarHeight();
        // The bar starts 54 dp below the status bar. updateLayoutMargins later replaces this once
        // applyTopMargin supplies the real offset.
        languageBarParam.topMargin = DEFAULT_TOP_MARGIN + DimenUtil.dpToPx(54);
        addView(languageBar, languageBarParam);

        LinearLayout srcLayout = new LinearLayout(context);
        srcLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams srcLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        srcLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        srcLayoutParam.leftMargin = DimenUtil.dpToPx(12);
        srcLayoutParam.topMargin = DimenUtil.dpToPx(2);
        srcLayoutParam.bottomMargin = DimenUtil.dpToPx(2);
        languageBar.addView(srcLayout, srcLayoutParam);

        // left
        srcLayout.setOnClickListener(v -> {
            // Only emits when the current source list has entries. The source-languages observer
            // then opens the drop-down only if the list holds more than one entry, so a
            // single-language side does nothing visible.
            Pair<List<TranslationLanguage>, Integer> selection = languageModel.getSourceSelection().getValue();
            if (selection != null && selection.first != null && selection.first.size() > 0) {
                languageModel.getSourceLanguages().emit(selection.first);
                CameraStatsReporter.statSrcLanguageClick(CameraSubTabID.STUDY_TRANSLATION, pageContext.getEntry());
            }
        });

        // The same params variable is reassigned for each child, so every addView must use the
        // instance built just before it.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        srcLanguageText = new TextView(context);
        srcLanguageText.setGravity(Gravity.CENTER);
        Typeface typeFace = Typeface.DEFAULT_BOLD;
        srcLanguageText.setTypeface(typeFace);
        srcLanguageText.setText(getSrcLanguageTitle());

        srcLanguageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        srcLanguageText.setTextColor(0xFF222222);
        srcLayout.addView(srcLanguageText, param);

        param = new LinearLayout.LayoutParams(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
        param.gravity = Gravity.CENTER_VERTICAL;
        param.leftMargin = DimenUtil.dpToPx(4);
        srcArrow = new ImageView(context);
        srcArrow.setImageDrawable(ResourceUtil.getDrawable("translation_drop_down_btn.png"));
        srcLayout.addView(srcArrow, param);

        FrameLayout switchLayout = new FrameLayout(context);
        // The bar itself gets the rounded background; the swap FrameLayout only centres the 16 dp
        // icon inside a 32 dp tall slot.
        languageBar.setBackground(context.getResources().getDrawable(R.drawable.home_camera_tranlastion_switch_icon_bg));
        param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(32));
        param.leftMargin = DimenUtil.dpToPx(8);
        param.rightMargin = DimenUtil.dpToPx(8);
        languageBar.addView(switchLayout, param);
        int size = DimenUtil.dpToPx(16);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        ImageView switchIcon = new ImageView(context);
        switchIcon.setImageDrawable(ResourceUtil.getDrawable("home_camera_translation_language_switch.png"));
        switchLayout.addView(switchIcon, layoutParams);

        // right
        LinearLayout dstlayout = new LinearLayout(context);
        dstlayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dstLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dstLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        dstlayout.setPadding(0, 0, DimenUtil.dpToPx(12), 0);
        languageBar.addView(dstlayout, dstLayoutParam);
        dstlayout.setOnClickListener(new View.OnClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onClick(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, v});
                    return;
                }
                // Mirrors the source-side click: a non-empty target list is emitted, and the
                // target observer decides whether to open or close the list.
                Pair<List<TranslationLanguage>, Integer> selection = languageModel.getTargetSelection().getValue();
                if (selection != null && selection.first != null && selection.first.size() > 0) {
                    languageModel.getTargetLanguages().emit(selection.first);
                    CameraStatsReporter.statDstLanguageClick(CameraSubTabID.STUDY_TRANSLATION, pageContext.getEntry());
                }
            }
        });

        LinearLayout.LayoutParams dpParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dpParam.gravity = Gravity.CENTER;
        dstLanguageText = new TextView(context);
        dstLanguageText.setGravity(Gravity.CENTER);
        dstLanguageText.setText(getDstLanguageTitle());
        dstLanguageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        dstLanguageText.setTextColor(0xFF222222);
        dstLanguageText.setTypeface(typeFace);
        dstlayout.addView(dstLanguageText, dpParam);

        dpParam = new LinearLayout.LayoutParams(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
        dpParam.gravity = Gravity.CENTER_VERTICAL;
        dpParam.leftMargin = DimenUtil.dpToPx(4);

        dstArrow = new ImageView(context);
        dstArrow.setImageDrawable(ResourceUtil.getDrawable("translation_drop_down_btn.png"));
        dstlayout.addView(dstArrow, dpParam);

        switchLayout.setOnClickListener(v -> {
            // 如果当前是显示出来的，该点击为关闭
            boolean show = srcListView.getVisibility() != VISIBLE && dstListView.getVisibility() != VISIBLE;
            srcListView.setVisibility(View.GONE);
            dstListView.setVisibility(View.GONE);
            resetDropDownArrows();
            if (!show) {
                return;
            }
            Pair<List<TranslationLanguage>, Integer> selection0 = languageModel.getSourceSelection().getValue();
            Pair<List<TranslationLanguage>, Integer> selection1 = languageModel.getTargetSelection().getValue();
            // There are three swap cases. If the source is auto-detect, the defaults are restored.
            // If the target is "zh", zh becomes the source. Otherwise, the full list becomes the
            // source and "zh" becomes the only target.
            if (selection0.first != null && selection0.first.get(selection0.second).getCode().equalsIgnoreCase("auto")) {
                // 源语言为自动检测时恢复默认语言
                selectDefaultLanguages(languageModel);
            } else if (selection1.first != null && selection1.first.get(selection1.second).getCode().equalsIgnoreCase("zh")) {
                // zh's related codes become the new target list, so the old source can only be
                // kept as target if it appears among them.
                TranslationLanguage zhLanguage = languageModel.findLanguage("zh");
                List<TranslationLanguage> list = new ArrayList<>();
                for (String code : zhLanguage.getRelatedCodes()) {
                    list.add(languageModel.findLanguage(code));
                }
                int rightIndex = 0;
                // There is no break, so the last match wins. If the old source code is not among
                // zh's related codes, rightIndex stays 0 and the first related language is picked.
                // For example, an old source sitting third in that list gives rightIndex 2.
                for (int index = 0; index < list.size(); index++) {
                    TranslationLanguage lang = list.get(index);
                    if (StringUtils2.isEqual(lang.getCode(), selection0.first.get(selection0.second).getCode())) {
                        rightIndex = index;
                    }
                }
                // The new source index is where zh sits in the existing source list. The target is
                // rebuilt from zh's related languages.
                languageModel.getSourceSelection().postValue(new Pair<>(selection0.first, selection0.first.indexOf(zhLanguage)));
                languageModel.getTargetSelection().postValue(new Pair<>(list, rightIndex));
            } else {
                // The target becomes a one-entry list holding only zh. Its arrow is then hidden by
                // the target observer, because the list size is 1.
                List<TranslationLanguage> list = new ArrayList<>();
                list.add(languageModel.findLanguage("zh"));
                List<TranslationLanguage> list2 = new ArrayList<>();
                for (TranslationLanguage language : languageModel.getLanguages()) {
                    list2.add(language);
                }
                int rightIndex = 0;
                // This searches the full language list for the old target code, so the old target
                // becomes the new source. If no match is found, index 0 is used.
                for (int index = 0; index < list2.size(); index++) {
                    TranslationLanguage lang = list2.get(index);
                    if (StringUtils2.isEqual(lang.getCode(), selection1.first.get(selection1.second).getCode())) {
                        rightIndex = index;
                    }
                }
                // Both selections are posted separately. Each selection observer reads the other
                // side's current value when it redraws the titles, so the pair on screen settles
                // once both posts are delivered.
                languageModel.getSourceSelection().postValue(new Pair<>(list2, rightIndex));
                languageModel.getTargetSelection().postValue(new Pair<>(list, 0));
            }
            CameraStatsReporter.statLanguageSwitch(CameraSubTabID.STUDY_TRANSLATION, pageContext.getEntry());
        });

        // 中间文字
        TextView tipView = new TextView(context);
        tipView.setText(ResourceUtil.getString(R.string.TranslationEffect_227cf297));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tipView.setTypeface(typeFace);
        tipView.setTextColor(Color.WHITE);
        tipView.setShadowLayer(DimenUtil.dpToPx(2), 0f, 0f, ResourceUtil.getColorWithAlpha(Color.BLACK, 0.3f));
        // Handed to BottomMenuPresenter as well as shown here. The delayed task below removes it
        // from this view after two seconds.
        pageContext.getViewModel(BottomMenuPresenter.class).registerTipView(tipView);
        LayoutParams tipParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParam.gravity = Gravity.CENTER;
        addView(tipView, tipParam);

        srcListView = new ListView(context);
        srcListView.setDivider(null);
        // The drop-down is 160x238 dp and centred horizontally, 91 dp below the status bar. That
        // is 5 dp under its indicator, which starts at 86 dp.
        LayoutParams frameParam = new LayoutParams(DimenUtil.dpToPx(160), DimenUtil.dpToPx(238));
        frameParam.topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(91);
        frameParam.gravity = Gravity.CENTER_HORIZONTAL;
        srcListView.setBackground(ResourceUtil.getDrawableById(R.drawable.home_camera_tranlastion_switch_icon_bg));
        srcListView.setVisibility(View.GONE);
        srcListView.setVerticalScrollBarEnabled(false);
        srcListView.setHorizontalScrollBarEnabled(false);
        srcListView.setPadding(0, 0, 0, 0);
        addView(srcListView, frameParam);
        srcListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    private static transient com.alibaba.surgeon.bridge.ISurgeon $surgeonFlag;

                    @Override
                    public void onItemClick(AdapterView<?> unused, View view, int position, long id) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "1")) {
                            surgeon.surgeon$dispatch("1", new Object[]{this, unused, view, Integer.valueOf(position), Long.valueOf(id)});
                            return;
                        }
                        // The list is closed and the arrows reset before any model update, so a
                        // tap always dismisses the drop-down even when the selection does not
                        // change.
                        srcListView.setVisibility(View.GONE);
                        resetDropDownArrows();
                        Pair<List<TranslationLanguage>, Integer> selection0 = languageModel.getSourceSelection().getValue();
                        if (selection0.first != null && selection0.first.size() > 0) {
                            // position indexes the list held in the source selection. The adapter
                            // was built from the emitted list, which the click handler took from
                            // that same selection, so the two line up.
                            TranslationLanguage lang = selection0.first.get(position);
                            CameraStatsReporter.statSrcLanguageSelect(CameraSubTabID.STUDY_TRANSLATION, pageContext.getEntry(), lang.getStatName());
                            List<TranslationLanguage> list0 = languageModel.getLanguages();
                            List<TranslationLanguage> list1 = new ArrayList<>();
                            // Looks up the chosen language in the full list and collects the
                            // languages for its related codes. Codes that findLanguage cannot
                            // resolve are dropped.
                            for (TranslationLanguage language : list0) {
                                String code = language.getCode();
                                if (StringUtils2.isEqual(code, lang.getCode())) {
                                    List<String> relateCode = language.getRelatedCodes();
                                    if (relateCode.size() > 0) {
                                        for (String c : relateCode) {
                                            TranslationLanguage language1 = languageModel.findLanguage(c);
                                            if (language1 != null) {
                                                list1.add(language1);
                                            }
                                        }
                                    }
                                }
                            }
                            // When the chosen language has no resolvable related languages,
                            // neither selection changes. Only the stat event is sent.
                            if (list1.size() > 0) {
                                // The target list is rebuilt from the chosen source and always
                                // starts at its first entry. It is posted before the source so
                                // both titles are recomputed with the new pair.
                                languageModel.getTargetSelection().postValue(new Pair<>(list1, 0));
                                languageModel.getSourceSelection().postValue(new Pair<>(selection0.first, position));
                            }
                        }
                    }
                });

        srcIndicator = new ImageView(context);
        srcIndicator.setImageDrawable(ResourceUtil.getDrawable("camera_multi_langs_indicator.png"));
        frameParam = new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(6));
        DeviceInfo2 deviceInfo = DeviceInfo3.deviceInfo;
        // Centred on screen: 57 dp left of centre with a 20 dp width puts this indicator from
        // centre-57 to centre-37 dp. The destination indicator at centre+37 mirrors it.
        frameParam.leftMargin = deviceInfo.getScreenWidth() / 2 - DimenUtil.dpToPx(57);
        frameParam.topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(86);
        srcIndicator.setVisibility(View.GONE);
        addView(srcIndicator, frameParam);

        dstListView = new ListView(context);
        dstListView.setDivider(null);
        frameParam = new LayoutParams(DimenUtil.dpToPx(160), DimenUtil.dpToPx(238));
        frameParam.topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(91);
        frameParam.gravity = Gravity.CENTER_HORIZONTAL;
        dstListView.setBackground(ResourceUtil.getDrawableById(R.drawable.home_camera_tranlastion_switch_icon_bg));
        dstListView.setVisibility(View.GONE);
        dstListView.setPadding(0, 0, 0, 0);
        dstListView.setHorizontalScrollBarEnabled(false);
        dstListView.setVerticalScrollBarEnabled(false);
        addView(dstListView, frameParam);

        dstIndicator = new ImageView(context);
        dstIndicator.setImageDrawable(ResourceUtil.getDrawable("camera_multi_langs_indicator.png"));
        frameParam = new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(6));
        frameParam.leftMargin = deviceInfo.getScreenWidth() / 2 + DimenUtil.dpToPx(37);
        frameParam.topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(86);
        dstIndicator.setVisibility(View.GONE);
        addView(dstIndicator, frameParam);

        dstListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    private static transient com.alibaba.surgeon.bridge.ISurgeon $surgeonFlag;

                    @Override
                    public void onItemClick(AdapterView<?> unused, View view, int position, long id) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "1")) {
                            surgeon.surgeon$dispatch("1", new Object[]{this, unused, view, Integer.valueOf(position), Long.valueOf(id)});
                            return;
                        }
                        dstListView.setVisibility(View.GONE);
                        resetDropDownArrows();
                        // The stat reports the language that was selected before this tap. The
                        // model is then posted with the tapped position in the same list.
                        Pair<List<TranslationLanguage>, Integer> selection1 = languageModel.getTargetSelection().getValue();
                        if (selection1 != null && selection1.first != null && selection1.first.size() > 0) {
                            TranslationLanguage lang = selection1.first.get(selection1.second);
                            CameraStatsReporter.statDstLanguageSelect(CameraSubTabID.STUDY_TRANSLATION, pageContext.getEntry(), lang.getStatName());
                            languageModel.getTargetSelection().postValue(new Pair<>(selection1.first, position));
                        }
                    }
                });

        // After 2000 ms the tip text is removed and a StarView is added in its place, using
        // default layout params.
        postDelayed(() -> {
            removeView(tipView);
            addView(new StarView(context));
        }, 2000);
        ISurgeon surgeon2 = $surgeonFlag;
        // When the hook handles key "8", none of the four language observers below are registered.
        if (InstrumentAPI.support(surgeon2, "8")) {
            surgeon2.surgeon$dispatch("8", new Object[]{this, languageModel});
        } else {
            languageModel.getSourceLanguages().observeEvent(this, list -> {
                // Lists of size 0 or 1 are ignored. Otherwise the target drop-down is always
                // closed first, and the source list is toggled: closed if open, or filled with a
                // fresh LanguageAdapter and opened with its indicator and an up arrow.
                if (list.size() > 1) { // 如果此时Dst的列表在显示，隐藏之
                    hideDstDropDown();
                    if (srcListView.getVisibility() == VISIBLE) {
                        hideSrcDropDown();
                    } else {
                        LanguageAdapter adapter = new LanguageAdapter(getContext(), 0, list);
                        srcListView.setAdapter(adapter);
                        srcListView.setVisibility(View.VISIBLE);
                        srcIndicator.setVisibility(View.VISIBLE);
                        srcArrow.setImageDrawable(ResourceUtil.getDrawable("translation_drop_up_btn.png"));
                    }
                }
            });

            // Same toggle as the source observer, with the roles of the two lists swapped.
            languageModel.getTargetLanguages().observeEvent(this, list -> {
                if (list.size() > 1) {
                    hideSrcDropDown();
                    if (dstListView.getVisibility() == VISIBLE) {
                        hideDstDropDown();
                    } else {
                        LanguageAdapter adapter = new LanguageAdapter(getContext(), 0, list);
                        dstListView.setAdapter(adapter);
                        dstListView.setVisibility(View.VISIBLE);
                        dstIndicator.setVisibility(View.VISIBLE);
                        dstArrow.setImageDrawable(ResourceUtil.getDrawable("translation_drop_up_btn.png"));
                    }
                }
            });

            languageModel.getSourceSelection().observe(this, pair -> {
                List<TranslationLanguage> list = pair.first;
                int index = pair.second;
                // An index outside the list skips the update entirely, leaving the previous title
                // and arrow in place.
                if (list.size() > 0 && list.size() > index) {
                    // With one choice the arrow turns INVISIBLE, so the title keeps its position
                    // in the bar. The target side uses GONE instead.
                    srcArrow.setVisibility(list.size() > 1 ? VISIBLE : INVISIBLE);
                    Pair<List<TranslationLanguage>, Integer> pairs = null;
                    String targetTitle = null;
                    // When the target selection already has a value, both titles are set together
                    // so setLanguageTitles can pad them to matching widths. Otherwise only the
                    // source text is set.
                    if (languageModel.getTargetSelection() != null && (pairs = languageModel.getTargetSelection().getValue()) != null) {
                        targetTitle = pairs.first.get(pairs.second).getDisplayName();
                    }
                    if (targetTitle != null) {
                        setLanguageTitles(list.get(index).getDisplayName(), targetTitle);
                    } else {
                        srcLanguageText.setText(list.get(index).getDisplayName());
                    }
                }
            });

            languageModel.getTargetSelection().observe(this, pair -> {
                List<TranslationLanguage> list = pair.first;
                int index = pair.second;
                if (list.size() > 0 && list.size() > index) {
                    // With a single target option, GONE removes the arrow and its 4 dp margin from
                    // the row.
                    dstArrow.setVisibility(list.size() > 1 ? VISIBLE : GONE);
                    Pair<List<TranslationLanguage>, Integer> pairs = null;
                    String srcTitle = null;
                    if (languageModel.getSourceSelection() != null && (pairs = languageModel.getSourceSelection().getValue()) != null) {
                        srcTitle = pairs.first.get(pairs.second).getDisplayName();
                    }
                    if (srcTitle != null) {
                        setLanguageTitles(srcTitle, list.get(index).getDisplayName());
                    } else {
                        dstLanguageText.setText(list.get(index).getDisplayName());
                    }
                }
            });
        }
        // Runs after the observers are registered, so the posted defaults reach them and replace
        // the titles seeded from languagePair.
        selectDefaultLanguages(languageModel);

        // A tap on the overlay outside the bar and lists closes both drop-downs. onTouchEvent only
        // lets this fire while one of them is open.
        setOnClickListener(new View.OnClickListener() {
            private static transient com.alibaba.surgeon.bridge.ISurgeon $surgeonFlag;

            @Override
            public void onClick(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, v});
                    return;
                }
                resetDropDownArrows();
                srcListView.setVisibility(View.GONE);
                dstListView.setVisibility(View.GONE);
            }
        });
        // Bound to this effect's lifecycle, so it is removed when the effect is destroyed. It
        // relays out only when DEBUG is set.
        pageContext.getViewModel(CameraMainViewModel.class).getStickerEnabled().observe(this, stickerEnabled -> {
            if (DEBUG) {
                updateLayoutMargins(pageContext, topOffset);
            }

        });
    }

    /**
     * Writes both bar titles, padding the shorter one with spaces first.
     */
    private void setLanguageTitles(String srcTitle, String dstTitle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, srcTitle, dstTitle});
            return;
        }

        // 用空格补齐较短的标题
        if (srcTitle != null && dstTitle != null) {
            // Each character of difference wraps the shorter title in two spaces on each side,
            // adding four characters per step. For example, a 7-character source and a 4-character
            // target give 3 passes, so the target becomes 6 spaces, the text and 6 spaces, 16
            // characters in all. If either title is null, no padding is applied.
            if (srcTitle.length() > dstTitle.length()) {
                int len = srcTitle.length() - dstTitle.length();
                for (int idx = 0; idx < len; idx++) {
                    dstTitle = "  " + dstTitle + "  ";
                }
            } else if (srcTitle.length() < dstTitle.length()) {
                int len = dstTitle.length() - srcTitle.length();
                for (int idx = 0; idx < len; idx++) {
                    srcTitle = "  " + srcTitle + "  ";
                }
            }
        }
        srcLanguageText.setText(srcTitle);
        dstLanguageText.setText(dstTitle);
    }

    /**
     * Closes the target drop-down and its indicator and points its arrow back down. The source
     * half is left untouched.
     */
    private void hideDstDropDown() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        dstListView.setVisibility(GONE);
        dstIndicator.setVisibility(GONE);
        dstArrow.setImageDrawable(ResourceUtil.getDrawable("translation_drop_down_btn.png"));
    }

    private void hideSrcDropDown() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        srcListView.setVisibility(GONE);
        srcIndicator.setVisibility(GONE);
        srcArrow.setImageDrawable(ResourceUtil.getDrawable("translation_drop_down_btn.png"));
    }

    /**
     * 默认选择出来的语言
     *
     * @param languageModel 语言数据
     */
    private void selectDefaultLanguages(LanguageListModel languageModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, languageModel});
            return;
        }
        // The source list is a copy of every known language, positioned on "en".
        List<TranslationLanguage> list0 = languageModel.getLanguages();
        List<TranslationLanguage> list1 = new ArrayList<>();
        for (TranslationLanguage language : list0) {
            list1.add(language);
        }
        List<TranslationLanguage> list2 = new ArrayList<>();
        TranslationLanguage leftLanguage = languageModel.findLanguage("en");
        // The default target list is made of en's related languages. If it is empty, only the
        // source selection is posted and the current target selection stays in place.
        List<String> list = leftLanguage.getRelatedCodes();
        if (list != null && list.size() > 0) {
            for (String c : list) {
                list2.add(languageModel.findLanguage(c));
            }
        }

        // indexOf finds the "en" entry by equality in the copied list.
        languageModel.getSourceSelection().postValue(new Pair<>(list1, list1.indexOf(leftLanguage)));
        if (list2.size() > 0) {
            languageModel.getTargetSelection().postValue(new Pair<>(list2, 0));
        }
    }

    /**
     * Resets both arrows and hides both indicators but leaves the lists' visibility to the caller.
     * Every call site sets those itself.
     */
    private void resetDropDownArrows() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        srcArrow.setImageDrawable(ResourceUtil.getDrawable("translation_drop_down_btn.png"));
        dstArrow.setImageDrawable(ResourceUtil.getDrawable("translation_drop_down_btn.png"));
        srcIndicator.setVisibility(GONE);
        dstIndicator.setVisibility(GONE);
    }

    /**
     * Moves the bar, both lists and both indicators down from TOP_MARGIN. When the sticker flag is
     * true, each one also moves down by dd32.
     */
    private void updateLayoutMargins(@NonNull ChatContext2 pageContext, int TOP_MARGIN) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, pageContext, Integer.valueOf(TOP_MARGIN)});
            return;
        }
        Boolean stickerEnabled = pageContext.getViewModel(CameraMainViewModel.class).getStickerEnabled().getValue();
        int stickerMargin = (int) ResourceUtil.getDimension(R.dimen.dd32);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) languageBar.getLayoutParams();
        // The bar sits 16 dp below the offset, the lists 56 dp and the indicators 50 dp. So the
        // lists open 40 dp under the bar's top, and each 6 dp indicator ends exactly where its
        // list starts.
        params.topMargin = DimenUtil.dpToPx(16) + TOP_MARGIN + (stickerEnabled ? stickerMargin : 0);
        languageBar.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) dstListView.getLayoutParams();
        params.topMargin = DimenUtil.dpToPx(56) + TOP_MARGIN + (stickerEnabled ? stickerMargin : 0);
        dstListView.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) srcListView.getLayoutParams();
        params.topMargin = DimenUtil.dpToPx(56) + TOP_MARGIN + (stickerEnabled ? stickerMargin : 0);
        srcListView.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) srcIndicator.getLayoutParams();
        params.topMargin = DimenUtil.dpToPx(50) + TOP_MARGIN + (stickerEnabled ? stickerMargin : 0);
        srcIndicator.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) dstIndicator.getLayoutParams();
        params.topMargin = TOP_MARGIN + DimenUtil.dpToPx(50) + (stickerEnabled ? stickerMargin : 0);
        dstIndicator.setLayoutParams(params);
    }

    private String getDstLanguageTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Returns the desc of the target language read from the TranslationAction at construction.
        // It is not updated by later selections.
        return dstLanguage.desc;
    }

    private String getSrcLanguageTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return srcLanguage.desc;
    }

    @Override
    public void applyTopMargin(Map<Object, Integer> gridTopMarginMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, gridTopMarginMap});
            return;
        }
        super.applyTopMargin(gridTopMarginMap);
        // TOP_BAR_MARGIN from the map plus the status bar height becomes the base for every top
        // margin in updateLayoutMargins. It is kept in topOffset for later relayouts.
        topOffset = gridTopMarginMap.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight();
        updateLayoutMargins(pageContext, topOffset);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only while a drop-down is open, which lets the overlay click
        // listener close it. Otherwise false is returned and the touch is not consumed, so it goes
        // on to the views beneath.
        if (srcListView.getVisibility() == VISIBLE || dstListView.getVisibility() == VISIBLE) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }
}
