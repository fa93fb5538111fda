package util;

/** Joins the items of a collection into one text. */
public final class CollectionHelpers {

    private CollectionHelpers() {
    }

    /** The items' texts with the separator between them; "" for null or no items. */
    public static String join(Iterable<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }
}
