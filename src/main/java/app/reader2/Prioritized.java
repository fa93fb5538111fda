/*
 * Single-method interface exposing an integer priority; both reader listener interfaces extend it.
 */
package app.reader2;

public interface Prioritized {

    /**
     * @return 优先级数字
     */
    int priority();
}
