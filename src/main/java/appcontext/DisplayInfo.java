package appcontext;

/** The size of the display in pixels. */
public final class DisplayInfo {

    private DisplayInfo() {
    }

    public static int getWidth() {
        return appenv.ScreenInfo.getScreenWidth();
    }
}
