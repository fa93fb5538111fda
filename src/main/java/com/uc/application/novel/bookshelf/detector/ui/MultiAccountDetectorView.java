/*
 * Content view of the account detector dialog: a header image, a close button, a tips line and a
 * vertical list with one MultiAccountDetectorItemView per account. setData passes the data
 * straight to the list. The DetectorListener set by setListener handles the close button and is
 * handed to each row when that row is created. The view follows skin changes only while attached
 * to a window, and all three constructors share one setup path.
 */
package com.uc.application.novel.bookshelf.detector.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ListWidget;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorBean;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorState;

import java.util.List;

import corner.CornerDrawable;
import locator.ServiceLocator;

public class MultiAccountDetectorView extends FrameLayout implements SkinAware {
    private ImageView backgroundView;
    private ImageView closeView;
    private TextView tipsView;
    /**
     * The close button reads this at click time, but rows read it at creation time, so rows made
     * before setListener keep a null callback.
     */
    private DetectorListener listener;

    private ListWidget<AccountDetectorBean.AccountBean> accountList;

    public MultiAccountDetectorView(@NonNull Context context) {
        super(context);
        initView();
    }

    public interface DetectorListener {
        /** Called when the close button is tapped. */
        void onClose();

        /** The dispatcher the rows send their merge and switch events to. */
        LifecycleDispatcher getDispatcher();

        /** The detector state the dialog shows. */
        AccountDetectorState getAccountState();
    }

    public MultiAccountDetectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiAccountDetectorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.novel_multiaccount_detetor_layout, this);
        this.accountList = (ListWidget) findViewById(R.id.account_rcv);
        this.closeView = (ImageView) findViewById(R.id.close);
        this.backgroundView = (ImageView) findViewById(R.id.bg_img);
        this.tipsView = (TextView) findViewById(R.id.tips_tv);
        // When the account manager reports it is not available, the layout's tips text is replaced
        // with a fixed message about accounts used in the last 60 days.
        if (!ServiceLocator.get(AccountManagerApi.class).isAvailable()) {
            this.tipsView.setText("查询到您最近60天使用过的账号中，以下账号书架上有书。");
        }
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until setListener is called, so a tap before that does nothing.
                DetectorListener detectorListener = MultiAccountDetectorView.this.listener;
                if (detectorListener != null) {
                    detectorListener.onClose();
                }
            }
        });
        // Orientation 1 is vertical, not reversed.
        this.accountList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        this.accountList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds 16dp above every row but the first and 20dp below the last; a single row
                // gets only the 20dp bottom gap.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                int itemCount = parent.getAdapter().getItemCount();
                if (position != 0) {
                    outRect.top = DensityUtils.dpToPx(MultiAccountDetectorView.this.getContext(), 16.0f);
                }
                if (position == itemCount - 1) {
                    outRect.bottom = DensityUtils.dpToPx(MultiAccountDetectorView.this.getContext(), 20.0f);
                }
            }
        });
        this.accountList.setItemViewCreator(new ListWidget.ItemCreatorFactory<AccountDetectorBean.AccountBean>() {
            @Override
            public ListWidget.ItemCreator<AccountDetectorBean.AccountBean> createItemCreator() {
                return new ListWidget.ItemCreator<AccountDetectorBean.AccountBean>() {
                    // Each creator from this factory keeps the last view it created, and bindItem
                    // writes to that view rather than to its itemView argument.
                    private MultiAccountDetectorItemView itemView;

                    @Override
                    public View createView(Context context) {
                        MultiAccountDetectorItemView multiAccountDetectorItemView = new MultiAccountDetectorItemView(context);
                        this.itemView = multiAccountDetectorItemView;
                        // The listener value is copied here, so a later setListener does not reach
                        // this row.
                        multiAccountDetectorItemView.setUiCallback(MultiAccountDetectorView.this.listener);
                        return this.itemView;
                    }

                    @Override
                    public void bindItem(@NonNull View itemView, @NonNull AccountDetectorBean.AccountBean data, int pos) {
                        this.itemView.setData(data);
                    }

                    // Tapping a row itself does nothing.
                    @Override
                    public void onItemClick(@NonNull View itemView, @NonNull AccountDetectorBean.AccountBean data, int pos) {
                    }
                };
            }
        });
        // Applies the current skin once; later changes arrive only while the view is attached.
        onThemeChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach and removed on detach, so a detached view gets no skin
        // callbacks.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setData(List<AccountDetectorBean.AccountBean> data) {
        this.accountList.setData(data);
    }

    public void setListener(DetectorListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the header drawable and recolours the icons from the current skin; runs once at
     * setup and on each skin change while attached.
     */
    @Override
    public void onThemeChanged() {
        CornerDrawable shape = new CornerDrawable(getResources(), getResources().getDrawable(R.drawable.novel_detector_top_bg));
        shape.setCornerRadii(15, 15, 15, 15);
        float radii = DensityUtils.dpToPx(getContext(), 20.0f);
        // The later call uses 20dp for the first two radii and 0 for the last two.
        shape.setCornerRadii(radii, radii, 0.0f, 0.0f);
        boolean isDarkMode = SkinHelper.isDarkSkin(getContext());
        this.backgroundView.setBackground(shape);
        // The top background image is hidden in dark mode.
        this.backgroundView.setVisibility(isDarkMode ? View.GONE : View.VISIBLE);
        // The close icon and the header image are both tinted with CO1, and the icon is drawn at
        // half opacity.
        this.closeView.setColorFilter(SkinHelper.createTintColorFilter(getContext().getResources().getColor(R.color.CO1)));
        this.closeView.setAlpha(0.5f);
        this.backgroundView.setColorFilter(SkinHelper.createTintColorFilter(getContext().getResources().getColor(R.color.CO1)));
    }
}
