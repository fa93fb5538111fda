package com.norveza.platform.audio.catalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.catalog.webnovel.audio.WebNovelAudioCatalogView;
import com.norveza.platform.offline.TtsPlayerDataProvider;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerListener;

import app.audio.player.AudioFunctionListener;
import model.CatalogInfo;
import dialog.BaseDialog;

import java.util.List;

public class AudioCatalogPage extends BaseDialog {

    private Context hostContext;
    private ReadBookInfo bookInfo;
    AudioFunctionListener audioListener;
    private List<CatalogInfo> catalogInfos;

    public AudioCatalogPage(Context context, AudioFunctionListener audioFunctionListener, ReadBookInfo info, List<CatalogInfo> list) {
        super(context, 4);
        setTitleVisible(false);
        setCloseVisible(false);
        hostContext = context;
        bookInfo = info;
        audioListener = audioFunctionListener;
        catalogInfos = list;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        if (ReaderStatUtils.isWebNovel(bookInfo)) {
            WebNovelAudioCatalogView view = new WebNovelAudioCatalogView(hostContext);
            view.setCatalogActionCallback(new CatalogActionAdapter(this));
            PlayerListener listener = AudioManager2.getInstance().getCallback();
            if (listener != null && listener instanceof TtsPlayerDataProvider) {
                view.attachReader(((TtsPlayerDataProvider) listener).getDalmeRia());
            }
            return view;
        }
        AudioBookCatalogView view = new AudioBookCatalogView(hostContext);
        view.setReadBookInfo(bookInfo);
        view.setAudioFunctionListener(audioListener);
        view.setOnClickCloseListener(new CatalogCloseListener(this));
        view.setCatalogInfoList(catalogInfos);
        view.bindData();

        return view;
    }

}
