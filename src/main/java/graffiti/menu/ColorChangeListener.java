/*
 * Callback for color selection changes, given a change flag, a UI index and the chosen color item.
 */
package graffiti.menu;

import com.bririlin.qieditorui.graffiti.ColorItem;
import com.bririlin.qieditorui.graffiti.ColorItemRecyclerView;

public interface ColorChangeListener {

    void onColorChanged(@ColorItemRecyclerView.CHANGE_FLAG String changeFlag, int uiIndex, ColorItem colorItem);

}
