package autoturn;

/** Told when the reader turns the page by itself in auto-reading mode. */
public interface AutoTurnCallback {

    void onAutoTurn();
}
