package positionmap;

/**
 * Turns a reading hub tab tag into the position name that the operation dialogs name as theirs
 * ("bookstore", "bookmark", "Circle", "mine"); any other position is used as it is.
 */
public final class PositionConverter {

    private PositionConverter() {
    }

    public static String convert(String position) {
        if (position == null) {
            return "";
        }
        switch (position) {
            case "tag_bookstore":
                return "bookstore";
            case "tag_bookshelf":
                return "bookmark";
            case "tag_circle":
                return "Circle";
            case "tag_mine":
                return "mine";
            default:
                return position;
        }
    }
}
