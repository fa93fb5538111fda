package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.scan.model.PaperPageNode;
import logging.Logger2;

/**
 * Hears how a capture task goes: started, pages taken, page list changed, pages confirmed, or
 * ended without a result.
 * <p>
 * Each of these events is known under several names, depending on the screen that reports it or
 * listens to it. An implementation overrides the one name it knows; a call made under any other
 * name of the same event reaches that override.
 */
public interface EditTaskCallback extends IMultiTakePicListener {
    // ---- The capture task has started. ----
    default void onTaskStart() {
        Router.route(this, Router.START, "onTaskStart");
    }

    default void onStart() {
        Router.route(this, Router.START, "onStart");
    }

    // ---- The capture task ended without a result (closed, cancelled or released). ----
    default void finish() {
        Router.route(this, Router.FINISH, "finish");
    }

    default void onExit() {
        Router.route(this, Router.FINISH, "onExit");
    }

    default void onDismiss() {
        Router.route(this, Router.FINISH, "onDismiss");
    }

    default void onDiscard() {
        Router.route(this, Router.FINISH, "onDiscard");
    }

    default void onCancel() {
        Router.route(this, Router.FINISH, "onCancel");
    }

    default void onTaskCancel() {
        Router.route(this, Router.FINISH, "onTaskCancel");
    }

    default void onStateReset() {
        Router.route(this, Router.FINISH, "onStateReset");
    }

    default void onRelease() {
        Router.route(this, Router.FINISH, "onRelease");
    }

    default void onWindowExit() {
        Router.route(this, Router.FINISH, "onWindowExit");
    }

    default void onReset() {
        Router.route(this, Router.FINISH, "onReset");
    }

    // ---- The user confirmed the captured pages; {@code source} names where they came from. ----
    default void onResultsReady2(List<PaperPageNode> pages, String source) {
        Router.route(this, Router.RESULTS, "onResultsReady2", pages, source);
    }

    default void onPhotosConfirmed(List<PaperPageNode> pages, String source) {
        Router.route(this, Router.RESULTS, "onPhotosConfirmed", pages, source);
    }

    default void onImagesReady(List<PaperPageNode> pages, String source) {
        Router.route(this, Router.RESULTS, "onImagesReady", pages, source);
    }

    default void onImagesAdded(List<PaperPageNode> pages, String source) {
        Router.route(this, Router.RESULTS, "onImagesAdded", pages, source);
    }

    default void onSubmit(List<PaperPageNode> pages, String source) {
        Router.route(this, Router.RESULTS, "onSubmit", pages, source);
    }

    default void onComplete(List<PaperPageNode> pages, String source) {
        Router.route(this, Router.RESULTS, "onComplete", pages, source);
    }

    default void onTaskComplete(List<PaperPageNode> pages, String source) {
        Router.route(this, Router.RESULTS, "onTaskComplete", pages, source);
    }

    default void onListUpdated(List<PaperPageNode> pages, String source) {
        Router.route(this, Router.RESULTS, "onListUpdated", pages, source);
    }

    default void onResult(List<PaperPageNode> pages, String source) {
        Router.route(this, Router.RESULTS, "onResult", pages, source);
    }

    default void onAllPictureFinish(List<PaperPageNode> pages, String source) {
        Router.route(this, Router.RESULTS, "onAllPictureFinish", pages, source);
    }

    @Override
    default void onTakePicFinish(List<PaperPageNode> pages, String source) {
        Router.route(this, Router.RESULTS, "onTakePicFinish", pages, source);
    }

    // ---- One page was taken or picked. ----
    default void onItemAdded(PaperPageNode page) {
        Router.route(this, Router.ITEM, "onItemAdded", page);
    }

    default void onPhotoAdded(PaperPageNode page) {
        Router.route(this, Router.ITEM, "onPhotoAdded", page);
    }

    default void onShoot(PaperPageNode page) {
        Router.route(this, Router.ITEM, "onShoot", page);
    }

    default void onShootImage(PaperPageNode page) {
        Router.route(this, Router.ITEM, "onShootImage", page);
    }

    default void onSelect(PaperPageNode page) {
        Router.route(this, Router.ITEM, "onSelect", page);
    }

    default void onItemSelected(PaperPageNode page) {
        Router.route(this, Router.ITEM, "onItemSelected", page);
    }

    default void onPageProcessed(PaperPageNode page) {
        Router.route(this, Router.ITEM, "onPageProcessed", page);
    }

    default void onPageAdded(PaperPageNode page) {
        Router.route(this, Router.ITEM, "onPageAdded", page);
    }

    default void addItem(PaperPageNode page) {
        Router.route(this, Router.ITEM, "addItem", page);
    }

    default void onSinglePicture(PaperPageNode page) {
        Router.route(this, Router.ITEM, "onSinglePicture", page);
    }

    default void onItemDeleted(PaperPageNode page) {
        Router.route(this, Router.ITEM, "onItemDeleted", page);
    }

    // ---- The list of captured pages changed. ----
    default void onItemsUpdated(List<PaperPageNode> pages) {
        Router.route(this, Router.ITEMS, "onItemsUpdated", pages);
    }

    default void onPhotosAdded(List<PaperPageNode> pages) {
        Router.route(this, Router.ITEMS, "onPhotosAdded", pages);
    }

    default void onPhotosPicked(List<PaperPageNode> pages) {
        Router.route(this, Router.ITEMS, "onPhotosPicked", pages);
    }

    default void onPickPhotos(List<PaperPageNode> pages) {
        Router.route(this, Router.ITEMS, "onPickPhotos", pages);
    }

    default void onListChanged(List<PaperPageNode> pages) {
        Router.route(this, Router.ITEMS, "onListChanged", pages);
    }

    default void onPagesProcessed(List<PaperPageNode> pages) {
        Router.route(this, Router.ITEMS, "onPagesProcessed", pages);
    }

    default void onPagesAdded(List<PaperPageNode> pages) {
        Router.route(this, Router.ITEMS, "onPagesAdded", pages);
    }

    default void addItems(List<PaperPageNode> pages) {
        Router.route(this, Router.ITEMS, "addItems", pages);
    }

    default void onPicturesUpdate(List<PaperPageNode> pages) {
        Router.route(this, Router.ITEMS, "onPicturesUpdate", pages);
    }

    default void onItemsDeleted(List<PaperPageNode> pages) {
        Router.route(this, Router.ITEMS, "onItemsDeleted", pages);
    }

    /**
     * Passes an event called under one name on to the name of the same event that the
     * implementation overrides. Nothing happens when it overrides none of them.
     */
    final class Router {
        static final Group START = new Group(new String[]{"onTaskStart", "onStart"}, new Class<?>[]{});
        static final Group FINISH = new Group(new String[]{"finish", "onExit", "onDismiss", "onDiscard", "onCancel", "onTaskCancel", "onStateReset", "onRelease", "onWindowExit", "onReset"}, new Class<?>[]{});
        static final Group RESULTS = new Group(new String[]{"onResultsReady2", "onPhotosConfirmed", "onImagesReady", "onImagesAdded", "onSubmit", "onComplete", "onTaskComplete", "onListUpdated", "onResult", "onAllPictureFinish", "onTakePicFinish"}, new Class<?>[]{List.class, String.class});
        static final Group ITEM = new Group(new String[]{"onItemAdded", "onPhotoAdded", "onShoot", "onShootImage", "onSelect", "onItemSelected", "onPageProcessed", "onPageAdded", "addItem", "onSinglePicture", "onItemDeleted"}, new Class<?>[]{PaperPageNode.class});
        static final Group ITEMS = new Group(new String[]{"onItemsUpdated", "onPhotosAdded", "onPhotosPicked", "onPickPhotos", "onListChanged", "onPagesProcessed", "onPagesAdded", "addItems", "onPicturesUpdate", "onItemsDeleted"}, new Class<?>[]{List.class});

        private static final ConcurrentHashMap<Class<?>, ConcurrentHashMap<Group, Method>> TARGETS = new ConcurrentHashMap<>();
        private static final Method NONE;

        static {
            try {
                NONE = Object.class.getMethod("toString");
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }

        private Router() {
        }

        static final class Group {
            final String[] names;
            final Class<?>[] parameterTypes;

            Group(String[] names, Class<?>[] parameterTypes) {
                this.names = names;
                this.parameterTypes = parameterTypes;
            }
        }

        static void route(@NonNull EditTaskCallback callback, @NonNull Group group, @NonNull String calledName, Object... args) {
            Method target = findTarget(callback.getClass(), group);
            if (target == NONE || target.getName().equals(calledName)) {
                return;
            }
            try {
                target.invoke(callback, args);
            } catch (ReflectiveOperationException e) {
                Logger2.error("EditTaskCallback: " + calledName + " -> " + target.getName() + " failed", e);
            }
        }

        /** The first name of the group that the class overrides, or NONE. */
        private static Method findTarget(Class<?> type, Group group) {
            ConcurrentHashMap<Group, Method> byGroup = TARGETS.get(type);
            if (byGroup == null) {
                byGroup = new ConcurrentHashMap<>();
                ConcurrentHashMap<Group, Method> previous = TARGETS.putIfAbsent(type, byGroup);
                if (previous != null) {
                    byGroup = previous;
                }
            }
            Method cached = byGroup.get(group);
            if (cached != null) {
                return cached;
            }
            Method found = NONE;
            for (String name : group.names) {
                try {
                    Method method = type.getMethod(name, group.parameterTypes);
                    if (method.getDeclaringClass() != EditTaskCallback.class) {
                        method.setAccessible(true);
                        found = method;
                        break;
                    }
                } catch (NoSuchMethodException ignored) {
                    // this name is not declared for the group's parameters
                }
            }
            byGroup.put(group, found);
            return found;
        }
    }
}
