/*
 * Renders one outline template group as a card: a title from the group's name and a vertical list
 * of rows, one per item with non-empty text, each showing the item text with its description as a
 * hint. OutlineInputView's adapter creates these cards, calls setOutlineGroup on each bind, and
 * reads the group back through getOutlineGroup when the card is tapped. Skin colors are applied on
 * attach and whenever the registered skin listener fires, so the card background and the bottom
 * fade follow the current skin.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.outline;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.publish.post.page.widgets.outline.OutlineTemple.TempleGroup;
import com.norveza.platform.community.quark.publish.post.page.widgets.outline.OutlineTemple.TempleItem;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.PaletteUtil;
import com.norveza.platform.skin.SkinHelper;

import java.util.List;

public class OutlineCardView extends RelativeLayout implements SkinAware {

    private TextView titleView;
    private LinearLayout listContainer;
    private View bottomShadow;
    private TempleGroup outlineGroup;

    public OutlineCardView(Context context) {
        super(context);
        init(context);
    }

    public OutlineCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OutlineCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the card layout into this view itself, then sets 14dp padding on the left, top and
     * right and none at the bottom.
     */
    private void init(@NonNull Context context) {
        View.inflate(context, R.layout.qk_post_outline_card, this);
        int padding = (int) context.getResources().getDimension(R.dimen.dp_14);
        setPadding(padding, padding, padding, 0);

        titleView = findViewById(R.id.title);
        listContainer = findViewById(R.id.list);
        // Taps on the row list are passed to the card's own click handling, so a click listener
        // set on the card also fires for taps that land on the rows.
        listContainer.setOnClickListener(v -> {
            performClick();
        });
        bottomShadow = findViewById(R.id.bottom_shadow);
    }

    /**
     * Returns the group last passed to setOutlineGroup, or null before the first call.
     */
    public TempleGroup getOutlineGroup() {
        return outlineGroup;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering and then applying at once makes the colors match the current skin even if it
        // changed while the view was detached; the unregister in onDetachedFromWindow balances
        // this call.
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setOutlineGroup(@NonNull TempleGroup outlineGroup) {
        this.outlineGroup = outlineGroup;

        String title = outlineGroup.getTemplateName();
        titleView.setText(title);

        // Old rows are cleared first because a recycled card is rebound with a different group;
        // without this, rows from earlier groups would pile up.
        listContainer.removeAllViews();
        List<TempleItem> items = outlineGroup.getItems();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                TempleItem item = items.get(i);
                // Null items and items with empty text get no row, and since the gap check below
                // counts rows actually added, a skipped first item does not give the first shown
                // row a top gap.
                if (item == null || TextUtils.isEmpty(item.getItemText())) {
                    continue;
                }
                View itemView = LayoutInflater.from(getContext())
                        .inflate(R.layout.qk_post_outline_item, listContainer, false);
                TextView content = itemView.findViewById(R.id.content);
                content.setText(item.getItemText());
                TextView hint = itemView.findViewById(R.id.hint);
                hint.setText(item.getItemDesc());
                // Every row except the first one added gets a 14dp top gap; the first row sits flush
                // with the title area.
                if (listContainer.getChildCount() != 0) {
                    int paddingTop = (int) getContext().getResources().getDimension(R.dimen.dp_14);
                    itemView.setPadding(0, paddingTop, 0, 0);
                }
                listContainer.addView(itemView);
            }
        }
    }

    @Override
    public void applySkin() {
        int backgroundColor = getResources().getColor(R.color.CO9);
        int radius = DensityUtils.dip2px(getContext(), 8f);
        setBackground(SkinHelper.createRoundRectDrawable(backgroundColor, radius, radius, radius, radius));

        // The fade starts at the background color with alpha 0 and ends at the background color
        // itself, top to bottom, so content under the bottom shadow fades into the card
        // background.
        int start = PaletteUtil.withAlpha(0f, backgroundColor);
        int end = backgroundColor;
        bottomShadow.setBackground(SkinHelper.createShapedGradient(start, end, 0, 0, GradientDrawable.Orientation.TOP_BOTTOM));
    }
}
