package incognito;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the parts that may hold back leaving incognito (no-trace) mode whether they do. A part
 * registers an interceptor; with none registered, leaving is never held back.
 */
public final class IncognitoExitChecker {

    /** A part that may hold back leaving incognito mode. */
    public interface ExitInterceptor {
        /** True when this part holds back leaving; flag is the caller's flag, handed on as is. */
        boolean intercept(boolean flag);
    }

    private static final IncognitoExitChecker INSTANCE = new IncognitoExitChecker();

    private final CopyOnWriteArrayList<ExitInterceptor> interceptors = new CopyOnWriteArrayList<>();

    private IncognitoExitChecker() {
    }

    public static IncognitoExitChecker getInstance() {
        return INSTANCE;
    }

    public void addInterceptor(ExitInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.addIfAbsent(interceptor);
        }
    }

    public void removeInterceptor(ExitInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    /** True when a registered part holds back leaving incognito mode. */
    public boolean shouldIntercept(boolean flag) {
        for (ExitInterceptor interceptor : interceptors) {
            if (interceptor.intercept(flag)) {
                return true;
            }
        }
        return false;
    }
}
