/*
 * Supplies the reader renderer's color filter from the current app skin: a lighting filter built
 * from ReaderColors' filter color when the night skin is active, and null otherwise.
 */
package com.norveza.android.reader;

import android.graphics.ColorFilter;

import appcontext.AppContextHolder;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.novel.platform.reader.setting.DalmeRiaSettings;
import com.norveza.platform.skin.SkinHelper;
import readercore.ReaderRenderer;
import app.skin2.SkinUtils;

class SkinColorFilterProvider implements ReaderRenderer.ColorFilterProvider {
    final WxReaderPresenter presenter;

    SkinColorFilterProvider(WxReaderPresenter wxReaderPresenter) {
        this.presenter = wxReaderPresenter;
    }

    @Override
    public ColorFilter getColorFilter() {
        ((DalmeRiaSettings) this.presenter.settings).getClass();
        if (SkinUtils.isNightSkin(AppContextHolder.getAppContext())) {
            return SkinHelper.createLightingFilter(ReaderColors.getFilterColor());
        }
        // Skins that are not night skins get no filter object.
        return null;
    }
}
