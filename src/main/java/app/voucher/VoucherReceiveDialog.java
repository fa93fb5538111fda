/*
 * Centered popup that shows up to three vouchers from a notice bean, with a title, a loaded top
 * banner, a countdown to the first prize's expiry and a confirm button. Using a voucher, from the
 * button or from a row, opens the member window with an entry picked from the reach account id and
 * the voucher id, then records a stat and dismisses. Showing and dismissing update
 * DialogShowingCounter, and skin changes are applied while the dialog is attached. The countdown
 * timer is registered in CountdownTimers, and the dismiss listener cancels it there.
 */
package app.voucher;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.norveza.platform.reach.ReachManager;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.quark.view.ShimmerView;
import com.uc.application.novel.operate.QuarkNormalNoticeBean;
import com.uc.application.novel.operate.QuarkNormalNoticeBean.Prize;

import java.util.List;

import novel.member.CountdownTimers;
import novel.member.MemberWindowBuilder;

import app.dialog2.DialogShowingCounter;

import util.ScreenUtil;

import quark.novel.util.EmHighlightBuilder;
import quark.novel.util.SkinImageUtils;
import quark.novel.util.ThemeDrawables;

import b60.SkinAware;

import stats.VoucherStats;

import org.jetbrains.annotations.NotNull;

public class VoucherReceiveDialog extends Dialog implements SkinAware {


    private View bgView;
    private TextView titleView;
    private ImageView closeButton;
    private ShimmerView confirmButton;
    private RecyclerView prizeList;
    private VoucherPrizeAdapter adapter;
    private ImageView topImage;
    private TextView countdownView;

    /**
     * Stays null unless the first prize's expiry lies in the future.
     */
    private CountDownTimer countDownTimer;

    private View rootView;
    private QuarkNormalNoticeBean bean;

    /**
     * Passed to each VoucherStats call made by this dialog.
     */
    private String scene;

    public VoucherReceiveDialog(@NonNull @NotNull Context context, QuarkNormalNoticeBean bean, String scene) {
        super(context);
        this.bean = bean;
        this.scene = scene;
        // Inflation, the layout manager and the adapter all use the skin-wrapped context from
        // getDisplayContext.
        rootView = LayoutInflater.from(getDisplayContext()).inflate(R.layout.novel_vip_voucher_receive_dialog, null);
        titleView = rootView.findViewById(R.id.novel_voucher_receive_title);
        closeButton = rootView.findViewById(R.id.novel_voucher_receive_close);
        topImage = rootView.findViewById(R.id.voucher_top_img);
        confirmButton = rootView.findViewById(R.id.novel_voucher_receive_btn);
        prizeList = rootView.findViewById(R.id.novel_voucher_receive_list);
        countdownView = rootView.findViewById(R.id.novel_vip_voucher_countdown);
        bgView = rootView.findViewById(R.id.view_bg);
        prizeList.addItemDecoration(new SpacingItemDecoration());
        LinearLayoutManager manager = new LinearLayoutManager(getDisplayContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        prizeList.setLayoutManager(manager);
        adapter = new VoucherPrizeAdapter(getDisplayContext());
        adapter.setListener(new DialogPrizeListener(this));
        prizeList.setAdapter(adapter);
        setContentView(rootView);
        // A transparent window background removes the default dialog frame, so only the layout's
        // own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int margin = (int) ScreenUtil.dpToPx(getContext(), 38);//左右边距各38
        // The width is the screen width minus 38dp on each side. For example, a 1080px screen at
        // 3x density gives 1080 - 2*114 = 852px.
        params.width = display.getWidth() - 2 * margin;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        confirmButton.setOnClickListener(v -> {
            // The button always uses the first prize in the bean's full list, not a row chosen by
            // the user.
            useVoucher(bean.getPrizeList().get(0));
        });
        confirmButton.setText("立即使用");
        confirmButton.setTextSize(16);
        confirmButton.startShimmer();
        closeButton.setOnClickListener(v -> {
            VoucherStats.onClose(scene);
            dismiss();
        });
        // The show stat is sent during construction, before show() runs and whether or not the
        // bean has prizes.
        VoucherStats.onShow(scene);
        // A null bean, an empty prize list or a type other than 1 leaves the title, rows and
        // countdown as the layout defines them.
        if(bean != null && bean.getPrizeList() != null && bean.getPrizeList().size() != 0) {
            if (bean.getType() == 1) {
                titleView.setText(EmHighlightBuilder.buildHighlight(bean.getTitle(), null));
                List<Prize> prizeList = bean.getPrizeList();
                if (prizeList.size() > 3) {
                    // subList gives a view over the bean's own list, so the adapter ends up
                    // holding part of that list.
                    prizeList = prizeList.subList(0, 3);
                }
                ViewGroup.LayoutParams lp = this.prizeList.getLayoutParams();
                if (lp instanceof LinearLayout.LayoutParams) {
                    // With one row the list gets a 16dp bottom margin, and with two or three it
                    // gets 5dp. Other layout param types are left untouched.
                    if(prizeList.size() == 1){
                        ((LinearLayout.LayoutParams) lp).bottomMargin = ThemeDrawables.dpToPx(16f);
                    }else {
                        ((LinearLayout.LayoutParams) lp).bottomMargin = ThemeDrawables.dpToPx(5f);
                    }
                }
                adapter.setPrizes(prizeList);
                final Context unwrapped = SkinHelper.unwrapSkinContext(getContext());
                // The banner loads only while the unwrapped context is a live activity, because
                // Glide.with rejects a destroyed activity.
                if(SkinHelper.isActivityAlive(unwrapped)) {
                    Glide.with(unwrapped).load("https://image.example/s/uae/g/62/novel/novel_vip_voucher_receive_dialog_top.png")
                            .into(new BackgroundImageTarget(this));
                }
                Prize prize = bean.getPrizeList().get(0);//拿第一个做倒计时
                if(prize == null || TextUtils.isEmpty(prize.getExpire())){
                    countdownView.setVisibility(View.GONE);
                }else {
                    countdownView.setVisibility(View.VISIBLE);
                    // expire is read as seconds and scaled to milliseconds, so 5000 becomes
                    // 5000000. A non-numeric value throws NumberFormatException.
                    long vipCountTime = Long.parseLong(bean.getPrizeList().get(0).getExpire()) * 1000L;
                    long currentTime = System.currentTimeMillis();
                    if(vipCountTime <= currentTime) {
                        countdownView.setText("已过期");
                    }else {
                        // The remaining milliseconds drive one-second ticks, so 90000 ms left
                        // ticks about 90 times before onFinish. Registering the timer lets the
                        // dismiss listener cancel it.
                        countDownTimer = new ExpireCountDownTimer(this, vipCountTime - currentTime, 1000l);
                        countDownTimer.start();
                        CountdownTimers.add(countDownTimer);
                    }
                }
            }
        }
        // Sets the initial skin state once here, and onAttachedToWindow then registers the dialog
        // for later skin changes.
        applySkin();

        setOnDismissListener(new VoucherDismissListener());
    }

    /**
     * Static entry point the adapter uses to reach the private useVoucher.
     */
    public static void onPrizeClicked(VoucherReceiveDialog dialog, Prize prize) {
        dialog.useVoucher(prize);
    }

    /**
     * Package accessors used by the countdown timer to write its text.
     */
    static TextView getCountdownView(VoucherReceiveDialog dialog) {
        return dialog.countdownView;
    }

    /**
     * Used by the banner target, which checks the result for null before setting the background.
     */
    static ImageView getTopImage(VoucherReceiveDialog dialog) {
        return dialog.topImage;
    }

    private Context getDisplayContext(){
        return SkinImageUtils.wrapSkinContext(getContext());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets the counter set in show, whichever path leads to dismiss().
        DialogShowingCounter.reset();
    }

    @Override
    public void show() {
        super.show();
        // Marks the dialog as showing by setting DialogShowingCounter to 4 after the window is up.
        DialogShowingCounter.setShowingCount(4);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dialog is registered for skin changes only while it is attached, and detaching
        // removes the registration.
        SkinImageUtils.applySkin(getDisplayContext(), this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinImageUtils.removeSkin(getDisplayContext(), this);
    }

    @Override
    public void applySkin() {
        if(closeButton != null) {
            // Tints the close icon with the CO9 color from the skin-wrapped resources.
            closeButton.setColorFilter(getDisplayContext().getResources().getColor(R.color.CO9));
        }
        if(bgView != null){
            // The background view is visible only when the skin context is not dark.
            if(SkinHelper.isNotDarkContext(getDisplayContext())) {
                bgView.setVisibility(View.VISIBLE);
            }else {
                bgView.setVisibility(View.GONE);
            }
        }
    }

    private void useVoucher(Prize prize) {
        // The entry comes from matching the reach account id against page names, so "bookmark"
        // gives voucher_popup_wnd_shelf. A null or unmatched id gives the generic entry.
        String accountId = ReachManager.getAccountId();
        String entry = "";
        if(TextUtils.equals(accountId, "readPage")){
            entry = "voucher_popup_wnd_reader";
        }else if(TextUtils.equals(accountId, "bookmark")){
            entry = "voucher_popup_wnd_shelf";
        }else if(TextUtils.equals(accountId, "bookstore")){
            entry = "voucher_popup_wnd_store";
        }else {
            entry = "voucher_popup_wnd";
        }
        MemberWindowBuilder builder =new MemberWindowBuilder();
        builder.setEntry(entry);
        builder.setViewType(true);
        builder.setCloseAd(false);
        builder.setVoucherId(prize.getVoucherId());
        // Opens the member window with a null argument, then records the use stat and closes this
        // dialog.
        builder.open(null);
        VoucherStats.onUse(scene);
        dismiss();
    }
}
