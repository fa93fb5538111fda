/*
 * Each invoke builds a new, unstarted ValueAnimator with default duration, left for the caller to
 * configure.
 */
package video.loading2;

import android.animation.ValueAnimator;

import kotlin.jvm.functions.Function0;

// 创建 0 到 100 的进度动画
public final class ProgressAnimatorFactory implements Function0 {
    @Override
    public final Object invoke() {
        return ValueAnimator.ofInt(0, 100);
    }
}
