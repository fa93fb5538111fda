package ix1;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The gap between the cards of a horizontal list (the recent page's sections): every item but the
 * first keeps {@code space} pixels from the one before it.
 */
public class DialogDismissTask extends RecyclerView.ItemDecoration {

    private final int space;

    public DialogDismissTask(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(position > 0 ? space : 0, 0, 0, 0);
    }
}
