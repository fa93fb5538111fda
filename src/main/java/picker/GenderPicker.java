package picker;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.norveza.platform.community.quark.tag.square.repository.model.TagSquareGenderInfo;

import java.util.List;

/**
 * The tag square's gender menu: a popup under the anchor listing the genders by their text, the
 * stored choice checked. Picking one reports its key and text.
 */
public final class GenderPicker {

    /** Hears the picked gender: its key (the stored choice) and its text. */
    public interface Listener {
        void onSelected(int key, String option);
    }

    private GenderPicker() {
    }

    public static void show(View anchor, final List<TagSquareGenderInfo> genders, int selectedKey,
                            final Listener listener) {
        if (anchor == null || genders == null || genders.isEmpty()) {
            return;
        }
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        Menu menu = popup.getMenu();
        for (int i = 0; i < genders.size(); i++) {
            TagSquareGenderInfo gender = genders.get(i);
            if (gender == null) {
                continue;
            }
            // The item id is the list position, to find the gender again on click.
            MenuItem item = menu.add(Menu.NONE, i, i, gender.getValue());
            item.setCheckable(true);
            item.setChecked(gender.getKey() == selectedKey);
        }
        popup.setOnMenuItemClickListener(item -> {
            TagSquareGenderInfo gender = genders.get(item.getItemId());
            if (listener != null) {
                listener.onSelected(gender.getKey(), gender.getValue());
            }
            return true;
        });
        popup.show();
    }
}
