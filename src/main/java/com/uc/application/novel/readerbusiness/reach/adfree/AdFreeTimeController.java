/*
 * Decides whether the ad-free time feature runs for the open book and sets it up. start() returns
 * early for excluded book types, VIP users and enabled audio. Otherwise it builds one
 * AdFreeTimeModel, gives it a callback host, and registers the start and end reach listeners,
 * which share that model. It then refreshes the model's time on every call, and release() passes
 * teardown to the model.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.content.Context;

import com.norveza.platform.reach.ReachManager;
import com.uc.application.novel.model.domain.Book;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;
import com.uc.application.novel.service.NovelAccountBussiness;

import reader.business.ReaderBusinessController;

public class AdFreeTimeController {
    private Context context;
    private AdFreeTimeModel model;
    private ReaderBusinessController dataSource;

    public AdFreeTimeController(Context context, ReaderBusinessController dataSource) {
        this.dataSource = dataSource;
        this.context = context;
    }

    /**
     * Package-level accessor for the private data source.
     */
    static ReaderBusinessController getDataSource(AdFreeTimeController controller) {
        return controller.dataSource;
    }

    public void release() {
        // The field is left set after release, so a later start() refreshes the same model instead
        // of building a new one.
        if (this.model != null) {
            this.model.release();
        }
    }

    public void start() {
        Book book = this.dataSource.getBook();
        // These book types do not take part in the ad-free time feature
        if (book != null && (book.getType() == 3 || book.getType() == 6 || book.getType() == 66 || book.getType() == 2)) {
            return;
        }
        if (NovelAccountBussiness.getInstance().isVip()) {
            return;
        }
        boolean audioEnabled = TtsSpeakerHelper.isAudioEnabled();
        if (audioEnabled) {
            return;
        }
        // The model is built only once and only when a book exists; with a null book the type
        // check above passes, but nothing is created or refreshed.
        if (this.dataSource.getBook() != null && this.model == null) {
            this.model = new AdFreeTimeModel(this.dataSource);
            AdFreeTimeCallback reader = new AdFreeTimeCallback(this);
            this.model.init(this.context, reader);
            ReachManager.registerProcessor("QuarkReadPageTaskPopup", new StartAdFreeReachListener(this.model));
            ReachManager.registerProcessor("QuarkSolreTecTimeEndPopup", new EndAdFreeReachListener(this.model));
        }

        if (this.model != null) {
            this.model.refreshAdFreeTime();
        }

    }
}
