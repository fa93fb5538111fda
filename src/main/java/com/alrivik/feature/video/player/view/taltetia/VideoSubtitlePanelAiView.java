package com.alrivik.feature.video.player.view.taltetia;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.feature.video.subtitle.VideoTalteTiaCheckData;
import com.alrivik.ui.resource.ResourceUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import util.DimenUtil;

/**
 * The AI subtitle part of the subtitle panel: the recognition language, the translation language
 * and the button that asks for AI subtitles in that pair. Tapping a language opens the language
 * panel (true for the translation language, false for the recognition language).
 */
public class VideoSubtitlePanelAiView extends LinearLayout {

    /** Read by the panel's click listeners to make sure this class is loaded. */
    public static final int CLASS_INIT = 0;

    private final TextView titleView;
    private final TextView sourceView;
    private final TextView translateView;
    private final TextView applyView;
    private String sourceLanguage = "";
    private String translateLanguage = "";

    public VideoSubtitlePanelAiView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DimenUtil.dpToPx(12f);
        setPadding(padding, padding / 2, padding, padding / 2);

        titleView = createText(context, 14);
        titleView.setText("AI");
        addView(titleView);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        sourceView = createText(context, 13);
        translateView = createText(context, 13);
        applyView = createText(context, 13);
        applyView.setGravity(Gravity.CENTER);
        row.addView(sourceView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(translateView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(applyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        onThemeChanged();
    }

    private static TextView createText(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    /**
     * Shows the languages of the selected AI subtitle, or the check data's defaults when there is
     * none. openLanguagePanel gets true for the translation language and false for the
     * recognition language; onSelect gets the source and target language of the request.
     */
    public void bindSubtitle(VideoSubtitleInfo selected, VideoTalteTiaCheckData checkData,
                             Function1<? super Boolean, Unit> openLanguagePanel,
                             Function2<? super String, ? super String, Unit> onSelect) {
        String source = null;
        String target = null;
        if (selected != null && selected.aiInfo != null) {
            source = selected.aiInfo.getSourceLanguage();
            target = selected.aiInfo.getTranslateLanguage();
        }
        if (TextUtils.isEmpty(source) && checkData != null) {
            source = checkData.getDefaultLang();
        }
        if (TextUtils.isEmpty(target) && checkData != null) {
            target = checkData.getDefaultTranslate();
        }
        sourceLanguage = source != null ? source : "";
        translateLanguage = target != null ? target : "";

        sourceView.setText(TextUtils.isEmpty(sourceLanguage) ? "-" : VideoTalteTiaCheckData.getLanguageName(sourceLanguage));
        boolean canTranslate = checkData != null && checkData.isSupportTranslate();
        translateView.setVisibility(canTranslate ? View.VISIBLE : View.GONE);
        translateView.setText(TextUtils.isEmpty(translateLanguage) ? "-" : VideoTalteTiaCheckData.getLanguageName(translateLanguage));
        applyView.setText("OK");

        sourceView.setOnClickListener(v -> {
            if (openLanguagePanel != null) {
                openLanguagePanel.invoke(Boolean.FALSE);
            }
        });
        translateView.setOnClickListener(v -> {
            if (openLanguagePanel != null) {
                openLanguagePanel.invoke(Boolean.TRUE);
            }
        });
        applyView.setEnabled(!TextUtils.isEmpty(sourceLanguage));
        applyView.setOnClickListener(v -> {
            if (onSelect != null && !TextUtils.isEmpty(sourceLanguage)) {
                // Without a translation language the subtitle is only recognised: target = source.
                onSelect.invoke(sourceLanguage, TextUtils.isEmpty(translateLanguage) ? sourceLanguage : translateLanguage);
            }
        });
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTranslateLanguage() {
        return translateLanguage;
    }

    public void onThemeChanged() {
        int text = ResourceUtil.getColor("Text_Grey1");
        titleView.setTextColor(text);
        sourceView.setTextColor(text);
        translateView.setTextColor(text);
        applyView.setTextColor(ResourceUtil.getColor("default_purpleblue"));
    }
}
