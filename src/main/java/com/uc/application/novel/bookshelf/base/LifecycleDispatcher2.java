/*
 * Sends each BookShelfLifecycle callback to a list of child lifecycles, in the order they were
 * added. Because it is a BookShelfLifecycle itself, dispatchers can be nested. Pages and the
 * adapter add and remove children as views come and go. Children live in an ArrayList, so a child
 * added twice is notified twice.
 */
package com.uc.application.novel.bookshelf.base;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher2 implements BookShelfLifecycle {

    private final List<BookShelfLifecycle> children;

    public LifecycleDispatcher2() {
        this.children = new ArrayList<>();
    }

    public void addChild(BookShelfLifecycle lifecycle) {
        if (lifecycle != null) {
            children.add(lifecycle);
        }
    }

    public void clearChildren() {
        children.clear();
    }

    public void removeChild(BookShelfLifecycle lifecycle) {
        // Removes one occurrence, matched by equals; removing a child that was never added does
        // nothing.
        if (lifecycle != null) {
            children.remove(lifecycle);
        }
    }

    @Override
    public void onAccountLogin(String s) {
        for (BookShelfLifecycle lifecycle : children) {
            lifecycle.onAccountLogin(s);
        }
    }

    @Override
    public void onAccountLogout() {
        for (BookShelfLifecycle lifecycle : children) {
            lifecycle.onAccountLogout();
        }
    }

    @Override
    public void onCreate() {
        for (BookShelfLifecycle lifecycle : children) {
            lifecycle.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        for (BookShelfLifecycle lifecycle : children) {
            lifecycle.onDestroy();
        }
        // Clearing after notifying leaves a destroyed dispatcher with no children until new ones
        // are added.
        clearChildren();
    }

    @Override
    public void onPause() {
        for (BookShelfLifecycle lifecycle : children) {
            lifecycle.onPause();
        }
    }

    @Override
    public void onResume() {
        for (BookShelfLifecycle lifecycle : children) {
            lifecycle.onResume();
        }
    }

    @Override
    public void onSqAccountChanged(@NonNull String s, @NonNull String s1) {
        for (BookShelfLifecycle lifecycle : children) {
            lifecycle.onSqAccountChanged(s, s1);
        }
    }

    @Override
    public void onStart() {
        for (BookShelfLifecycle lifecycle : children) {
            lifecycle.onStart();
        }
    }

    @Override
    public void onStop() {
        for (BookShelfLifecycle lifecycle : children) {
            lifecycle.onStop();
        }
    }

    @Override
    public void onSkinUpdate() {
        for (BookShelfLifecycle lifecycle : children) {
            lifecycle.onSkinUpdate();
        }
    }
}
