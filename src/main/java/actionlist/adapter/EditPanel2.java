/*
 * Contract for an editing panel that exchanges its state as a JSON object and reports
 * content-selection changes and close clicks to the listeners it is given.
 */
package actionlist.adapter;

import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public interface EditPanel2 {

    /**
     * set the data
     */
    void setData(@NotNull JSONObject data);

    /**
     * get current data
     */
    @NotNull
    JSONObject getData();

    void setOnContentSelectedChangeListener(@NotNull ContentSelectedListener contentSelectedListener);

    void setOnCloseClickListener(@NotNull View.OnClickListener onClickListener);

}
