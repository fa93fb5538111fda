package community.choosecircle;

import android.view.View;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;

/**
 * The "no circle" row of the circle picker: choosing it clears the post's circle. Its item is the
 * shared {@link #NO_CIRCLE_ITEM} of view type 1, which the picker compares by identity.
 */
public class NoCircleViewHolder extends VerticalCircleListWidget.CircleViewHolder<Object> {

    public static final VerticalCircleListWidget.CircleListItem NO_CIRCLE_ITEM =
            new VerticalCircleListWidget.CircleListItem<>(null, 1);

    public NoCircleViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The row is a fixed layout; it shows no data of the item. */
    @Override
    protected void bind(@NonNull VerticalCircleListWidget.CircleListItem<Object> item, int pos) {
    }

    @Override
    protected void recycle() {
    }
}
