/*
 * Fills in a menu view's title and connects its cancel and finish controls to a MenuPanel action
 * listener.
 */
package graffiti.menu;

import android.view.View;
import android.widget.TextView;

import com.bririlin.browser.R;

public class MenuController {
    private MenuPanel.MenuActionListener listener;

    public void bindView(View view, String title) {
        TextView textView = view.findViewById(R.id.menu_title);
        textView.setText(title);

        // The listener is read on each click, so setListener may be called before or after
        // bindView. Clicks while no listener is set do nothing.
        view.findViewById(R.id.menu_cancel).setOnClickListener((v) -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        view.findViewById(R.id.menu_finish).setOnClickListener((v) -> {
            if (listener != null) {
                listener.onComplete();
            }
        });
    }

    public void setListener(MenuPanel.MenuActionListener listener) {
        this.listener = listener;
    }

}
