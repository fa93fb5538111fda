package bridge;

/**
 * Told when the user turns a book's auto-buy switch on or off in the reader.
 */
public interface AutoBuyChangeListener {

    void onAutoBuyChanged(String bookId, String userId, boolean autoBuyEnable);
}
