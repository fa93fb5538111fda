/*
 * Inflates the tag-picker layout once in the constructor, wires the close and confirm listeners,
 * and puts a CustomTagAdapter into a three-column grid whose height is capped from the screen
 * height. bindData then fills the texts and tags from a BookShelfRecommendData, applies skin
 * colors and drawables, and shows the dialog, so calling it is how the dialog appears. The confirm
 * listener reaches the adapter and the controller through the two static accessors.
 */
package zenrenex;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bririlin.browser.R;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.bookshelf.view.MaxHeightRecyclerView;
import com.alrivik.ui.prodialog.BaseProDialog;

import display.ScreenInfo;
import quark.novel.util.SkinImageUtils;
import quark.novel.util.ScreenUtils;
import quark.novel.util.ThemeDrawables;

import org.jetbrains.annotations.NotNull;

public class ZenreNexDialog extends BaseProDialog {
    /**
     * Receives the event the confirm listener builds from the selection, and is fixed at
     * construction.
     */
    private final LifecycleDispatcher controller;
    private View rootView;
    private CustomTagAdapter adapter;
    private ImageView closeButton;
    private TextView confirmButton;
    private TextView descView;
    private MaxHeightRecyclerView tagList;
    private TextView titleView;

    public ZenreNexDialog(Context context, LifecycleDispatcher controller) {
        super(context);
        this.controller = controller;
        // Inflated without a parent and then passed to setContentView as the dialog's whole
        // content.
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.novel_bookshelf_custom_dialog, null);
        this.rootView = constraintLayout;
        this.titleView = (TextView) constraintLayout.findViewById(R.id.bookshelf_custom_title);
        this.descView = (TextView) constraintLayout.findViewById(R.id.bookshelf_custom_title_dec);
        this.tagList = (MaxHeightRecyclerView) constraintLayout.findViewById(R.id.bookshelf_custom_recyclerview);
        this.confirmButton = (TextView) constraintLayout.findViewById(R.id.bookshelf_custom_confirm_btn);
        this.closeButton = (ImageView) constraintLayout.findViewById(R.id.bookshelf_custom_close_btn);
        this.closeButton.setOnClickListener(new CloseClickListener(this));
        this.adapter = new CustomTagAdapter();
        // Three columns, which CustomTagAdapter's span lookup also assumes for title rows, so both
        // values must change together.
        this.tagList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        this.tagList.setAdapter(this.adapter);
        // static read; the value is not used
        int i = ScreenUtils.INIT_VALUE;
        // The cap is 90% of the screen height minus 150dp. For example, if dpToPx(150) returns 450
        // on a 2000px screen, the list is capped at 1800 - 450 = 1350px.
        this.tagList.setMaxHeight((int) (((double) ScreenInfo.metrics.heightPixels) * 0.9d) - ThemeDrawables.dpToPx(150.0F));
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
        setContentView(constraintLayout);
    }

    /**
     * Package-level accessors for the click listeners, which hold the dialog but cannot read its
     * private fields.
     */
    static LifecycleDispatcher getController(ZenreNexDialog zenreNexDialog) {
        return zenreNexDialog.controller;
    }

    static CustomTagAdapter getAdapter(ZenreNexDialog zenreNexDialog) {
        return zenreNexDialog.adapter;
    }

    /**
     * An empty hint or button text keeps whatever text the layout already shows.
     */
    public void bindData(@NotNull BookShelfRecommendData bookShelfRecommendData) {
        String tagSelectHint = bookShelfRecommendData.getTagSelectHint();
        if (!TextUtils.isEmpty(tagSelectHint)) {
            this.descView.setText(tagSelectHint);
        }
        String selectTagButtonText = bookShelfRecommendData.getSelectTagButtonText();
        if (!TextUtils.isEmpty(selectTagButtonText)) {
            this.titleView.setText(selectTagButtonText);
        }
        // Resets the adapter, which drops any earlier selection and reseeds it from the groups
        // flagged selected in this data.
        this.adapter.setTags(bookShelfRecommendData.getAllTags());
        // Colors and drawables are reapplied on every call from the skin context's resources.
        Resources resources = SkinImageUtils.getSkinContext(getContext()).getResources();
        this.titleView.setTextColor(resources.getColor(R.color.CO1));
        this.descView.setTextColor(resources.getColor(R.color.CO3));
        this.rootView.setBackground(ThemeDrawables.createRoundRect(ThemeDrawables.dpToPx(20.0F), ThemeDrawables.dpToPx(20.0F), 0, 0, resources.getColor(R.color.CO9_1)));
        this.closeButton.setImageDrawable(ThemeDrawables.getThemeDrawable("novel_bs_custom_close.png"));
        View view = this.confirmButton;
        int dpToPx = ThemeDrawables.dpToPx(12.0F);
        view.setBackground(ThemeDrawables.createRoundRect(dpToPx, dpToPx, dpToPx, dpToPx, resources.getColor(R.color.CO10)));
        // Shows the dialog on every call, so callers have no separate show step.
        show();
    }
}
