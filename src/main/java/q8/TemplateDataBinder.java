package q8;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A template view that shows one item of template data: it builds its views once it is bound to
 * its container (onCreate), says how many columns it spans in the list (configSpan), gets the data
 * of its container (with the item's index) when a bind carries new data, and is told when its
 * visibility to the user changes.
 */
public interface TemplateDataBinder<DATA> {

    void onCreate(Context context);

    void configSpan();

    void setTemplateData(@NonNull DATA data, int position);

    void onVisibilityChanged(boolean isVisibleToUser, int visibility);
}
