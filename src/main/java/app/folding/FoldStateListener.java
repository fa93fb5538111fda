/*
 * Receives fold posture changes; the three constants are the values passed to onFoldStateChanged.
 */
package app.folding;

public interface FoldStateListener  {
    public static final int FOLD_STATE_EXPANDED = 1;
    public static final int FOLD_STATE_FULLY_FOLDED = 2;
    public static final int FOLD_STATE_HALF_FOLDED = 3;
    
    void onFoldStateChanged(int foldState);

}
