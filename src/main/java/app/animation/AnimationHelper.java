package app.animation;

/**
 * 动画帮助类
 *
 */
public final class AnimationHelper {
}
