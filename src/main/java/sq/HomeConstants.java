package sq;

/** A constant of the scan home that its presenter reads while binding the window. */
public final class HomeConstants {

    public static final int value = 0;

    private HomeConstants() {
    }
}
