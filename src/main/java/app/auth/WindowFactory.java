/*
 * Builds novel UI pieces by integer type: a NovelService panel, a NovelController dialog, or a
 * window that also needs a Context. Each is configured by its own parameter object.
 */
package app.auth;

import android.content.Context;

import com.uc.application.novel.views.AbstractNovelWindow;

import novelwindow.NovelController;
import novelwindow.NovelControllerParams;
import novelwindow.NovelServiceParams;
import novelwindow.NovelWindowParams;
import app.security.NovelService;

public interface WindowFactory {
    NovelService createPanel(int type, NovelServiceParams params);

    NovelController createDialog(int type, NovelControllerParams params);

    AbstractNovelWindow createWindow(int type, Context context, NovelWindowParams params);
}
