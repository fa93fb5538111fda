/*
 * Holds the layout id of the dialog now showing, or -1 when none; the queue treats any positive
 * value as showing.
 */
package app.dialog2;

public class DialogShowingCounter {
    private static int showingCount = -1;

    public static int getShowingCount() {
        return showingCount;
    }

    public static void reset() {
        showingCount = -1;
    }

    public static void setShowingCount(int layoutResId) {
        showingCount = layoutResId;
    }
}
