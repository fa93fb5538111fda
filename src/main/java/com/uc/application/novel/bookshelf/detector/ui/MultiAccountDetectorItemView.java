/*
 * Renders one account row in a multi-account detector list: avatar, name, login-type icon,
 * book-count subtitle, and either a last-login time or an auto-merge checkbox. setData fills the
 * row from an AccountBean and wires the checkbox and action button, then refreshSkin colours it.
 * Local (guest) accounts and history accounts take separate branches in both methods. Clicks go
 * out as named events through the DetectorListener's LifecycleDispatcher and end with onClose.
 * setData with a non-null account must come before any refreshSkin, because refreshSkin reads the
 * account without a null check.
 */
package com.uc.application.novel.bookshelf.detector.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.widget.AvatarImageView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.NamedValue;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorBean;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorState;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import bookshelf.stat.BookShelfStatHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

class MultiAccountDetectorItemView extends LinearLayout implements SkinAware {
    /**
     * Account shown by this row; refreshSkin reads it on every theme change.
     */
    private AccountDetectorBean.AccountBean account;
    /**
     * Checkbox state, seeded from the account in setData and then flipped locally; refreshSkin
     * redraws the icon from it.
     */
    private boolean checked;
    private AvatarImageView avatar;
    private TextView userName;
    private ImageView loginTypeIcon;
    private TextView booksNumText;
    private TextView loginTimeText;
    private View checkboxContainer;
    private ImageView checkbox;
    private TextView exchangeButton;

    /**
     * Optional listener; without it the checkbox still toggles but no events are sent and the
     * button does nothing.
     */
    private MultiAccountDetectorView.DetectorListener uiCallback;

    public MultiAccountDetectorItemView(Context context) {
        super(context);
        initView();
    }

    public MultiAccountDetectorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiAccountDetectorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates into this vertical LinearLayout and caches the child views; no data or listeners
     * are set until setData.
     */
    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.novel_bookshelf_detector_item, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.avatar = findViewById(R.id.iv_avatar);
        this.userName = findViewById(R.id.user_name);
        this.loginTypeIcon = findViewById(R.id.login_type_icon);
        this.booksNumText = findViewById(R.id.books_num_tv);
        this.loginTimeText = findViewById(R.id.books_login_time_tv);
        this.exchangeButton = findViewById(R.id.exchange_login_btn);
        this.checkboxContainer = findViewById(R.id.checkbox_container);
        this.checkbox = findViewById(R.id.checkbox);
    }

    /**
     * A null account is stored and then ignored, leaving earlier content and listeners in place.
     * Listeners are set again on every call.
     */
    public void setData(AccountDetectorBean.AccountBean account) {
        this.account = account;
        if (account == null){
            return;
        }
        this.userName.setText(account.getNicknameMask());
        ConstraintLayout.LayoutParams userNameLayoutParams = (ConstraintLayout.LayoutParams) this.userName.getLayoutParams();
        // Local rows show the checkbox and hide the login time, use a 22dp name margin, and
        // overwrite the bean's avatar URL with a fixed local icon before the avatar is bound
        // below.
        if (account.isLocalAccount()) {
            this.checkboxContainer.setVisibility(VISIBLE);
            this.loginTimeText.setVisibility(GONE);
            userNameLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 22f);
            account.setAvatarUrl("https://cdn.example/s/uae/g/62/novel/novel_bookshelf_local_account_icon.png");
        }
        else {
            // History rows show "last login: yyyy-MM-dd HH:mm:ss", formatted in the device's
            // default time zone and locale from the millisecond timestamp.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeStr = dateFormat.format(new Date(account.getLastLoginTimestamp()));
            userNameLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 12f);
            this.loginTimeText.setText("上次登录：" + timeStr);
            this.loginTimeText.setVisibility(VISIBLE);
            this.checkboxContainer.setVisibility(GONE);
        }

        this.avatar.bind(account.getNorvezaId(), account.getAvatarUrl());
        if (account.isLocalAccount()) {
            this.loginTypeIcon.setVisibility(GONE);
        } else {
            // Starts with the phone icon as a fallback; the first matching login-type check
            // replaces it, so an account matching none of them keeps the phone icon.
            Drawable icon = ResourceUtil.getDrawable("account_history_way_phone.png");
            if (account.isLoginByQQ()) {
                icon = ResourceUtil.getDrawable("personal_login_qq.png");
            } else if (account.isLoginByWechat()) {
                icon = ResourceUtil.getDrawable("personal_login_wechat.png");
            } else if (account.isLoginByAlipay()) {
                icon = ResourceUtil.getDrawable("personal_login_alipay.png");
            } else if (account.isLoginByPhone()) {
                icon = ResourceUtil.getDrawable("account_history_way_phone.png");
            } else if (account.isLoginByTaobao()) {
                icon = ResourceUtil.getDrawable("personal_login_taobao.png");
            } else if (account.isLoginByWeibo()) {
                icon = ResourceUtil.getDrawable("personal_login_weibo.png");
            }
            this.loginTypeIcon.setVisibility(VISIBLE);
            this.loginTypeIcon.setImageDrawable(icon);
        }

        this.checked = account.isChecked();
        // Each click flips the row's state, redraws the icon, shows a toast only when checking,
        // and dispatches "changeAutoMergeGuestAccount" with the new value.
        this.checkbox.setOnClickListener( view -> {
            this.checked = !this.checked;
            this.checkbox.setImageResource(this.checked ? R.drawable.vip_page_protocol_checked : R.drawable.vip_page_protocol_uncheck);

            if (this.checked){
                ToastManager.getInstance().showToast("勾选后，每次登录该账号都会自动合并游客账号书籍", false, 0);
            }
            if (this.uiCallback != null){
                this.uiCallback.getDispatcher().dispatchEvent(new NamedValue<>("changeAutoMergeGuestAccount", this.checked ));
            }
        });
        // The action depends on the row type and always ends with onClose once a listener is set.
        // getAccountState() must not return null, because state is read in both branches.
        this.exchangeButton.setOnClickListener( view -> {
            if (this.uiCallback != null){
                boolean isLocalAccount = account.isLocalAccount();
                AccountDetectorState state = this.uiCallback.getAccountState();
                LifecycleDispatcher dispatcher = this.uiCallback.getDispatcher();
                if (isLocalAccount){  //立即合并当前游客书籍到登录账号中
                    // Asks for an immediate merge, passing the state's status info paired with
                    // false, then records the click and closes the tip with the current merged
                    // flag.
                    dispatcher.dispatchEvent(new NamedValue<>("manuallyMergeGuestAccount", new Pair<>(state.getStatusInfo(), false)));
                    BookShelfStatHelper.reportAccountMergeClick(account);
                    dispatcher.dispatchEvent(new NamedValue<>("closeMultiAccountDetectTip", state.isMerged()));
                }else {
                    //切换到历史账号
                    NovelSDKEngine.getInstance().getSessionService().login(account.getLoginType());
                    BookShelfStatHelper.reportAccountChangeClick(account);
                    dispatcher.dispatchEvent(new NamedValue<>("markAlreadyDetected", state.isMerged()));
                }
                this.uiCallback.onClose();
            }
        });
        refreshSkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setUiCallback(MultiAccountDetectorView.DetectorListener uiCallback) {
        this.uiCallback = uiCallback;
    }

    /**
     * Colours are worked out again on each call. The background colour for both row types depends
     * on night mode, and the two row types style the button differently.
     */
    @Override
    public void refreshSkin() {
        final boolean isDarkMode = SkinHelper.isNightMode(getContext());
        final int white = getResources().getColor(R.color.CO9);
        final int defaultBgColor = getResources().getColor(R.color.CO9_1);
        final int bg_disable_txt = getResources().getColor(R.color.CO3);
        final int purple = getResources().getColor(R.color.CO10);
        final String dl_color_bgm = isDarkMode ? "#35363E" : "#ECF1FF";
        final int disableBGColor = Color.parseColor("#D7DBFF");
        final int disableTxtColor2 = Color.parseColor("#ffffff");
        final int bgm = Color.parseColor(dl_color_bgm);
        int strokeWidth = DensityUtils.dip2px(getContext(), 0.5f);
        // Local row: the inner container gets two 8dp corners and two square ones, and the
        // button's enabled state, colours and text all come from the account bean.
        if (this.account.isLocalAccount()){
            int cornerRadius = DensityUtils.dip2px(getContext(), 8f);
            this.findViewById(R.id.container).setBackground(DrawableUtils2.createCornerStrokeDrawable(
                    bgm,
                    strokeWidth,
                    bgm,
                    cornerRadius,
                    cornerRadius,
                    0,
                    0
            ));

            this.setBackground(DrawableUtils2.createRoundStrokeDrawable(
                    bgm,
                    strokeWidth,
                    defaultBgColor,
                    cornerRadius
            ));

            this.exchangeButton.setEnabled(account.isButtonEnable());
            if (!account.isButtonEnable()){
                this.exchangeButton.setBackground(DrawableUtils2.createRoundStrokeDrawable(
                        disableBGColor,
                        strokeWidth,
                        bgm,
                        cornerRadius
                ));
                this.exchangeButton.setTextColor(bg_disable_txt);
            }else {
                this.exchangeButton.setBackground(SkinHelper.createRoundRectDrawable(purple, DensityUtils.dip2px(getContext(), 8f),DensityUtils.dip2px(getContext(), 8f),DensityUtils.dip2px(getContext(), 8f),DensityUtils.dip2px(getContext(), 8f)));
                this.exchangeButton.setTextColor(disableTxtColor2);
            }
            this.exchangeButton.setText(this.account.getBtnContent());
        }else {
            // History row: the button is always enabled and shows "switch login" in CO10 on a
            // night-aware background.
            int cornerRadius = DensityUtils.dip2px(getContext(), 8f);
            this.setBackground(SkinHelper.createRoundRectDrawable(bgm,cornerRadius, cornerRadius, cornerRadius, cornerRadius));
            this.exchangeButton.setBackground(SkinHelper.createRoundRectDrawable(isDarkMode? Color.parseColor("#222222") : white, DensityUtils.dip2px(getContext(), 8f),DensityUtils.dip2px(getContext(), 8f),DensityUtils.dip2px(getContext(), 8f),DensityUtils.dip2px(getContext(), 8f)));
            this.exchangeButton.setEnabled(true);
            this.exchangeButton.setText("切换登录");
            this.exchangeButton.setTextColor(purple);
        }

        this.loginTypeIcon.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
        this.booksNumText.setText(account.getSubTitleTips());
        // Redrawn from the row's own state, so a theme change keeps whatever the user last
        // toggled.
        this.checkbox.setImageResource(this.checked ? R.drawable.vip_page_protocol_checked : R.drawable.vip_page_protocol_uncheck);
    }
}
