package com.uc.application.novel.bookshelf.group;

/**
 * 编辑分组 UI 操作回调
 */
public interface ShelfGroupUiCallback {

}
