package wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;

import java.util.List;

/**
 * The font-size wheel's items: one number per value, each a fifth of the wheel wide so five show
 * at a time and the snapped one sits in the middle.
 */
public class WheelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int VISIBLE_COUNT = 5;

    private final Context context;
    private final List<Integer> values;

    public WheelAdapter(Context context, List<Integer> values) {
        this.context = context;
        this.values = values;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setId(R.id.tv_text_size);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() / VISIBLE_COUNT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(values.get(position)));
    }

    @Override
    public int getItemCount() {
        return values == null ? 0 : values.size();
    }
}
