/*
 * Voucher picker dialog built entirely in the constructor from the presenter's two voucher lists.
 * It inflates the layout, sets up a vertical list with a capped height, and builds items with a
 * title row before each non-empty group. When both groups are empty it shows an empty-state image
 * instead. It registers for skin changes while attached to the window and recolors the close
 * button and empty image in onThemeChanged. Package-private getters hand the adapter to
 * VoucherSpacingDecoration and the presenter to the adapter's click handler.
 */
package app.vip.voucher;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.bookshelf.view.MaxHeightRecyclerView;
import com.alrivik.ui.prodialog.BaseProDialog;

import java.util.ArrayList;
import java.util.List;

import display.ScreenInfo;

import member.page.MemberPagePresenter;

import quark.novel.util.ScreenUtils;
import quark.novel.util.SkinImageUtils;
import quark.novel.util.ThemeDrawables;

import b60.SkinAware;

import vouchermodel.VoucherTitle;

/**
 * 优惠券选择弹窗
 */
public class VoucherDialog extends BaseProDialog implements SkinAware {

    private MemberPagePresenter presenter;
    private ImageView closeButton;
    private MaxHeightRecyclerView voucherList;
    private VoucherAdapter adapter;
    private View contentView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;


    /**
     * Read by VoucherSpacingDecoration to find the last row.
     */
    VoucherAdapter getAdapter() {
        return adapter;
    }


    /**
     * Read by VoucherAdapter's click handler to select the tapped voucher.
     */
    MemberPagePresenter getVoucherData() {
        return presenter;
    }


    public VoucherDialog(Context context, MemberPagePresenter presenter) {
        // The base dialog gets the unwrapped context; views are inflated through
        // getThemedContext(), which wraps it again.
        super(SkinHelper.unwrapSkinContext(context));
        this.presenter = presenter;
        // first holds the current-tier vouchers and second the other-tier ones; either may be null
        // or empty.
        Pair<? extends List<?>, ? extends List<?>> listData = presenter.getVoucherLists();
        contentView = LayoutInflater.from(getThemedContext()).inflate(R.layout.novel_vip_voucher_dialog, null);
        voucherList = contentView.findViewById(R.id.novel_vip_voucher_recyclerview);
        emptyLayout = contentView.findViewById(R.id.novel_vip_voucher_empty_ll);
        emptyImage = contentView.findViewById(R.id.novel_vip_empty_img);
        // Added before the adapter exists; this works because the decoration reads the adapter
        // only when computing offsets during layout.
        voucherList.addItemDecoration(new VoucherSpacingDecoration(VoucherDialog.this));
        closeButton = contentView.findViewById(R.id.novel_vip_voucher_close);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getThemedContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        voucherList.setLayoutManager(layoutManager);
        adapter = new VoucherAdapter(getThemedContext());
        adapter.setListener(new VoucherSelectedListenerAdapter(VoucherDialog.this));
        voucherList.setAdapter(adapter);
        int densityDpi = ScreenInfo.metrics.densityDpi;
        // Caps the list at 90% of screen height minus 100 dp; e.g. 2000 px tall with dpToPx(100) =
        // 300 gives 1800 − 300 = 1500 px.
        voucherList.setMaxHeight((int) (ScreenInfo.metrics.heightPixels * 0.9) - ThemeDrawables.dpToPx(100));

        List<Object> currentVouchers = (List<Object>) listData.first;
        List<Object> otherVouchers = (List<Object>) listData.second;
        List<Object> items = new ArrayList<>();
        // Each non-empty group gets a title row first; e.g. 2 current and 0 other vouchers give
        // [title, voucher, voucher].
        if (currentVouchers != null && currentVouchers.size() > 0) {
            VoucherTitle line = new VoucherTitle("当前档位");
            items.add(line);
            items.addAll(currentVouchers);
        }

        if (otherVouchers != null && otherVouchers.size() > 0) {
            VoucherTitle line = new VoucherTitle("其他档位");
            items.add(line);
            items.addAll(otherVouchers);
        }
        // Both groups null or empty: the list is hidden and the adapter gets no items.
        if (items.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            SkinImageUtils.loadImage(emptyImage, "https://images.example/s/uae/g/8n/res/novel_vip_voucher_empty_day.png");
            voucherList.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            voucherList.setVisibility(View.VISIBLE);
            adapter.setItems(items);
        }

        closeButton.setOnClickListener(new DialogCloseClickListener(this));


        setContentView(contentView);
        // Timers are cancelled however the dialog closes: close button, voucher tap or any other
        // dismiss.
        setOnDismissListener(new VipCountDownDismissListener());
        // Applies colors once up front; onAttachedToWindow applies them again after registering
        // for skin changes.
        onThemeChanged();
    }

    private Context getThemedContext() {
        return SkinImageUtils.wrapSkinContext(getContext());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed in onDetachedFromWindow, so theme callbacks
        // stop once the dialog leaves the window.
        SkinImageUtils.applySkin(getThemedContext(), this);
        onThemeChanged();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinImageUtils.removeSkin(getThemedContext(), this);
    }

    @Override
    public void onThemeChanged() {
        // The null checks cover calls made before the views are looked up.
        if (closeButton != null) {
            closeButton.setColorFilter(getThemedContext().getResources().getColor(R.color.CO1));
        }
        if (emptyImage != null) {
            emptyImage.setColorFilter(SkinImageUtils.getSkinColorFilter(getThemedContext()));
        }
    }

}
