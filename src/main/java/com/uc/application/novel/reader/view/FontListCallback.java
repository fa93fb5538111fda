/*
 * Receives the loaded font list from FontManager and shows the current font in the owner panel's
 * font block. For each downloaded entry, the block shows either the font name in the default
 * typeface and bold style, or the font type drawn with FontManager's current typeface.
 */
package com.uc.application.novel.reader.view;

import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.setting.FontInfoBean;
import com.norveza.ui.component.setting.font.FontInfo;
import com.norveza.ui.component.setting.font.FontManager;

import java.util.List;

class FontListCallback implements FontManager.FontLoadCallback {
    /**
     * The panel whose font block is updated; the block is fetched through the panel's static
     * getFontBlock accessor on every write.
     */
    final QuarkBottomSettingSecondViewFont owner;

    FontListCallback(QuarkBottomSettingSecondViewFont quarkBottomSettingSecondViewFont) {
        this.owner = quarkBottomSettingSecondViewFont;
    }

    // com.norveza.ui.component.setting.font.FontManager.FontLoadCallback接口
    @Override
    public void onFontListLoaded(List<FontInfoBean> fonts) {
        // A null or empty list leaves the block unchanged.
        if (fonts != null && !fonts.isEmpty()) {
            for (FontInfoBean font : fonts) {
                // Every downloaded entry writes to the same block, so when several are downloaded
                // the last one in list order is what stays shown.
                if (font.isDownloaded()) {
                    // Uses the plain name and default typeface when the entry has no type or
                    // FontManager has no current typeface, so a missing typeface is not applied.
                    if (TextUtils.isEmpty(font.getFontType()) || FontManager.getInstance().getCurrentTypeface() == null) {
                        QuarkBottomSettingSecondViewFont.getFontBlock(owner).setContent(font.getFontName());
                        QuarkBottomSettingSecondViewFont.getFontBlock(owner).setTypeface(Typeface.DEFAULT);
                        QuarkBottomSettingSecondViewFont.getFontBlock(owner).setTextAppearance(R.style.BoldTextViewStyle);
                    } else {
                        QuarkBottomSettingSecondViewFont.getFontBlock(owner).setContent(font.getFontType());
                        QuarkBottomSettingSecondViewFont.getFontBlock(owner).setTypeface(FontManager.getInstance().getCurrentTypeface());
                    }
                }
            }
        }
    }

    /**
     * Empty body: fonts that still need downloading do not change the block.
     */
    @Override
    public void onFontNeedsDownload(@NonNull FontInfo font) {

    }
}
