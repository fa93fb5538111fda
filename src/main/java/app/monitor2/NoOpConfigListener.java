/*
 * Singleton for the analytics config callback whose b method ignores both arguments. The static
 * initializer creates the instance when the class is initialized, before any outside call to
 * getInstance. The double-checked null test therefore finds it already set and returns that one
 * object.
 */
package app.monitor2;

@Deprecated
public class NoOpConfigListener implements com.alibaba.analytics.core.config.d_2.a_2 {
    private static NoOpConfigListener mListener;

    private NoOpConfigListener() {
    }

    public static NoOpConfigListener getInstance() {
        if (NoOpConfigListener.mListener == null) {
            synchronized (NoOpConfigListener.class) {
                if (NoOpConfigListener.mListener == null) {
                    NoOpConfigListener.mListener = new NoOpConfigListener();
                }
            }
        }
        return NoOpConfigListener.mListener;
    }

    @Override
    public void b(String s, String s2) {
    }

    static {
        NoOpConfigListener.mListener = new NoOpConfigListener();
    }
}
