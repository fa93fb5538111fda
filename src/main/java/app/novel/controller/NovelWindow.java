package app.novel.controller;

import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

public interface NovelWindow extends WindowCallbacks {
}
