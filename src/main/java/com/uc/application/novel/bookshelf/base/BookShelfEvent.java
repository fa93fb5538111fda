package com.uc.application.novel.bookshelf.base;

/**
 * An event dispatched through the bookshelf (a {@link BookKey}, a keyed {@link NamedValue}, a
 * bookshelf entry): handlers tell the kinds apart by type.
 */
public interface BookShelfEvent {
}
