/*
 * Fades ImageStudioPickerWindow's hint layout in as the RecyclerView scrolls: hidden up to 78dp of
 * scroll offset, fully opaque from 112dp on, and linear in between. AlphaGatedClickListener reads
 * the same alpha to decide whether a tap on the hint counts.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import util.DimenUtil;

public class TitleAlphaScrollListener extends RecyclerView.OnScrollListener {
    private static transient ISurgeon $surgeonFlag;

    final ImageStudioPickerWindow pickerWindow;

    TitleAlphaScrollListener(ImageStudioPickerWindow pickerWindow) {
        this.pickerWindow = pickerWindow;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, recyclerView, Integer.valueOf(dx), Integer.valueOf(dy)});
            return;
        }
        super.onScrolled(recyclerView, dx, dy);
        // Both thresholds are recomputed on every scroll event; offset, range and height from
        // RecyclerView are all in pixels, matching dpToPx's result.
        int startScrollY = DimenUtil.dpToPx(78.0F);
        int stopScrollY = DimenUtil.dpToPx(112.0F);
        int scrollY = recyclerView.computeVerticalScrollOffset();
        int scrollRange = recyclerView.computeVerticalScrollRange();
        int bottomHeight = recyclerView.getHeight();

        // When the content is shorter than the view it cannot scroll, so the hint stays hidden
        // whatever the offset.
        if (scrollRange < bottomHeight) {
            ImageStudioPickerWindow.getHintLayout(pickerWindow).setAlpha(0f);
            return;
        }
        if (scrollY <= startScrollY) {
            ImageStudioPickerWindow.getHintLayout(pickerWindow).setAlpha(0f);
            return;
        }
        if (scrollY >= stopScrollY) {
            ImageStudioPickerWindow.getHintLayout(pickerWindow).setAlpha(1f);
            return;
        }
        // fade in linearly between the two scroll offsets
        float alpha = (scrollY - startScrollY) / (float) (stopScrollY - startScrollY);
        // Example: if dpToPx returns 234 and 336, scrollY 285 gives (285 - 234) / 102 = 0.5; the
        // float cast keeps this from truncating to 0, and the 0.7 click gate needs scrollY above
        // 305.
        ImageStudioPickerWindow.getHintLayout(pickerWindow).setAlpha(alpha);
    }
}
