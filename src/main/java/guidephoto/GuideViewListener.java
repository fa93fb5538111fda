package guidephoto;

import com.alrivik.feature.study.main.util.FileCopyResult;

/**
 * Hears the photo-sorting card. The home presenters take the copied photos either as a changed
 * card or as a chosen option; a tap on the card's sort button hands them to both.
 */
public interface GuideViewListener {

    /** The card's photos changed. */
    default void onCardChanged(FileCopyResult result) {
    }

    /** The user chose to sort these photos. */
    default void onOptionSelected(FileCopyResult result) {
    }

    /** The card's sort button was tapped. */
    default void onSortClick(FileCopyResult result) {
        onCardChanged(result);
        onOptionSelected(result);
    }
}
