/*
 * Reflection helper that sets one ValueAnimator's duration scale to 1, so that animator runs at
 * its own set duration whatever the global scale is.
 */
package app.scroll;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AnimatorDurationUtil {
    // Forces the animator's duration scale to 1 through the hidden ValueAnimator API; failures are ignored
    @SuppressLint({"SoonBlockedPrivateApi"})
    public static void restoreDurationScale(ValueAnimator valueAnimator) {
        try {
            // Looks up the non-public method by name and float parameter. If the platform lacks
            // it, NoSuchMethodException is caught and the animator is left as it was.
            Method overrideDurationScale = ValueAnimator.class.getDeclaredMethod("overrideDurationScale", Float.TYPE);
            // setAccessible is required because the method is not public.
            overrideDurationScale.setAccessible(true);
            overrideDurationScale.invoke(valueAnimator, Float.valueOf(1.0f));
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException unused) {
        }
    }
}
