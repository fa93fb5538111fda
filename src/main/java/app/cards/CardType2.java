package app.cards;

/**
 * The card types of the card lists: each card reports one of them from getCardType() and each
 * CardItem carries one, so that the adapter builds the matching card view. Every type has its own value.
 */
public final class CardType2 {

    public static final int TEMPLATE = 1;
    public static final int VIDEO = 2;
    public static final int IMAGE = 3;
    public static final int RETOUCH = 4;
    public static final int CREATE = 5;
    public static final int BANNER_ENTRY = 6;
    public static final int ACTIVE_BANNER = 7;
    public static final int EDITOR_IMAGE = 8;
    public static final int SEARCH_ARTICLE = 9;
    public static final int SEARCH_USER_SINGLE = 10;
    public static final int SEARCH_USER_SEE_ALL = 11;
    public static final int USER_ARTICLE_ITEM = 12;

    public static final int GRID_PLACEHOLDER = 100;
    public static final int IDEA_PLACEHOLDER = 101;
    public static final int SINGLE_PLACEHOLDER = 102;
    public static final int LIST_PLACEHOLDER = 103;
    public static final int ACTIVE_PLACEHOLDER = 104;
    public static final int USER_PLACEHOLDER = 105;
    public static final int USER_ARTICLE_PLACEHOLDER = 106;

    private CardType2() {
    }
}
