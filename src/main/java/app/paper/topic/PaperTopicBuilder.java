/*
 * Builds a TopicComposition from a PaperLayout: one TopicItem per layout item whose rectangle has
 * a nonzero width and height, positioned and sized from that rectangle. It also reports whether
 * every item in the layout is valid. Each public method first asks the static ISurgeon hook
 * whether it handles a given key and, if so, returns the hook's result in place of the local code.
 * Building has a second such check that can replace the whole composition step.
 */
package app.paper.topic;

import androidx.annotation.NonNull;

import topicrender.TopicComposition;
import topicrender.TopicItem;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;

import dimen.DimenUtil;

import paperlayout.PaperLayout;
import paperlayout.PaperLayoutItem;

public class PaperTopicBuilder {
    /**
     * Static hook consulted at the start of every method; while it does not support a key, the
     * local code runs.
     */
    private static transient ISurgeon $surgeonFlag;
    @NonNull
    private final PaperLayout layout;

    public PaperTopicBuilder(@NonNull PaperLayout layout) {
        this.layout = layout;
    }

    @NonNull
    public TopicComposition build() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (TopicComposition) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        PaperLayout layout = this.layout;
        // The size array holds the width at index 0 and the height at index 1.
        int[] iArr = layout.size;
        int width = iArr[0];
        int itemHeight = iArr[1];
        ISurgeon compositionSurgeon = $surgeonFlag;
        TopicComposition composition;
        // If the hook supports key 4, it produces the composition from the width, height and
        // layout, and no items are added here.
        if (InstrumentAPI.support(compositionSurgeon, "4")) {
            composition = (TopicComposition) compositionSurgeon.surgeon$dispatch("4", new Object[]{Integer.valueOf(width), Integer.valueOf(itemHeight), layout});
        } else {
            composition = new TopicComposition();
            composition.setSize(width, itemHeight);
            composition.setLayout(layout);
            // Counts only the items that are added, so ids stay consecutive: for items A, null and
            // B, A gets "0" and B gets "1".
            int index = 0;
            for (PaperLayoutItem layoutItem : layout.items) {
                // Null items and items with zero width or height are skipped, so the composition
                // can hold fewer items than the layout.
                if (layoutItem != null && layoutItem.getRect().width() != 0 && layoutItem.getRect().height() != 0) {
                    TopicItem topicItem = new TopicItem();
                    topicItem.setId("" + index);
                    topicItem.setSize(layoutItem.getRect().width(), layoutItem.getRect().height());
                    topicItem.setSelectIcon(R.drawable.paper_edit_topic_select_center, DimenUtil.dpToPx(12.0f));
                    topicItem.setReeditIcon(R.drawable.paper_edit_topic_reedit_icon, DimenUtil.dpToPx(12.0f), DimenUtil.dpToPx(20.0f));
                    topicItem.setX(layoutItem.getRect().left);
                    topicItem.setY(layoutItem.getRect().top);
                    // The item's valid flag and content come straight from the layout item, which
                    // is also attached for later lookup.
                    topicItem.setValid(layoutItem.isValid());
                    topicItem.setContent(layoutItem.getContent());
                    topicItem.setLayoutItem(layoutItem);
                    topicItem.setBorderWidth(DimenUtil.dpToPx(1.0f));
                    composition.addItem(topicItem);
                    index++;
                }
            }
        }
        return composition;
    }

    @NonNull
    public PaperLayout getLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (PaperLayout) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.layout;
    }

    public boolean areAllItemsValid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return ((Boolean) surgeon.surgeon$dispatch("3", new Object[]{this})).booleanValue();
        }
        PaperLayout layout = this.layout;
        // An empty layout counts as not valid, so an empty paper cannot pass.
        if (layout.items.isEmpty()) {
            return false;
        }
        boolean flag = true;
        for (PaperLayoutItem layoutItem : layout.items) {
            // Null items count as valid, and the loop visits every item with no early exit; e.g.
            // null then a valid item gives true, and one invalid item gives false.
            flag &= layoutItem == null || layoutItem.isValid();
        }
        return flag;
    }
}
