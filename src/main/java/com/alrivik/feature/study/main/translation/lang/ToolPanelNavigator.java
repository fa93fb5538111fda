package com.alrivik.feature.study.main.translation.lang;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.translation.TranslationLanguageRegistry;
import util.DimenUtil;

/**
 * The languages of the picker grid: every language for the source side ("auto" first), every
 * language but "auto" for the target side; the language of the side being picked is marked.
 * Picking one hands it to the model.
 */
public class ToolPanelNavigator extends BaseAdapter {

    /** The language codes of the translation, in the order the picker shows them. */
    public static final List<String> CODES = Collections.unmodifiableList(Arrays.asList(
            "auto", "zh", "en", "ja", "ko", "fr", "es", "pt", "it", "ru", "vi", "de", "ar", "id", "th", "ms", "my"));

    protected final LangModel model;

    public ToolPanelNavigator(LangModel model) {
        this.model = model;
    }

    protected boolean isSelectingSource() {
        return model == null || !Boolean.FALSE.equals(model.getSelectingSrc().getValue());
    }

    /** The codes shown for the side being picked. */
    protected List<String> codes() {
        if (isSelectingSource()) {
            return CODES;
        }
        List<String> targets = new ArrayList<>(CODES);
        targets.remove(LangModel.AUTO);
        return targets;
    }

    /** The code of the side being picked now. */
    protected String currentCode() {
        if (model == null) {
            return null;
        }
        return isSelectingSource() ? model.getSourceLang().getValue() : model.getTargetLang().getValue();
    }

    @Override
    public int getCount() {
        return codes().size();
    }

    @Override
    public String getItem(int position) {
        return codes().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The name of a language code. */
    protected String nameOf(String code) {
        String name = TranslationLanguageRegistry.getInstance().getDisplayNameByCode(code);
        return TextUtils.isEmpty(name) ? code : name;
    }

    /** Hands the language at a position to the model as picked. */
    public void onItemClick(int position) {
        if (model != null && position >= 0 && position < getCount()) {
            model.getSelectedLang().setValue(getItem(position));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40)));
        }
        String code = getItem(position);
        view.setText(nameOf(code));
        boolean selected = TextUtils.equals(code, currentCode());
        view.setTextColor(selected ? Color.parseColor("#0D53FF") : Color.parseColor("#222222"));
        return view;
    }
}
