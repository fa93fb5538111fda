package tabs;

import android.content.Context;

import com.bravadex.android.templates.components.TabsWidget;
import com.bravadex.android.templates.data.LiteCategoryBook;

/**
 * Makes the category tabs of a category book card: one tab per category, showing its name. The
 * categories carry no selection flag, so the tabs keep the selected category themselves (the
 * first one until another is picked).
 */
public final class TabsWidgetFactory {

    private TabsWidgetFactory() {
    }

    public static TabsWidget<LiteCategoryBook.Categories> create(Context context, boolean scrollable,
            TabsWidget.SelectChangeListener<LiteCategoryBook.Categories> listener) {
        TabsWidget<LiteCategoryBook.Categories> tabsWidget = new TabsWidget<>(context);
        tabsWidget.setScrollable(scrollable);
        tabsWidget.setTabsConverter(new CategoryTabsConverter());
        tabsWidget.setOnSelectChangeListener(listener);
        return tabsWidget;
    }

    private static final class CategoryTabsConverter implements TabsWidget.TabsConverter<LiteCategoryBook.Categories> {
        private LiteCategoryBook.Categories selected;

        @Override
        public void bindTab(LiteCategoryBook.Categories tab, int position, boolean isSelected) {
            if (isSelected) {
                selected = tab;
            } else if (selected == tab) {
                selected = null;
            }
        }

        @Override
        public boolean isTabSelected(LiteCategoryBook.Categories data) {
            return data != null && data == selected;
        }

        @Override
        public String getTabText(LiteCategoryBook.Categories data) {
            return data != null ? data.getName() : "";
        }
    }
}
