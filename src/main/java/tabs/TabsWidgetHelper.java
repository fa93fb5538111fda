package tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.bririlin.browser.R;
import com.bravadex.android.templates.components.TabsWidget;
import com.bravadex.android.templates.data.NativeRankBook;

/**
 * Makes the rank tabs of a top-one rank card (one tab per rank, showing its rank name; the rank's
 * defaultChecked flag is its selection) and applies the card's checked-tab text color.
 */
public final class TabsWidgetHelper {

    private TabsWidgetHelper() {
    }

    public static TabsWidget<NativeRankBook.Ranks> createTabsWidget(Context context, boolean scrollable,
            TabsWidget.SelectChangeListener<NativeRankBook.Ranks> listener) {
        TabsWidget<NativeRankBook.Ranks> tabsWidget = new TabsWidget<>(context);
        tabsWidget.setScrollable(scrollable);
        tabsWidget.setTabsConverter(new TabsWidget.TabsConverter<NativeRankBook.Ranks>() {
            @Override
            public void bindTab(NativeRankBook.Ranks tab, int position, boolean isSelected) {
                tab.setDefaultChecked(isSelected);
            }

            @Override
            public boolean isTabSelected(NativeRankBook.Ranks data) {
                return data.isDefaultChecked();
            }

            @Override
            public String getTabText(NativeRankBook.Ranks data) {
                return data.getRankName();
            }
        });
        tabsWidget.setOnSelectChangeListener(listener);
        return tabsWidget;
    }

    /**
     * Shows the checked tab's text in {@code checkedColor} (a "#RRGGBB" or "#AARRGGBB" string), the
     * other tabs in the usual tab text colors. A missing or malformed color throws, as
     * {@link Color#parseColor} does.
     */
    public static void setCheckedColor(TabsWidget<?> tabsWidget, String checkedColor) {
        int color = Color.parseColor(checkedColor);
        int[][] states = {{android.R.attr.state_selected}, {}};
        int dayDefault = tabsWidget.getResources().getColorStateList(R.color.tpl_sub_text_gray_selector).getDefaultColor();
        int nightDefault = tabsWidget.getResources().getColorStateList(R.color.tpl_sub_text_gray_selector_night).getDefaultColor();
        tabsWidget.setTabTextColors(new ColorStateList(states, new int[]{color, dayDefault}),
                new ColorStateList(states, new int[]{color, nightDefault}));
        tabsWidget.notifyDataChanged();
    }
}
