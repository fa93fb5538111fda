package booktype;

/**
 * Maps a shelf or history book's type to the local book type that the bookshelf's web pages and
 * templates read: 3 is a local file book, 4 a web novel, 5 a short story and 1 every other
 * (copyright) book. Recommended books are reported as 2 by the caller itself.
 */
public final class BookTypeResolver {

    private BookTypeResolver() {
    }

    /**
     * @param type     the shelf type (2 web novel, 3 and 6 local file, 97 short story)
     * @param readType the read type (1 opens the audio player); the local type does not depend on it
     */
    public static int resolve(int type, int readType) {
        switch (type) {
            case 2:
                return 4;
            case 3:
            case 6:
                return 3;
            case 97:
                return 5;
            default:
                return 1;
        }
    }
}
