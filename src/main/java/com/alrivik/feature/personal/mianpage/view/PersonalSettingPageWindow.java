/*
 * Builds and drives the account settings window: it inflates one layout, binds its rows through an
 * inner view holder, and exposes setters that a presenter calls to fill in the avatar, nickname,
 * signature, phone and binding rows. Construction runs in a fixed order: bind the views, hide or
 * show rows from the arguments bundle and a CMS switch, apply colours and icons, then attach the
 * layout. Row taps go to listener objects that receive the holder, while the back and more buttons
 * call the presenter directly. The window also reports page properties and extras for statistics
 * and posts a message on one window state.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.AccountInfoDialog;

import glide.GlideRequestManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.personal.mianpage.PersonalAccountView;
import com.alrivik.feature.personal.mianpage.PersonalPageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.contract.ExtendedPageInfo;
import app.camera.contract.StrUtil;

import fv2.KeyValueStore;

import cms.CmsConfig;

import quark.novel.util.NetworkStateUtil;

import util.DimenUtil;

import message.MessageBus;

import mvp.Presenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心设置页
 */
public class PersonalSettingPageWindow extends AbsWindow implements PersonalPageView, ExtendedPageInfo {

    /**
     * Inflated with attachToRoot false, so it only joins the window later, when the constructor
     * passes it to addLayer.
     */
    private final View rootView;
    /**
     * Null until setPresenter runs, so every click path checks it before use.
     */
    private PersonalAccountView presenter;
    private PersonalSettingViewHolder holder;
    /**
     * Copied from the "hideLogoff" argument in applyArguments and passed to the presenter when the
     * more button is tapped; stays false when no arguments bundle is given.
     */
    private boolean loginEnabled = false;
    /**
     * Becomes true once a nickname bubble is built and is never reset in this class, so bubble
     * taps always pass true to the presenter.
     */
    private boolean nickNameBubbleShown = false;

    /**
     * The bundle may be null; every use of it below checks for that.
     */
    public PersonalSettingPageWindow(Context context, Bundle bundle) {
        super(context);
        setWindowNickName("PersonalSettingPageWindow");
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_page_setting_layout, this, false);
        ImageView back = rootView.findViewById(R.id.personal_page_setting_back);
        ImageView more = rootView.findViewById(R.id.personal_page_setting_more);
        // The back button does not close the window itself; it only calls setLoading(true) on the
        // presenter, and does nothing before a presenter is set.
        back.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.setLoading(true);
            }
        });
        // Passes the current loginEnabled value, so it reflects whatever applyArguments read from
        // the bundle when the window was built.
        more.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.setLoginEnabled(loginEnabled);
            }
        });
        // bindViews must come before applyArguments and applyColors, because both of those
        // dereference the view fields that bindViews fills.
        holder = new PersonalSettingViewHolder();
        holder.bindViews(rootView);
        holder.applyArguments(bundle);
        // Colours and icons are set after the arguments are applied; applyColors also resets the
        // avatar to the default icon.
        rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        back.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        more.setImageDrawable(ResourceUtil.getDrawable("account_safe_more.png"));
        holder.applyColors();
        // The inflated layout becomes visible only from this point.
        addLayer(rootView);
        // 每个账号只弹出一次云账号说明弹窗
        showAccountInfoDialog(getContext());
        // Copies the shared base parameters into a new map, so adding "entry" does not change the
        // map returned by getBaseStatParams.
        Map<String, String> statMap = new HashMap<>(CloudDriveStats.getBaseStatParams());
        String fromSrc = "setting";
        // "setting" is used only when there is no bundle; a bundle without a "from" key gives null
        // from Bundle.getString, and null is stored as the entry.
        if (bundle != null) {
            fromSrc = bundle.getString("from");
        }
        statMap.put("entry", fromSrc);
        StatAgent.updatePageProperties(this, statMap);
    }

    /**
     * The flag key carries the current uid, so each uid value sees the dialog once on this device.
     * The flag is written right after show() and does not wait for the dialog to close, so a
     * second window opened for the same uid never shows it again.
     */
    private void showAccountInfoDialog(Context context) {
        String key = "cloud_account_info_shown_" + AccountManager.getInstance().getUid();
        if (!KeyValueStore.getBoolean(key, false)) {
            AccountInfoDialog dialog = new AccountInfoDialog(context);
            dialog.show();
            KeyValueStore.setBoolean(key, true);
        }
    }

    /**
     * Static accessor for the presenter field; it returns null until setPresenter has been called
     * on that window.
     */
    static PersonalAccountView getPresenter(PersonalSettingPageWindow window) {
        return window.presenter;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // Casts the generic presenter, so passing any presenter that is not a PersonalAccountView
        // throws ClassCastException here.
        this.presenter = (PersonalAccountView) presenter;
    }

    @Override
    public void setSignature(String signature) {
        // Requires the holder to be bound, which the constructor guarantees.
        holder.signatureContent.setText(signature);
    }

    @Override
    public void setAvatarUrl(String url) {
        // An invalid URL, null included as URLUtil judges it, always replaces the current picture
        // with the default logged-in icon.
        if (!URLUtil.isValidUrl(url)) {
            holder.avatarImage.setImageDrawable(ResourceUtil.getImageDrawable("menu_personal_default_icon_logined.png"));
        } else {
            // The default icon is only a placeholder when the view has no picture yet; an avatar
            // already loaded stays while the new one loads.
            if (holder.avatarImage.getDrawable() == null) {
                holder.avatarImage.setImageDrawable(ResourceUtil.getImageDrawable("menu_personal_default_icon_logined.png"));
            }
            // With no network, no request is made and the current picture stays, for example the
            // default icon set by applyColors.
            if (NetworkStateUtil.isAvailable(getContext())) {
                ((GlideRequestManager) Glide.with(getContext())).load(url).apply(
                        RequestOptions.circleCropTransform()
                ).into(holder.avatarImage);
            }
        }
    }

    /**
     * The presenter reset the account's nickname (once per account): the bubble that invites to
     * change it shows.
     */
    @Override
    public void resetAccountView() {
        // Any call shows a new bubble, so repeated calls stack several bubbles at once.
        showChangeNickNameGuideBubble();
    }

    /**
     * 展示修改昵称引导气泡，3 秒后自动移除。
     */
    public void showChangeNickNameGuideBubble() {
        // Returns quietly when the holder or its list container has not been bound, so it is
        // harmless to call before bindViews.
        if (holder == null || holder.listLayout == null) {
            return;
        }
        Context context = getContext();
        LinearLayout nickNameBubbleContainer = new LinearLayout(context);
        nickNameBubbleContainer.setOrientation(LinearLayout.VERTICAL);
        // The 132x40 dp container holds a 36 dp text box above a 4 dp tail, so 36 + 4 = 40 fills
        // it exactly.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(132),
                DimenUtil.dpToPx(40)
        );
        containerParams.topMargin = DimenUtil.dpToPx(36);
        containerParams.rightMargin = DimenUtil.dpToPx(53);
        // END gravity with the right and top margins places the bubble near the top end of the
        // list, 53 dp from its right edge.
        containerParams.gravity = Gravity.END;
        TextView nickNameBubbleText = new TextView(getContext());
        nickNameBubbleText.setGravity(Gravity.CENTER);
        nickNameBubbleText.setText(ResourceUtil.getString(R.string.account_settings_change_nickname_bubble));
        // The size is first converted from dp to pixels, so it is given in COMPLEX_UNIT_PX to
        // avoid scaling it twice.
        nickNameBubbleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(12));
        nickNameBubbleText.setTextColor(ResourceUtil.getColorWithAlpha("Icon_White", 1f));

        int cornerRadius = DimenUtil.dpToPx(10);
        // The same 10 dp radius on all four corners gives a rounded rectangle filled with the blue
        // colour.
        nickNameBubbleText.setBackground(ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                ResourceUtil.getColorWithAlpha("Quark_Blue", 1f)));
        nickNameBubbleContainer.addView(nickNameBubbleText, new LinearLayout.LayoutParams(DimenUtil.dpToPx(132), DimenUtil.dpToPx(36)));

        ImageView bubbleTail = new ImageView(getContext());
        bubbleTail.setImageDrawable(ResourceUtil.getImageDrawable("personal_nickname_bubble_rectangle.png"));
        // Tinting the tail image with the same blue as the text background makes the tail look
        // like part of the bubble.
        bubbleTail.setColorFilter(ResourceUtil.getColorWithAlpha("Quark_Blue", 1f));
        LinearLayout.LayoutParams tailParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(10), DimenUtil.dpToPx(4));
        // The 90 dp left margin sets where the 10 dp tail sits along the 132 dp bubble, spanning
        // 90 to 100 dp from its left edge.
        tailParams.leftMargin = DimenUtil.dpToPx(90);
        nickNameBubbleContainer.addView(bubbleTail, tailParams);
        
        // Set before the click listener exists, so any tap on the bubble passes true.
        nickNameBubbleShown = true;
        nickNameBubbleContainer.setOnClickListener((v) -> {
            if (presenter != null) {
                presenter.setLiveAnchorEnabled(nickNameBubbleShown);
            }
        });
        // Added to the list FrameLayout, so it floats over the rows and does not shift them.
        holder.listLayout.addView(nickNameBubbleContainer, containerParams);
        // Each call schedules its own removal of its own container after 3000 ms on the UI thread,
        // so stacked bubbles disappear one by one. Removing a view that is already detached has no
        // effect.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
            if (holder != null && holder.listLayout != null) {
                holder.listLayout.removeView(nickNameBubbleContainer);
            }
        }, 3000L);
    }

    @Override
    public void setSyncEnabled(boolean enabled) {
        // GONE rather than INVISIBLE, so a hidden live row takes no space in the list.
        holder.accountLiveItem.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubtitle(String subtitle) {
        // TextUtils.isEmpty treats null and "" alike, so both show the "need bind" text in place
        // of a phone value.
        if (TextUtils.isEmpty(subtitle)) {
            holder.phoneContent.setText(ResourceUtil.getString(R.string.need_bind));
        } else {
            holder.phoneContent.setText(subtitle);
        }
    }

    @Override
    public void showBindResult(boolean isBound, String bindNickName) {
        // The builder only wraps one resource string; the shown text is just that string.
        StringBuilder stringBuilder = new StringBuilder();
        if (isBound) {
            // An empty nickname while bound leaves the previous taobao nickname text untouched.
            if (!TextUtils.isEmpty(bindNickName)) {
                holder.taobaoBinds.setText(bindNickName);
            }
            // A bound account shows the unbind action text in the content view.
            holder.taobaoContent.setText(stringBuilder.append(ResourceUtil.getString(R.string.unbind)).toString());
        } else {
            // The unbound case clears the nickname and shows the "need bind" prompt.
            holder.taobaoBinds.setText("");
            holder.taobaoContent.setText(ResourceUtil.getString(R.string.need_bind));
        }
    }

    @Override
    public void showUnbindResult(boolean isBound, String bindNickName) {
        StringBuilder stringBuilder = new StringBuilder();
        if (isBound) {
            // An empty nickname while bound keeps whatever alipay nickname text was shown before.
            if (!TextUtils.isEmpty(bindNickName)) {
                holder.alipayBinds.setText(bindNickName);
            }
            holder.alipayContent.setText(stringBuilder.append(ResourceUtil.getString(R.string.unbind)).toString());
        } else {
            // Unbound clears the alipay nickname and shows the "need bind" prompt.
            holder.alipayBinds.setText("");
            holder.alipayContent.setText(ResourceUtil.getString(R.string.need_bind));
        }
    }

    @Override
    public Activity getActivity() {
        // Assumes the window was built with an Activity context; any other context type makes this
        // cast throw ClassCastException.
        return (Activity) getContext();
    }

    @Override
    public String getSpm() {
        // Built through StrUtil from a fixed value, so the page identifier never depends on state.
        return StrUtil.stringOf("account_safe");
    }

    @Override
    public String getPageName() {
        // A fixed page name, used together with getSpm and getExtras to describe this page.
        return "page_account_safe";
    }

    @Override
    public Map<String, String> getExtras() {
        // Without a presenter, this returns a new empty map on every call rather than null.
        return presenter != null ? presenter.getStatParams() : new HashMap<>();
    }

    @Override
    public void setNickname(String nickname) {
        // Null and empty both clear the nickname view, so an earlier nickname never lingers.
        if (TextUtils.isEmpty(nickname)) {
            holder.nicknameContent.setText("");
        } else {
            holder.nicknameContent.setText(nickname);
        }
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        // The superclass handler runs first, so the message is sent after the base window has
        // handled the change.
        super.onWindowStateChange(windowState);
        // Only the window state 13 posts the dismiss message; every other state is left to the
        // superclass.
        if (13 == windowState) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_DISMISS_PERSONAL_SETTING_PAGE_WINDOW);
        }
    }

    /**
     * Non-static inner class, so it reads and writes the outer window's fields, such as
     * loginEnabled, through getWindow().
     */
    class PersonalSettingViewHolder {
        /**
         * Gives code that receives the holder, such as the click listeners built in bindViews, a
         * way to reach the owning window.
         */
        final PersonalSettingPageWindow window = PersonalSettingPageWindow.this;

        private TextView titleText;

        /**
         * The FrameLayout that holds the rows; the nickname bubble is also added here as an
         * overlay.
         */
        private FrameLayout listLayout;
        private View avatarItem;
        private ImageView avatarImage;
        private TextView avatarText;
        private ImageView avatarArrow;

        private View nicknameItem;
        private TextView nicknameContent;
        private TextView nicknameText;
        private ImageView nicknameArrow;

        private View phoneItem;
        private TextView phoneContent;
        private TextView phoneText;
        private ImageView phoneArrow;

        private View alipayItem;
        private TextView alipayContent;
        private TextView alipayBinds;
        private TextView alipayText;
        private ImageView alipayArrow;

        private View taobaoItem;
        private TextView taobaoContent;
        private TextView taobaoBinds;
        private TextView taobaoText;
        private ImageView taobaoArrow;

        private View thirdBindItem;
        private TextView thirdBindText;
        private ImageView thirdBindWxImg;
        private ImageView thirdBindQqImg;
        private ImageView thirdBindMoreImg;
        private ImageView thirdBindArrow;

        private View signatureItem;
        private TextView signatureContent;
        private TextView signatureText;
        private ImageView signatureArrow;

        private View accountLogoutItem;
        private TextView accountLogoutContent;
        private TextView accountLogoutText;
        private ImageView accountLogoutArrow;

        private View logoutItem;
        private TextView logoutContent;
        private TextView logoutText;
        private ImageView logoutArrow;

        private View switchItem;
        private TextView switchContent;
        private TextView switchText;
        private ImageView switchArrow;

        private View deviceManagerItem;
        private TextView deviceManagerContent;
        private TextView deviceManagerText;
        private ImageView deviceManagerArrow;

        private View accountLiveItem;
        private TextView accountLiveText;
        private ImageView accountLiveArrow;

        private View cloudAssetsItem;
        private TextView cloudAssetsContent;
        private TextView cloudAssetsText;
        private ImageView cloudAssetsArrow;
        private View cloudAssetsTopLine;
        private View cloudAssetsBottomLine;

        private View cloudInfoTopLine;
        private View cloudInfoItem;
        private ImageView cloudInfoLeftIcon;
        private TextView cloudInfoText;
        private ImageView cloudInfoRightIcon;

        /**
         * Every lookup assumes the id exists in the inflated layout; a missing id leaves a null
         * field, which later setVisibility, setText or setOnClickListener calls would dereference.
         * Some rows get a default visibility here that applyArguments may change afterwards.
         */
        void bindViews(View rootView) {
            titleText = rootView.findViewById(R.id.personal_page_setting_title);

            // 设置列表项
            listLayout = rootView.findViewById(R.id.personal_page_list_layout);
            avatarItem = rootView.findViewById(R.id.personal_page_avatar_item);
            avatarImage = rootView.findViewById(R.id.personal_page_setting_avatar_img);
            avatarText = rootView.findViewById(R.id.personal_page_setting_avatar_text);
            avatarArrow = rootView.findViewById(R.id.personal_page_setting_avatar_arrows);
            // 昵称设置
            nicknameItem = rootView.findViewById(R.id.personal_page_nickname_item);
            nicknameContent = rootView.findViewById(R.id.personal_page_setting_nickname_content);
            nicknameText = rootView.findViewById(R.id.personal_page_setting_nickname_text);
            nicknameArrow = rootView.findViewById(R.id.personal_page_setting_nickname_arrows);
            // 绑定手机
            phoneItem = rootView.findViewById(R.id.personal_page_phone_item);
            phoneContent = rootView.findViewById(R.id.personal_page_setting_phone_content);
            phoneText = rootView.findViewById(R.id.personal_page_setting_phone_text);
            phoneArrow = rootView.findViewById(R.id.personal_page_setting_phone_arrows);
            // 支付宝绑定
            alipayItem = rootView.findViewById(R.id.personal_page_alipay_item);
            alipayContent = rootView.findViewById(R.id.personal_page_setting_alipay_content);
            alipayBinds = rootView.findViewById(R.id.personal_page_setting_alipay_binds);
            alipayText = rootView.findViewById(R.id.personal_page_setting_alipay_text);
            alipayArrow = rootView.findViewById(R.id.personal_page_setting_alipay_arrows);
            // 第三方绑定
            thirdBindItem = rootView.findViewById(R.id.personal_page_third_bind_item);
            thirdBindText = rootView.findViewById(R.id.personal_page_third_bind_text);
            thirdBindWxImg = rootView.findViewById(R.id.personal_page_third_bind_wx_img);
            // The WeChat icon is hidden here, even though applyColors still sets its drawable.
            thirdBindWxImg.setVisibility(View.GONE);
            thirdBindQqImg = rootView.findViewById(R.id.personal_page_third_bind_qq_img);
            thirdBindMoreImg = rootView.findViewById(R.id.personal_page_third_bind_more_img);
            thirdBindArrow = rootView.findViewById(R.id.personal_page_third_bind_arrows);

            // 淘宝绑定
            taobaoItem = rootView.findViewById(R.id.personal_page_taobao_item);
            taobaoContent = rootView.findViewById(R.id.personal_page_setting_taobao_content);
            taobaoBinds = rootView.findViewById(R.id.personal_page_setting_taobao_binds);
            taobaoText = rootView.findViewById(R.id.personal_page_setting_taobao_text);
            taobaoArrow = rootView.findViewById(R.id.personal_page_setting_taobao_arrows);
            // 个性签名
            signatureItem = rootView.findViewById(R.id.personal_page_signature_item);
            signatureContent = rootView.findViewById(R.id.personal_page_setting_signature_content);
            signatureText = rootView.findViewById(R.id.personal_page_setting_signature_text);
            signatureArrow = rootView.findViewById(R.id.personal_page_setting_signature_arrows);
            // 账号注销
            accountLogoutItem = rootView.findViewById(R.id.personal_page_account_logout_item);
            accountLogoutContent = rootView.findViewById(R.id.personal_page_setting_account_logout_content);
            accountLogoutText = rootView.findViewById(R.id.personal_page_setting_account_logout_text);
            accountLogoutArrow = rootView.findViewById(R.id.personal_page_setting_account_logout_arrows);
            // 账号注销默认不展示
            accountLogoutItem.setVisibility(View.GONE);

            // 登出
            logoutItem = rootView.findViewById(R.id.personal_page_logout_item);
            logoutContent = rootView.findViewById(R.id.personal_page_setting_logout_content);
            logoutText = rootView.findViewById(R.id.personal_page_setting_logout_text);
            logoutArrow = rootView.findViewById(R.id.personal_page_setting_logout_arrows);
            // 切换账号
            switchItem = rootView.findViewById(R.id.personal_page_switch_item);
            switchContent = rootView.findViewById(R.id.personal_page_setting_switch_content);
            switchText = rootView.findViewById(R.id.personal_page_setting_switch_text);
            switchArrow = rootView.findViewById(R.id.personal_page_setting_switch_arrows);

            // 设备管理
            deviceManagerItem = rootView.findViewById(R.id.personal_page_device_manager_item);
            deviceManagerContent = rootView.findViewById(R.id.personal_page_device_manager_content);
            deviceManagerText = rootView.findViewById(R.id.personal_page_device_manager_text);
            deviceManagerArrow = rootView.findViewById(R.id.personal_page_device_manager_arrows);

            // 我的云资料的 item
            cloudAssetsItem = rootView.findViewById(R.id.personal_page_cloud_assets_item);
            // Hidden here, and nothing in this class makes it visible again.
            cloudAssetsItem.setVisibility(View.GONE); // 默认隐藏
            cloudAssetsTopLine = rootView.findViewById(R.id.personal_cloud_assets_top_line);
            cloudAssetsBottomLine = rootView.findViewById(R.id.personal_cloud_assets_bottom_line);
            // The bottom divider starts visible; applyArguments hides it only when both the logout
            // and switch rows are hidden.
            cloudAssetsTopLine.setVisibility(View.GONE);
            cloudAssetsBottomLine.setVisibility(View.VISIBLE);
            cloudAssetsContent = rootView.findViewById(R.id.personal_page_setting_cloud_assets_content);
            cloudAssetsText = rootView.findViewById(R.id.personal_page_setting_cloud_assets_text);
            cloudAssetsArrow = rootView.findViewById(R.id.personal_page_setting_cloud_assets_arrows);

            // 账户直播
            accountLiveItem = rootView.findViewById(R.id.personal_page_account_live_item);
            accountLiveText = rootView.findViewById(R.id.personal_page_setting_account_live_text);
            accountLiveArrow = rootView.findViewById(R.id.personal_page_setting_account_live_arrows);


            // Each row gets its own listener object built with this holder, so the listeners can
            // reach both the row views and the window.
            accountLiveItem.setOnClickListener(new SettingPageFirstClickListener(this));
            avatarItem.setOnClickListener(new SettingPageTenthClickListener(this));
            nicknameItem.setOnClickListener(new SettingPageEleventhClickListener(this));
            taobaoItem.setOnClickListener(new SettingPageTwelfthClickListener(this));
            phoneItem.setOnClickListener(new SettingPageThirteenthClickListener(this));
            alipayItem.setOnClickListener(new SettingPageFourteenthClickListener(this));
            thirdBindItem.setOnClickListener(new SettingPageSecondClickListener(this));
            signatureItem.setOnClickListener(new SettingPageThirdClickListener(this));
            accountLogoutItem.setOnClickListener(new SettingPageFourthClickListener(this));
            cloudAssetsItem.setOnClickListener(new SettingPageFifthClickListener(this));
            logoutItem.setOnClickListener(new SettingPageSixthClickListener(this));
            switchItem.setOnClickListener(new SettingPageSeventhClickListener(this));
            deviceManagerItem.setOnClickListener(new SettingPageEighthClickListener(this));

            cloudInfoTopLine = rootView.findViewById(R.id.personal_page_cloud_account_info_item_top_line);
            cloudInfoItem = rootView.findViewById(R.id.personal_page_cloud_account_info_item);
            cloudInfoLeftIcon = rootView.findViewById(R.id.personal_page_cloud_account_info_left_icon);
            cloudInfoText = rootView.findViewById(R.id.personal_page_cloud_account_info_text);
            cloudInfoRightIcon = rootView.findViewById(R.id.personal_page_cloud_account_info_right_icon);
            // Wired after the cloud info views are looked up, because the listener is set on a
            // field assigned just above.
            cloudInfoItem.setOnClickListener(new SettingPageNinthClickListener(this));
        }

        /**
         * Must run after bindViews. The CMS switch defaults to true, so without a config value the
         * combined third-party bind row is shown and the separate alipay and taobao rows are
         * hidden; a false value shows them the other way round.
         */
        void applyArguments(Bundle arguments) {
            if (CmsConfig.getBoolean("cms_use_new_third_bind_entry_enable", true)) {
                thirdBindItem.setVisibility(View.VISIBLE);
                alipayItem.setVisibility(View.GONE);
                taobaoItem.setVisibility(View.GONE);
            } else {
                thirdBindItem.setVisibility(View.GONE);
                alipayItem.setVisibility(View.VISIBLE);
                taobaoItem.setVisibility(View.VISIBLE);
            }
            // 隐藏设备管理
            deviceManagerItem.setVisibility(View.GONE);
            if (arguments != null) {
                // Only the exact string "true" counts, because TextUtils.equals is case-sensitive;
                // a missing key gives null, which is false.
                boolean hiddenLogout = TextUtils.equals("true", arguments.getString("hideLogout"));
                boolean hiddenSwitchAccount = TextUtils.equals("true", arguments.getString("hideChangeAccount"));
                boolean hiddenLogoff = TextUtils.equals("true", arguments.getString("hideLogoff"));
                // hideLogoff does not hide any row here; it only sets the flag that the more
                // button passes to the presenter.
                getWindow().loginEnabled = hiddenLogoff;
                if (hiddenLogout) {
                    logoutItem.setVisibility(View.GONE);
                }
                if (hiddenSwitchAccount) {
                    switchItem.setVisibility(View.GONE);
                }
                // Hiding the divider only when both rows below it are gone, for example hideLogout
                // "true" with hideChangeAccount "true", keeps a single visible row from losing its
                // separator.
                if (hiddenLogout && hiddenSwitchAccount) {
                    cloudAssetsBottomLine.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Labels use the main text grey and value fields use the lighter assist grey. One arrow
         * drawable object is shared by every row's arrow view.
         */
        void applyColors() {
            Drawable rightArrowDrawable = ResourceUtil.getDrawable("setting_enter.svg");
            int enableColor = ResourceUtil.getColor("default_maintext_gray");
            int disableColor = ResourceUtil.getColor("default_assisttext_gray");

            titleText.setTextColor(enableColor);
            // Resets the avatar to the default icon, so setAvatarUrl later finds a non-null
            // drawable and keeps it as a placeholder.
            avatarImage.setImageDrawable(ResourceUtil.getImageDrawable("menu_personal_default_icon_logined.png"));
            avatarText.setTextColor(enableColor);
            avatarArrow.setImageDrawable(rightArrowDrawable);

            nicknameContent.setTextColor(disableColor);
            nicknameText.setTextColor(enableColor);
            nicknameArrow.setImageDrawable(rightArrowDrawable);

            phoneContent.setTextColor(disableColor);
            phoneText.setTextColor(enableColor);
            phoneArrow.setImageDrawable(rightArrowDrawable);

            alipayContent.setTextColor(disableColor);
            alipayBinds.setTextColor(disableColor);
            alipayText.setTextColor(enableColor);
            alipayArrow.setImageDrawable(rightArrowDrawable);

            taobaoContent.setTextColor(disableColor);
            taobaoBinds.setTextColor(disableColor);
            taobaoText.setTextColor(enableColor);
            taobaoArrow.setImageDrawable(rightArrowDrawable);

            thirdBindText.setTextColor(enableColor);
            thirdBindWxImg.setImageDrawable(ResourceUtil.getImageDrawable("personal_bind_wechat.png"));
            thirdBindQqImg.setImageDrawable(ResourceUtil.getImageDrawable("personal_bind_qq.png"));
            thirdBindMoreImg.setImageDrawable(ResourceUtil.getImageDrawable("personal_bind_more.png"));
            thirdBindArrow.setImageDrawable(rightArrowDrawable);

            signatureContent.setTextColor(disableColor);
            signatureText.setTextColor(enableColor);
            signatureArrow.setImageDrawable(rightArrowDrawable);

            accountLogoutContent.setTextColor(disableColor);
            accountLogoutText.setTextColor(enableColor);
            accountLogoutArrow.setImageDrawable(rightArrowDrawable);

            logoutContent.setTextColor(disableColor);
            logoutText.setTextColor(enableColor);
            logoutArrow.setImageDrawable(rightArrowDrawable);

            switchContent.setTextColor(disableColor);
            switchText.setTextColor(enableColor);
            switchArrow.setImageDrawable(rightArrowDrawable);

            deviceManagerContent.setTextColor(disableColor);
            deviceManagerText.setTextColor(enableColor);
            deviceManagerArrow.setImageDrawable(rightArrowDrawable);

            accountLiveText.setTextColor(enableColor);
            accountLiveArrow.setImageDrawable(rightArrowDrawable);

            cloudAssetsContent.setTextColor(disableColor);
            cloudAssetsText.setTextColor(enableColor);
            cloudAssetsArrow.setImageDrawable(rightArrowDrawable);

            // The divider views are coloured through their background, since they carry no content
            // of their own.
            cloudAssetsTopLine.setBackgroundColor(ResourceUtil.getColorWithAlpha("Line", 1.f));
            cloudAssetsBottomLine.setBackgroundColor(ResourceUtil.getColorWithAlpha("Line", 1.f));

            cloudInfoTopLine.setBackgroundColor(ResourceUtil.getColorWithAlpha("Line", 1.f));
            cloudInfoText.setTextColor(enableColor);
            cloudInfoLeftIcon.setImageDrawable(ResourceUtil.getDrawable("setting_tips.png"));
            cloudInfoRightIcon.setImageDrawable(rightArrowDrawable);

        }

        /**
         * Equal to the window field; applyArguments uses it to set loginEnabled on the owning
         * window.
         */
        private PersonalSettingPageWindow getWindow() {
            return PersonalSettingPageWindow.this;
        }
    }

}
