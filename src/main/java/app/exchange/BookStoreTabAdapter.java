/*
 * Styles the book store tab bar. Tab text gets one color for both normal and selected states plus
 * a separate dot color, and each bound tab gets zero container padding and a 22 dip title.
 */
package app.exchange;

import android.content.res.ColorStateList;
import android.util.TypedValue;

import com.bravadex.android.biz_bookstore.BookStoreTabPage;
import com.bravadex.android.biz_bookstore.TabBarAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

public class BookStoreTabAdapter extends TabBarAdapter {

    public BookStoreTabAdapter(BookStoreTabPage page, List tabs) {
        super(page, tabs);
    }

    @Override
    protected ColorStateList createTextColorList() {
        int tabTextSelectedColor = ResourceUtil.getColor("Text_Black");
        // Because normal equals selected, the text color does not change on selection; only the
        // third color, "Text_Grey2", differs.
        int tabTextNormalColor = tabTextSelectedColor;
        int tabTextSelectedDotColor = ResourceUtil.getColor("Text_Grey2");
        return createColorStateList(tabTextNormalColor, tabTextSelectedColor, tabTextSelectedDotColor);
    }

    @Override
    protected void bindTabItem(TabBarAdapter.TabHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Each view is checked on its own, so a holder missing one view still gets the other
        // styled.
        if (holder.containerView != null) {
            holder.containerView.setPadding(0, 0, 0, 0);
        }
        if (holder.titleView != null) {
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        }
    }
}
