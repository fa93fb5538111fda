/*
 * Factory that maps integer ids to sd-card import objects for the novel module. One panel id, one
 * window id and two menu ids yield instances, and any other id yields null. Each method first lets
 * the surgeon dispatcher answer under its own id when supported, boxing the int argument for it.
 */
package app.novel.bridge;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.sdcard.NovelSdcardImportController;
import com.uc.application.novel.sdcard.NovelSdcardImportService;
import com.uc.application.novel.sdcard.view.NovelSdcardImportWindow;
import com.uc.application.novel.views.AbstractNovelWindow;

import app.novel.controller.NovelController;
import app.novel.controller.NovelMarker;
import app.novel.controller.NovelWindow;
import app.novel.controller.NovelWindowHost;
import app.security.NovelService;
import auth.sms.WindowFactory;
import dalmeria.ReaderMessageHandler;

public class NovelViewFactory implements WindowFactory {
    private static transient ISurgeon $surgeonFlag;

    @Override // auth.sms.WindowFactory
    public NovelService createPanel(int i, NovelMarker novelMarker) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (NovelService) iSurgeon.surgeon$dispatch("3", new Object[]{this, Integer.valueOf(i), novelMarker});
        } else if (i != 20481) {
            // Callers get null for any unknown id, so they must check the result.
            return null;
        } else {
            return new NovelSdcardImportService(novelMarker);
        }
    }

    @Override // auth.sms.WindowFactory
    public AbstractNovelWindow createWindow(int i, Context context, NovelWindow novelWindow) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (AbstractNovelWindow) iSurgeon.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(i), context, novelWindow});
        } else if (i != 1281) {
            return null;
        } else {
            return new NovelSdcardImportWindow(context, novelWindow);
        }
    }

    @Override // auth.sms.WindowFactory
    public NovelController createMenu(int i, NovelWindowHost novelWindowHost) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (NovelController) iSurgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(i), novelWindowHost});
        } else if (i == 80) {
            return new ReaderMessageHandler(novelWindowHost);
        } else {
            if (i != 81) {
                return null;
            }
            return new NovelSdcardImportController(novelWindowHost);
        }
    }
}
