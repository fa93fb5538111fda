/*
 * Creates novel UI pieces from a numeric tag: panels as NovelService with a marker, windows under
 * a parent NovelWindow, and menus by type for a host.
 */
package auth.sms;

import android.content.Context;

import com.uc.application.novel.views.AbstractNovelWindow;

import app.novel.controller.NovelController;
import app.novel.controller.NovelMarker;
import app.novel.controller.NovelWindow;
import app.novel.controller.NovelWindowHost;
import app.security.NovelService;

public interface WindowFactory {

    NovelService createPanel(int barTag, NovelMarker marker);

    AbstractNovelWindow createWindow(int barTag, Context context, NovelWindow parent);

    NovelController createMenu(int menuType, NovelWindowHost host);

}
