/*
 * PointerInterceptor that ignores every touch event by always returning false.
 */
package ui.input;

public class NoOpPointerInterceptor implements PointerInterceptor {

    @Override
    public boolean handleTouchEvent(int action, int x, int y, int pointerCount) {
        return false;
    }
}
