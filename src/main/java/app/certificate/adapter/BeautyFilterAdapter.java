package app.certificate.adapter;

import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;

/**
 * The beauty item cards of a beauty group, as {@link FaceBeautyAdapter} shows them, with a
 * single-select mode for rows where only one item may be chosen.
 */
public class BeautyFilterAdapter extends FaceBeautyAdapter {

    private boolean singleSelect;

    /**
     * Told about the cards the user taps. Every method has an empty default, so a listener names
     * only those it needs.
     */
    public interface BeautyFilterItemListener {
        default void onItemClick(int position, FaceBeautyModel model) {
        }

        /** The selected card changed to {@code model}. */
        default void onItemSelected(FaceBeautyModel model) {
        }

        /** An action on the card of {@code model}, such as opening its sub items. */
        default void onItemAction(FaceBeautyModel model) {
        }

        default void onSelectionChanged(FaceBeautyModel model) {
            onItemSelected(model);
        }
    }

    /** Only one card at a time is shown as selected; off, the cards keep the selection they show. */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        setSelectionEnabled(singleSelect);
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public void setItemListener(BeautyFilterItemListener listener) {
        setOnItemSelectedListener(listener);
    }
}
