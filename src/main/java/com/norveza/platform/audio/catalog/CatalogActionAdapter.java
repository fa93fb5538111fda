package com.norveza.platform.audio.catalog;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.novel.platform.reader.catalog.webnovel.audio.CatalogActionCallback;

class CatalogActionAdapter implements CatalogActionCallback {
    final AudioCatalogPage owner;

    CatalogActionAdapter(AudioCatalogPage audioCatalogPage) {
        owner = audioCatalogPage;
    }

    @Override
    public void onItemSelected(ChapterInfo titleData) {
        if (owner.audioListener != null) {
            owner.audioListener.setVoice(titleData.getChapterUrl(), 0);
        }
    }

    @Override
    public void onClose() {
        owner.close();
    }
}
