/*
 * Creates novel UI pieces by numeric type code. createWindow, createDialog and createPanel each
 * switch on the code and return null for any code they do not know. The sdcard import feature
 * supplies one of each kind, and createDialog also builds the DalraBexCompletionController.
 */
package app.feature;

import android.content.Context;

import com.uc.application.novel.sdcard.NovelSdcardImportController;
import com.uc.application.novel.sdcard.NovelSdcardImportService;
import com.uc.application.novel.sdcard.view.NovelSdcardImportWindow;
import com.uc.application.novel.views.AbstractNovelWindow;

import app.auth.WindowFactory;

public class NovelViewFactory implements WindowFactory {
    
    @Override
    public AbstractNovelWindow createWindow(int type, Context context,
                                            novelwindow.NovelWindowParams params) {
        // Only 1281 gives a window: the sdcard import window, built with the caller's context and
        // params.
        switch (type) {
            case 1281:
                NovelSdcardImportWindow window = new NovelSdcardImportWindow(context, params);
                return window;
            default:
                return null;
        }
    }

    
    @Override
    public novelwindow.NovelController createDialog(int type,
                                        novelwindow.NovelControllerParams params) {
        // 80 and 81 are the only dialog codes. Each method has its own code set, so a code valid
        // here returns null from the other two.
        switch (type) {
            case 80:
                return new novelui.DalraBexCompletionController(params);
            case 81:
                NovelSdcardImportController controller = new NovelSdcardImportController(params);
                return controller;
            default:
                return null;
        }
    }

    
    @Override
    public app.security.NovelService createPanel(int type,
                                        novelwindow.NovelServiceParams params) {
        switch (type) {
            case 20481:
                NovelSdcardImportService service = new NovelSdcardImportService(params);
                return service;

            default:
                return null;
        }
    }
}
