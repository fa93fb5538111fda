package com.alrivik.ui.base.controller;

import android.content.Intent;
import android.os.Message;

import com.alrivik.ui.base.environment.WindowEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns the feature controllers of one activity. The controller registrar, given this center as
 * its binder, binds message and notification ids to controller classes; a controller is made the
 * first time one of its ids
 * arrives and then lives until the activity exits. Messages go to the controller bound last to
 * the id; notifications go to every controller bound to it.
 */
public class ControllerCenter implements ControllerManager, UiController, WindowController {

    public enum ActivityStatus {
        START, RESUME, PAUSE, STOP, EXIT
    }

    private final WindowEnvironment mEnv;
    private final Map<Integer, Class<?>> mMessageBindings = new HashMap<>();
    private final Map<Integer, List<Class<?>>> mNotificationBindings = new HashMap<>();
    private final Map<Class<?>, AbstractController> mControllers = new LinkedHashMap<>();
    /** The bindings are made by the controller registrar, which gets this center as its binder. */
    public ControllerCenter(WindowEnvironment env) {
        mEnv = env;
    }

    @Override
    public void register(int[] messageIds, int[] notificationIds, Class<?> controllerClass) {
        bind(messageIds, notificationIds, controllerClass);
    }

    private synchronized void bind(int[] messageIds, int[] notificationIds,
                                   Class<?> controllerClass) {
        if (controllerClass == null) {
            return;
        }
        if (messageIds != null) {
            for (int id : messageIds) {
                mMessageBindings.put(id, controllerClass);
            }
        }
        if (notificationIds != null) {
            for (int id : notificationIds) {
                List<Class<?>> list = mNotificationBindings.get(id);
                if (list == null) {
                    list = new ArrayList<>();
                    mNotificationBindings.put(id, list);
                }
                if (!list.contains(controllerClass)) {
                    list.add(controllerClass);
                }
            }
        }
    }

    /** Whether some controller takes message {@code id}. */
    public synchronized boolean hasMessageHandler(int id) {
        return mMessageBindings.containsKey(id);
    }

    /** Hands message {@code id} to its controller; false when no controller takes it. */
    public boolean handleMessage(int id, Message msg) {
        Class<?> cls;
        synchronized (this) {
            cls = mMessageBindings.get(id);
        }
        AbstractController controller = obtain(cls);
        if (controller == null) {
            return false;
        }
        controller.onMessage(id, msg);
        return true;
    }

    /** Hands notification {@code id} to every controller bound to it. */
    public void handleNotification(int id, Message msg) {
        List<Class<?>> classes;
        synchronized (this) {
            List<Class<?>> list = mNotificationBindings.get(id);
            classes = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (Class<?> cls : classes) {
            AbstractController controller = obtain(cls);
            if (controller != null) {
                controller.onNotification(id, msg);
            }
        }
    }

    private AbstractController obtain(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        AbstractController controller;
        synchronized (this) {
            controller = mControllers.get(cls);
            if (controller == null) {
                if (!AbstractController.class.isAssignableFrom(cls)) {
                    throw new IllegalStateException(cls.getName() + " is no controller");
                }
                try {
                    controller = (AbstractController) cls.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create controller " + cls.getName(), e);
                }
                mControllers.put(cls, controller);
            }
        }
        controller.attach(mEnv);
        return controller;
    }

    private synchronized List<AbstractController> created() {
        return new ArrayList<>(mControllers.values());
    }

    public void notifyActivityStatus(ActivityStatus status) {
        for (AbstractController c : created()) {
            switch (status) {
                case START:
                    c.onStart();
                    break;
                case RESUME:
                    c.onResume();
                    break;
                case PAUSE:
                    c.onPause();
                    break;
                case STOP:
                    c.onStop();
                    break;
                case EXIT:
                    c.onDestroy();
                    break;
                default:
                    break;
            }
        }
        if (status == ActivityStatus.EXIT) {
            synchronized (this) {
                mControllers.clear();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AbstractController c : created()) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (AbstractController c : created()) {
            c.onWindowFocusChanged(hasFocus);
        }
    }
}
