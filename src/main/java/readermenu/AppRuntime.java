/*
 * Shows a dialog whose entries a subclass lists afresh on every show(). show collects them through
 * buildMenuItems, keeps the list in onDoubleTouchScaleMode, lays them out in rows of COLUMNS
 * equal-width cells inside one container added to the dialog root, and then opens the dialog. Each
 * cell is an optional icon above a title coloured for night or day, and a tap on it goes to
 * onMenuItemClick with that entry. The container is made once and emptied on each render, so a
 * repeated show replaces the entries instead of stacking them.
 */
package readermenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;

import java.util.ArrayList;
import java.util.List;

import appconfig.ConfigHelper;
import readerhost.ReaderHost;
import util.DimenUtil;

/**
 * The reader's "more" menu: a dialog of icon-and-title entries, four to a row. A subclass puts the
 * entries for the current book into the list in {@link #buildMenuItems} and handles a tap in
 * {@link #onMenuItemClick}; the entries are built again at every {@link #show()}.
 */
public abstract class AppRuntime extends BaseProDialog {

    private static final int COLUMNS = 4;

    private final ReaderHost readerHost;
    /** The entries shown by the last {@link #show()}. */
    protected List<BindProgressDialog> onDoubleTouchScaleMode;
    private LinearLayout menuContainer;

    public AppRuntime(Context context, ReaderHost readerHost) {
        super(context);
        this.readerHost = readerHost;
    }

    /** The reader the menu was opened from. */
    protected ReaderHost onLongPressEndGesture() {
        return readerHost;
    }

    protected abstract void buildMenuItems(@NonNull List<BindProgressDialog> data);

    protected abstract void onMenuItemClick(@NonNull BindProgressDialog item);

    @Override
    public void show() {
        List<BindProgressDialog> items = new ArrayList<>();
        // buildMenuItems fills a fresh list each time, so entries from an earlier show never carry
        // over.
        buildMenuItems(items);
        onDoubleTouchScaleMode = items;
        renderItems(items);
        super.show();
    }

    private void renderItems(List<BindProgressDialog> items) {
        // The container is created and added to mRoot only on the first render; later renders
        // reuse it.
        if (menuContainer == null) {
            menuContainer = new LinearLayout(mContext);
            menuContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DimenUtil.dpToPx(20);
            lp.bottomMargin = DimenUtil.dpToPx(20);
            mRoot.addView(menuContainer, lp);
        }
        // Clearing first keeps a second show from appending a duplicate set of rows.
        menuContainer.removeAllViews();
        int textColor = mContext.getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO1 : R.color.CO1);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at each multiple of COLUMNS; e.g. six entries give rows for indices
            // 0–3 and 4–5, and only the second row gets the 16dp top margin.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowLp.topMargin = DimenUtil.dpToPx(16);
                }
                menuContainer.addView(row, rowLp);
            }
            // Width 0 with weight 1 shares the row's width equally among its cells.
            row.addView(createItemView(items.get(i), textColor),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Pads the last row so its entries keep the width of a full row.
        if (row != null) {
            // Starts at the number of entries in the last row; e.g. six entries leave 6 % 4 = 2,
            // so spacers are added for i = 2 and 3, while a full row leaves 0 and the loop adds
            // none.
            for (int i = items.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new LinearLayout(mContext), new LinearLayout.LayoutParams(0, 0, 1f));
            }
        }
    }

    private LinearLayout createItemView(final BindProgressDialog item, int textColor) {
        LinearLayout itemView = new LinearLayout(mContext);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(mContext);
        // An icon resource of 0 or -1 leaves the image empty but keeps its 28dp slot, so the
        // titles stay aligned.
        if (item.getIconRes() != 0 && item.getIconRes() != -1) {
            icon.setImageResource(item.getIconRes());
        }
        int iconSize = DimenUtil.dpToPx(28);
        itemView.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView title = new TextView(mContext);
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        title.setTextColor(textColor);
        title.setGravity(Gravity.CENTER);
        title.setMaxLines(2);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = DimenUtil.dpToPx(6);
        itemView.addView(title, titleLp);
        // The lambda captures this cell's entry, so the tap reports the right one.
        itemView.setOnClickListener(v -> onMenuItemClick(item));
        return itemView;
    }
}
