package com.uc.application.novel.bookshelf.base;

import com.alrivik.ui.widget.ViewLifecycle;

import b60.SkinAware;

import account.listener.SqAccountListener;

/**
 * 书架生命周期接口
 */
public interface BookShelfLifecycle extends ViewLifecycle, SqAccountListener, SkinAware {
}
