package com.uc.quark.utils;

/**
 * Thread helpers of the download library. Its tasks run through
 * {@link com.ucweb.common.util.thread.ThreadManager}.
 */
public final class QuarkThreadManager {
    private QuarkThreadManager() {
    }

    /**
     * A task that carries one argument, which can be replaced until it runs (for example the
     * newest progress value). a() reads the argument, b() sets it.
     */
    public abstract static class RunnableEx extends com.ucweb.common.util.thread.ThreadManager.RunnableEx<Object> {
        public Object a() {
            return getArg();
        }

        public void b(Object arg) {
            setArg(arg);
        }
    }
}
