package com.norveza.controller.network.paginate;

/** Reads the page number a request asked for. */
final class PaginateNumbers {

    private PaginateNumbers() {
    }

    /** The page number in the text; 1 when there is none or it is not a positive number. */
    static int pageOf(String text) {
        if (text == null) {
            return 1;
        }
        try {
            int page = Integer.parseInt(text.trim());
            return page > 0 ? page : 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
