/*
 * Keeps a process-wide registry of NewFlutterViewWrapper instances held through weak references,
 * so the registry itself never keeps a wrapper alive. The single instance is built by the holder
 * class on the first getInstance call, and its constructor registers the JS API bridge and
 * initializes the web core before any wrapper is created. Both create methods build a wrapper,
 * prune cleared references, record the new one and queue a background preload for the page name.
 * Event dispatch prunes and sends directly on the main looper, and otherwise posts that same work
 * to the UI thread queue.
 */
package com.alrivik.feature.flutter;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.bririlin.flutter.NewFlutterImp;
import com.bririlin.flutter.method.jsspi.FlutterJsApiAdapter;
import com.uc.base.module.service.ServiceLocator;
import com.alrivik.webcore.WebCoreInit;
import com.ucweb.common.util.thread.ThreadManager;
import calratro.FlutterEventSender;
import flutterpreload.PreloadTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description:
 * FlutterViewManager 负责管理 NewFlutterViewWrapper
 */
public class FlutterViewManager {
    /**
     * The copy-on-write list lets pruning and lookups from different threads iterate without
     * locking, at the cost of copying the array on each write.
     */
    private CopyOnWriteArrayList<WeakReference<NewFlutterViewWrapper>> wrappers;

    /**
     * Package-private and taking a marker that is never read, so outside code reaches the instance
     * through getInstance, whose holder passes null.
     */
    FlutterViewManager(ManagerMarker marker) {
        wrappers = new CopyOnWriteArrayList<>();

        //初始化通用FlutterJsApiBridge
        ServiceLocator.register(FlutterJsApiAdapter.class, new FlutterJsApiBridge());
        //初始化webcore
        WebCoreInit.init();
    }

    private void removeClearedWrappers() {
        CopyOnWriteArrayList<WeakReference<NewFlutterViewWrapper>> thisWrappers = wrappers;

        // Walks backwards so removing index i does not shift entries still to be visited; with
        // size 3, removing index 2 leaves indices 0 and 1 in place.
        for (int i = thisWrappers.size() - 1; i >= 0; --i) {
            WeakReference<NewFlutterViewWrapper> wrapper = thisWrappers.get(i);
            if (wrapper != null && wrapper.get() == null) {
                thisWrappers.remove(i);
            }
        }
    }

    public static FlutterViewManager getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        static FlutterViewManager instance = new FlutterViewManager(null);
    }

    public NewFlutterViewWrapper createWrapper(
            AppCompatActivity activity,
            String pageName,
            NewFlutterImp.FinishCallback callback,
            boolean enablePageDataRef) {
        // Passes an empty extra; otherwise the same steps as createWrapperWithExtra.
        NewFlutterViewWrapper wrapper = new NewFlutterViewWrapper(activity, pageName, callback, enablePageDataRef, "");
        removeClearedWrappers();
        wrappers.add(new WeakReference<>(wrapper));
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new PreloadTask(pageName));
        return wrapper;
    }

    public NewFlutterViewWrapper createWrapperWithExtra(
            AppCompatActivity activity,
            String pageName,
            NewFlutterImp.FinishCallback callback,
            boolean enablePageDataRef,
            String extra) {
        NewFlutterViewWrapper wrapper = new NewFlutterViewWrapper(activity, pageName, callback, enablePageDataRef, extra);
        removeClearedWrappers();
        wrappers.add(new WeakReference<>(wrapper));
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new PreloadTask(pageName));
        return wrapper;
    }

    public void removeWrapper(NewFlutterViewWrapper wrapper) {
        CopyOnWriteArrayList<WeakReference<NewFlutterViewWrapper>> thisWrappers = wrappers;

        for (int i = thisWrappers.size() - 1; i >= 0; --i) {
            WeakReference<NewFlutterViewWrapper> wrapperRef = thisWrappers.get(i);
            // Compares by identity and stops at the first match, so one registration of a given
            // wrapper is removed per call.
            if (wrapperRef != null && wrapperRef.get() == wrapper) {
                thisWrappers.remove(i);
                break;
            }
        }
    }

    public void dispatchEventSafely(String eventName, String eventArgs) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // 不在主线程，投递到线程队列中处理
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                // 移除已被回收的wrapper
                removeClearedWrappers();
                // 发送事件
                FlutterEventSender.getInstance().sendEvent(eventName, eventArgs);
            });
        } else {
            // 主线程直接处理wrapper
            // 移除已被回收的wrapper
            removeClearedWrappers();
            // 发送事件
            FlutterEventSender.getInstance().sendEvent(eventName, eventArgs);
        }
    }

}
