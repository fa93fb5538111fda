package scholarship;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.searchpage.aischolarship.QkEvoScholarshipView;
import com.alrivik.feature.searchpage.cms.AiScholarshipData;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

/**
 * The drop-down list under a scholarship picker (range, library or duration). In single-choice
 * mode a tap picks the option and closes the list; in multiple-choice mode taps toggle options
 * (see {@link ScholarshipSelectAdapter}). When the list closes, the options selected at that
 * moment go to the result callback, once.
 */
public class ScholarshipLibraryPopup extends PopupWindow {

    /** Receives the options selected when the list closed; empty when none is. */
    public interface ResultCallback {
        void onResult(List<AiScholarshipData.ListData> selected);
    }

    private final ScholarshipSelectAdapter adapter;
    private final QkEvoScholarshipView scholarshipView;
    private final SearchPage searchPage;
    private ResultCallback resultCallback;

    public ScholarshipLibraryPopup(Context context, List<AiScholarshipData.ListData> items, boolean multiple,
                                   QkEvoScholarshipView scholarshipView, SearchPage searchPage) {
        super(context);
        this.scholarshipView = scholarshipView;
        this.searchPage = searchPage;

        adapter = new ScholarshipSelectAdapter();
        adapter.setShowIcon(multiple);
        adapter.setItems(items);
        if (!multiple) {
            adapter.setSelectionListener(data -> dismiss());
        }

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        int padding = ResourceUtil.dp(8.0F);
        list.setPadding(0, padding, 0, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ResourceUtil.getColor("default_background_white"));
        background.setCornerRadius(ResourceUtil.dp(12.0F));
        list.setBackground(background);

        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        setOnDismissListener(() -> {
            ResultCallback callback = resultCallback;
            resultCallback = null;
            if (callback != null) {
                callback.onResult(adapter.getSelectedItems());
            }
        });
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /** Opens the list under the picker view that was tapped. */
    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            // Nothing to show under: the current selection goes back at once.
            ResultCallback callback = resultCallback;
            resultCallback = null;
            if (callback != null) {
                callback.onResult(adapter.getSelectedItems());
            }
            return;
        }
        setWidth(Math.max(anchor.getWidth(), ResourceUtil.dp(160.0F)));
        showAsDropDown(anchor, 0, ResourceUtil.dp(4.0F));
    }
}
