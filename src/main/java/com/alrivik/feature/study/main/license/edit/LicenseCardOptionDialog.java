/*
 * Builds a selection dialog with a title, a list of option rows that scrolls once it passes a
 * height cap, and a separate cancel row, all added as rows of the base dialog in that order. The
 * constructor lays out every view first. If the view model has an edit session whose card layout
 * has at least two items, it then prefixes the first two option labels with entry names. Last, it
 * attaches click listeners. Every option listener gets the same selected index, read once from
 * CardRegistry.
 */
package com.alrivik.feature.study.main.license.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight;

import dimen.DimenUtil;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class LicenseCardOptionDialog extends BaseProDialog {


    /**
     * Filled in index order during construction, so position i holds the view tagged i; the
     * entry-name step writes to positions 0 and 1 directly.
     */
    private List<TextView> optionViews = new ArrayList<>();

    /**
     * Sets how many option rows are built and, with it, how many dividers: one fewer than this
     * count.
     */
    private final int optionCount;

    private TextView titleView;
    private TextView cancelView;

    public LicenseCardOptionDialog(Context context, LicenseCardEditViewModel viewModel, int optionCount) {
        super(context);
        this.optionCount = optionCount;

        {
            // The title is created with empty text and then fetched through getTitle, so that its
            // padding and text can be set on the view itself.
            addNewRow().addTitle("");
            titleView = getTitle();
            int padding = ResourceUtil.padding;

            titleView.setPadding(
                    DimenUtil.dpToPx(20f),
                    DimenUtil.dpToPx(20f),
                    DimenUtil.dpToPx(30f),
                    DimenUtil.dpToPx(28f));
            titleView.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_b1a6e149));

            int optionItemHeight = DimenUtil.dpToPx(40f);
            int optionItemSpace = DimenUtil.dpToPx(19.5f);
            // Passed through dpToPx below, so dividers are 1dp tall rather than 1px.
            int optionItemDivideHeight = 1;
            int optionItemDivideMargin = DimenUtil.dpToPx(24f);

            ScrollViewWithMaxHeight scrollViewWithMaxHeight = new ScrollViewWithMaxHeight(getContext());
            // The cap is four and a half rows plus eight gaps; each divider contributes two gaps
            // (top and bottom margin). With the dp values above, that is 4.5 × 40 + 8 × 19.5 = 180
            // + 156 = 336dp, ignoring the 1dp dividers. So about half of the fifth row shows
            // before the list scrolls.
            scrollViewWithMaxHeight.setMaxHeight((int) (optionItemHeight * 4.5f + 8 * optionItemSpace));
            addNewRow().addView(scrollViewWithMaxHeight);

            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            scrollViewWithMaxHeight.addView(linearLayout);

            for (int i = 0; i < optionCount; ++i) {
                TextView optionView = createOptionView();

                // Labels exist only for indices 0 to 7; an option at index 8 or higher is left
                // with no text.
                if (i == 0) {
                    optionView.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_first));
                } else if (i == 1) {
                    optionView.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_second));
                } else if (i == 2) {
                    optionView.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_third));
                } else if (i == 3) {
                    optionView.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_fourth));
                } else if (i == 4) {
                    optionView.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_fifth));
                } else if (i == 5) {
                    optionView.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_sixth));
                } else if (i == 6) {
                    optionView.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_seventh));
                } else if (i == 7) {
                    optionView.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edit_eighth));
                }
                optionView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
                linearLayout.addView(optionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, optionItemHeight));
                // No divider follows the last option, so n options get n − 1 dividers; an
                // optionCount of 0 produces an empty list.
                if (i != optionCount - 1) {
                    View divideView = new View(mContext);
                    divideView.setBackgroundColor(Color.parseColor("#F7F7F7"));

                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(optionItemDivideHeight));
                    dividerParams.leftMargin = optionItemDivideMargin;
                    dividerParams.rightMargin = optionItemDivideMargin;
                    dividerParams.topMargin = optionItemSpace;
                    dividerParams.bottomMargin = optionItemSpace;
                    linearLayout.addView(divideView, dividerParams);
                }

                // The index is stored as the view's tag (boxed as an Integer).
                optionView.setTag(i);
                optionViews.add(optionView);
            }

            // Cancel is added as its own dialog row rather than inside the scroll view, so it
            // stays below the list however far the list is scrolled.
            cancelView = createOptionView();
            cancelView.setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_edae9ec8));
            cancelView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
            cancelView.setBackgroundResource(R.drawable.license_scan_edit_cancel_bg);
            LinearLayout.LayoutParams paramsCancel = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50f));
            paramsCancel.leftMargin = DimenUtil.dpToPx(24f);
            paramsCancel.rightMargin = DimenUtil.dpToPx(25f);
            paramsCancel.bottomMargin = DimenUtil.dpToPx(34f);
            paramsCancel.topMargin = DimenUtil.dpToPx(28f);
            addNewRow().addView(cancelView, paramsCancel);

            // Prefix the first two options with the names of the card's entries
            if (viewModel.getEditSession() != null) {
                LicenseCard card = viewModel.getEditSession().getLicense();
                // A card without a layout counts as zero items, which skips the prefixing below.
                int itemSize = card.getLayout() != null ? card.getLayout().getItems().size() : 0;

                if (card.getLayout() != null && itemSize >= 2) {
                    // The second entry's position is derived from the current index. For example,
                    // index 0 gives position 1 and index 2 gives position 5. The first entry is
                    // read at the current index itself.
                    int second = viewModel.getCurrentIndex() * 2 + 1;

                    LicenseCard.Entry itemFirst = ((LicenseCard.Item) card.getLayout().getItems().get(viewModel.getCurrentIndex())).getEntry();
                    // When the derived position is past the last item, no second entry is used.
                    // For example, with 4 items and current index 2, position 5 exceeds 3, so
                    // option 1 keeps its default label.
                    LicenseCard.Entry itemSecond = second > itemSize - 1 ? null : ((LicenseCard.Item) card.getLayout().getItems().get(second)).getEntry();



                    // A label is replaced only when the entry exists and has a non-empty name; the
                    // result is the prefix string followed directly by the name.
                    if (itemFirst != null && !StringUtils2.isEmpty(itemFirst.getName())) {
                        optionViews.get(0).setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_a59d65d7) + itemFirst.getName());
                    }
                    if (itemSecond != null && !StringUtils2.isEmpty(itemSecond.getName())) {
                        optionViews.get(1).setText(ResourceUtil.getString(R.string.IDCardClipSelectDialog_c9a51f55) + itemSecond.getName());
                    }
                }
            }
        }

        // Read once here, after all views exist; later changes to the selection are not seen by
        // these listeners.
        int selectViewIndex = CardRegistry.getSelectedIndex(viewModel.getEditSession());

        for (TextView optionView : optionViews) {
            optionView.setOnClickListener(new BackupActionIconClickListener(this, viewModel, selectViewIndex, optionView));
        }

        cancelView.setOnClickListener(new AppBarOffsetListener(this));
    }

    /**
     * Shared styling for option and cancel rows: centered, fake-bold, 16 in dip units, which does
     * not follow the user's font scale. Callers set color, text and height.
     */
    private TextView createOptionView() {
        TextView optionView = new TextView(mContext);
        optionView.setGravity(Gravity.CENTER);
        optionView.getPaint().setFakeBoldText(true);
        optionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        return optionView;
    }
}
