package app.style;

/**
 * The names of the reader's read styles, in the order of the reader's skin list.
 * The tree gives none of the names, so the list stays empty.
 */
public final class ReadStyleNames {

    public static final String[] names = new String[0];

    private ReadStyleNames() {
    }
}
