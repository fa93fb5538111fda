/*
 * Shows a floating coin prompt with a tip line, a full progress bar, a red-packet icon and a close
 * button, and opens the reward page when tapped. When inflated it asks the task dispatcher for
 * tasks and shows whatever summary the dispatcher already holds. While attached it listens to the
 * dispatcher and to skin changes, and each task callback redraws the tip. The tip shows the number
 * of claimable coins when there are some, and otherwise a CMS or resource default. The entry
 * passed to the reward page, and the click statistic sent, follow openRewardPageFromEntry, while
 * closing is handed to an optional listener.
 */
package com.uc.application.novel.readerbusiness.opera.coin.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.readerbusiness.opera.coin.manager.CoinRewardPageManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import account.listener.AccountListener;

import coin.CoinPopStatistics;
import coin.CoinTaskSummary;

import cms.CmsConfig;

import coindispatch.CoinTaskDispatcher;

import locator.ServiceLocator;

import b60.SkinAware;

import taskmanager.CoinTaskManager;

import quark.novel.util.ThemeDrawables;

public class CoinFloatingWindowView extends ConstraintLayout implements SkinAware, OnClickListener, CoinTaskDispatcher.TaskListener, AccountListener {

    /**
     * The entry names this view knows, matching the three values onClick checks for its click
     * statistic. The list is built by an anonymous subclass and can still be changed.
     */
    public static final List<String> POP_ENTRIES = new ArrayList<String>() {
        {
            add("store_pop");
            add("shelf_pop");
            add("center_pop");
        }
    };

    private TextView tipView;
    private ProgressBar progressBar;
    private ImageView closeView;
    private ImageView redPocketView;
    /**
     * Skin-aware context from SkinHelper. It is used for drawables and dark-skin checks, and it is
     * also the context passed when opening the reward page.
     */
    private Context context;
    private CloseViewClickListener closeViewClickListener;

    /**
     * Stays on the store entry until setOpenRewardPageFromEntry changes it.
     */
    private String openRewardPageFromEntry = "store_pop";

    /**
     * Coins ready to claim, recomputed by refreshTip and reset to 0 when the account is
     * unavailable.
     */
    private int claimableCount = 0;

    public interface CloseViewClickListener {
        void onCloseClick();
    }

    public CoinFloatingWindowView(Context context) {
        super(context);
        initView();
    }

    public CoinFloatingWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CoinFloatingWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_coin_floating_window, this, true);
        tipView = (TextView) findViewById(R.id.tv_tip);
        progressBar = findViewById(R.id.pb_task);
        closeView = findViewById(R.id.iv_close);
        redPocketView = findViewById(R.id.iv_red_pocket);
        context = SkinHelper.getSkinContext(getContext());
        setOnClickListener(this);
        closeView.setOnClickListener(this);

        // The bar is fixed at full. Nothing in this view changes its progress after this.
        progressBar.setMax(100);
        progressBar.setProgress(100);

        refreshSkin();

        // refreshTip right after this call shows the summary the dispatcher holds at this moment,
        // or an empty tip if it holds none. Later results arrive through the TaskListener
        // callbacks, but only once the view is attached.
        CoinTaskManager.getInstance().getTaskDispatcher().requestTasks();
        refreshTip();
    }

    private void refreshTip() {
        if (ServiceLocator.get(AccountManagerApi.class).isAvailable()) {
            CoinTaskSummary taskSummary = CoinTaskManager.getInstance().getTaskDispatcher().getTaskData();
            if (taskSummary == null) {
                setTipText("");
            } else {
                // Sum of secondary and primary done coins. For example, 3 and 5 give 8, which the
                // formatted can-claim string shows, while a sum of 0 falls back to the default
                // tip.
                claimableCount = taskSummary.getSecondaryDoneCoins() + taskSummary.getPrimaryDoneCoins();
                if (claimableCount == 0) {
                    setTipText(getTipText());
                } else {
                    setTipText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.novel_coin_remain_dialog_can_claim_text), claimableCount));
                }
            }
        } else {
            claimableCount = 0;
            setTipText(getTipText());
        }
    }

    private String getTipText() {
        // A non-empty CMS value under float_unlogin_title takes priority over the bundled string.
        String tipText = CmsConfig.getString("float_unlogin_title", "");
        return TextUtils.isEmpty(tipText) ? ResourceUtil.getString(R.string.novel_read_listen_money) : tipText;
    }

    private void setTipText(String text) {
        if (tipView != null) {
            tipView.setText(text);
        }
    }

    @Override
    public void refreshUserInfo() {
        // empty
    }

    @Override
    public void showLoginPage() {
        // empty
    }


    @Override
    public void onTaskDataLoaded(CoinTaskSummary taskSummary) {
        // Each dispatcher callback ignores its arguments and re-reads the summary through
        // refreshTip. That refresh is posted through ThreadManager instead of being run inside the
        // callback.
        ThreadManager.post(2, () -> refreshTip());
    }

    @Override
    public void onTaskDataFailed() {
        ThreadManager.post(2, () -> refreshTip());
    }

    @Override
    public void onTaskUpdated(CoinTaskSummary taskSummary, String updatedTaskId) {
        ThreadManager.post(2, () -> refreshTip());
    }

    @Override
    public void onAccountLogin(String s) {
        refreshTip();
    }

    @Override
    public void onAccountLogout() {
        refreshTip();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // Both registrations are undone in onDetachedFromWindow. A detached view therefore gets no
        // task or skin callbacks and is removed from the dispatcher's listener list.
        CoinTaskManager.getInstance().getTaskDispatcher().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        CoinTaskManager.getInstance().getTaskDispatcher().removeListener(this);
    }

    @Override
    public void refreshSkin() {
        if (closeView != null) {
            // The dark skin uses the night close icon. The light branch loads the normal icon and
            // sets a dim filter only when the skin is dark, which here leaves the filter null.
            if (SkinHelper.isDarkSkin(context)) {
                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.icon_floating_coin_close_night, null);
                closeView.setImageDrawable(drawable);
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.icon_floating_coin_close, null);
                closeView.setImageDrawable(drawable);
                closeView.setColorFilter(SkinHelper.isDarkSkin(context) ? ThemeDrawables.createDimFilter(0.1f, true) : null);
            }
        }

        if (redPocketView != null) {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.icon_floating_red_pocket, null);
            redPocketView.setImageDrawable(drawable);
        }

        if (progressBar != null) {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.coin_floating_window_progress, null);
            progressBar.setProgressDrawable(drawable);
        }

        if (tipView != null) {
            // The tip colour is fixed and does not follow the skin.
            tipView.setTextColor(Color.parseColor("#FF5A0000"));
        }
    }

    @Override
    public void resetView() {
        // empty
    }

    @Override
    public void onClick(View view) {
        // A tap on the whole view opens the reward page with the current entry and then sends the
        // matching statistic. An entry outside the three known values opens the page but sends no
        // statistic. The statistic is sent even when openRewardPage drops the tap as a repeat or
        // sends the user to login.
        if (view == this) {
            CoinRewardPageManager.openRewardPage(context, openRewardPageFromEntry);
            if (Objects.equals(openRewardPageFromEntry, "shelf_pop")) {
                CoinPopStatistics.sendShelfCoinPopClick();
            } else if (Objects.equals(openRewardPageFromEntry, "store_pop")) {
                CoinPopStatistics.sendStoreCoinPopClick();
            } else if (Objects.equals(openRewardPageFromEntry, "center_pop")) {
                CoinPopStatistics.sendCenterCoinPopClick();
            }
        } else if (closeView != null && view == closeView) {
            if (closeViewClickListener != null) {
                // With no listener set, the close tap does nothing.
                closeViewClickListener.onCloseClick();
            }
        }
    }

    public void setOnCloseViewClickListener(CloseViewClickListener closeViewClickListener) {
        this.closeViewClickListener = closeViewClickListener;
    }

    public void setOpenRewardPageFromEntry(String openRewardPageFromEntry) {
        this.openRewardPageFromEntry = openRewardPageFromEntry;
    }
}
