/*
 * Shows rotating search hint words in an action bar. setWords turns discovery words into display
 * strings and hands them to the base marquee's showNotices, falling back to a fixed placeholder
 * when none remain. Each text view the base creates is styled as a single ellipsized 13dp line and
 * colored by updateTextColor, whose color depends on the mini-video flag.
 */
package com.uc.application.novel.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.norveza.platform.search.data.DiscoveryWord;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.MarqueeView;

import java.util.ArrayList;
import java.util.List;

public class NovelActionBarSearchMarqueView extends MarqueeView {
    private boolean miniVideoPageSelected;
    private TextView titleView;
    private List<DiscoveryWord.Word> words;

    public NovelActionBarSearchMarqueView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setInterval(5000);
    }

    @Override
    protected TextView createTextView(String str, int i) {
        // Only the most recently created text view is kept in titleView, so updateTextColor
        // recolors just that one.
        TextView textView = super.createTextView(str, i);
        this.titleView = textView;
        textView.setSingleLine(true);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        updateTextColor();
        return this.titleView;
    }

    public boolean hasWords() {
        List<DiscoveryWord.Word> list = this.words;
        return (list == null || list.isEmpty()) ? false : true;
    }

    /**
     * Does nothing until a text view exists; a flag set through setIsMiniVideoPageSelected takes
     * effect only on the next call here or on the next created view.
     */
    public void updateTextColor() {
        TextView textView = this.titleView;
        if (textView != null && !this.miniVideoPageSelected) {
            textView.setTextColor(ResourcesCompat.getColor(SkinHelper.getSkinContext(getContext()).getResources(), R.color.CO3, null));
        } else if (textView != null && this.miniVideoPageSelected) {
            textView.setTextColor(ResourcesCompat.getColor(SkinHelper.getSkinContext(getContext()).getResources(), R.color.ignore_skin_changed_hint_text, null));
        }
    }

    public void setWords(List<DiscoveryWord.Word> list) {
        this.words = list;
        ArrayList arrayList = new ArrayList();
        List<DiscoveryWord.Word> list2 = this.words;
        if (list2 != null && !list2.isEmpty()) {
            for (DiscoveryWord.Word word : this.words) {
                // A new-search pre-word that has its pre-word object uses that object's query;
                // every other word, including a pre-word whose object is null, uses its show name.
                String query = (word.getType() != DiscoveryWord.Word.Type.NEW_SEARCH_PRE_WORD || word.getNewSearchPreWord() == null) ? word.getShowName() : word.getNewSearchPreWord().getQuery();
                if (!TextUtils.isEmpty(query)) {
                    arrayList.add(query);
                }
            }
        }
        // Empty strings are skipped, so a list whose words all yield empty text also falls back to
        // the placeholder.
        if (!arrayList.isEmpty()) {
            super.showNotices(arrayList);
            return;
        }
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add("搜索书名、作者");
        super.showNotices(arrayList2);
    }

    public boolean isNeedFlipping() {
        List<DiscoveryWord.Word> list = this.words;
        // Counts the raw words, not the shown strings, so two words with empty text still report
        // that flipping is needed.
        return list != null && list.size() >= 2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setIsMiniVideoPageSelected(boolean z) {
        this.miniVideoPageSelected = z;
    }
}
