/*
 * Shows the account row of the membership header: a round avatar, a nickname, a logo and one
 * expiry line, all filled from the VipAccountInfo held in accountInfo. setAccountInfo writes the
 * texts from the info's status and expiry time and then calls updateSkin, which reads the same
 * field again to choose logo, placeholder, ring visibility, colors and color filter. The
 * constructor applies an empty VipAccountInfo so both steps have data before a real one arrives.
 * While attached, the view is registered with SkinBridge as a SkinAware and unregistered on
 * detach.
 */
package com.uc.application.novel.vip.full;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.norveza.platform.widgets.TextWidget;

import dimen.DimenUtils;
import novelcommon.SkinBridge;

import vipmodel.VipAccountInfo;

import b60.SkinAware;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 开通会员 header 中的账号信息 view
 */
public class VipHeaderAccountView extends ConstraintLayout implements SkinAware {

    private final ImageView portraitView;
    private final TextWidget nameView;
    private final ImageView vipLogoView;
    private final TextWidget infoView;
    private final ImageView circleView;

    /**
     * Last info given to setAccountInfo; when it is null, updateSkin returns early and the views
     * keep whatever they showed before.
     */
    private VipAccountInfo accountInfo;

    public VipHeaderAccountView(Context context) {
        this(context, null);
    }

    public VipHeaderAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.novel_vip_header_account_layout, this);
        portraitView = findViewById(R.id.vip_header_account_portrait);
        nameView = findViewById(R.id.vip_header_account_name);
        vipLogoView = findViewById(R.id.vip_header_vip_logo);
        infoView = findViewById(R.id.vip_header_account_info);
        circleView = findViewById(R.id.vip_header_account_circle);

        nameView.getPaint().setFakeBoldText(true);

        setPadding(0, DimenUtils.dpToPx(6.0F), 0, DimenUtils.dpToPx(6.0F));

        // An empty info is applied at once so the nickname falls back to the default text and
        // updateSkin sees a non-null field before any real data is set.
        VipAccountInfo info = new VipAccountInfo();
        setAccountInfo(info);

        updateSkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment so SkinBridge holds this view only while it is in a
        // window; it must stay paired with the unregister in onDetachedFromWindow.
        SkinBridge.register(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        SkinBridge.unregister(getContext(), this);
    }

    public void setAccountInfo(VipAccountInfo info) {
        this.accountInfo = info;
        // A null info is still stored, which disables later skin passes, but the texts already
        // shown are left as they are.
        if (info == null) {
            return;
        }

        String nickname = info.getNickname();
        // Both null and empty nicknames fall back to the fixed default name.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "夸克用户";
        }
        nameView.setText(nickname);

        // Status values other than 1 to 4 set no info text, so infoView keeps its previous text.
        int status = info.getVipStatus();
        String vipInfo;
        if (status == 2) {
            vipInfo = getContext().getString(R.string.open_vip_page_header_not_login);
            infoView.setText(vipInfo);
        } else if (status == 1) {
            vipInfo = getContext().getString(R.string.open_vip_page_header_not_open);
            infoView.setText(vipInfo);
        } else if (status == 4) {
            final long expireTime = info.getExpireTime();
            // Calendar days from today to expiry, plus one, so an expiry later today gives 1.
            // Expiry tomorrow gives 2 and the days-left text; four days ahead gives 5; five days
            // ahead gives 6 and falls to the full-date branch, as does a past expiry with day 0 or
            // less.
            final int day = daysBetween(System.currentTimeMillis(), expireTime) + 1;
            if (day == 1) {
                infoView.setText("今天到期");
            } else if (day > 1 && day <= 5){
                infoView.setText(day + "天后到期");
            } else {
                // The date is formatted in the default time zone, the same one daysBetween uses
                // through Calendar.getInstance, so the shown date and the day count agree.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                vipInfo = getContext().getString(R.string.open_vip_page_header_is_vip, sdf.format(new Date(expireTime)));
                infoView.setText(vipInfo);
            }
        } else if (status == 3) {
            final long expireTime = info.getExpireTime();
            // Days since expiry; an expiry earlier today or still in the future gives 0 or less,
            // which shows the dated renewal text instead of a count.
            final int day = daysBetween(expireTime, System.currentTimeMillis());
            if (day > 0) {
                vipInfo = getContext().getString(R.string.open_vip_page_header_expired, day + "天");
                infoView.setText(vipInfo);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                infoView.setText(sdf.format(new Date(expireTime)) + "过期，续费可继续享受会员权益");
            }
        }

        // The vip flag and avatar may have changed with the info, so images and colors are
        // refreshed here.
        updateSkin();
    }

    /**
     * 获取开始时间与结束时间的相差天数，结果可能是负数
     *
     * @param shortDate 小的时间
     * @param longDate  大的时间
     */
    private int daysBetween(long shortDate, long longDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(shortDate));

        // Both instants are cut to local midnight before subtracting, so the result counts
        // calendar-day boundaries, not 24-hour spans: 23:00 to 01:00 the next day gives 1.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        long begin = cal.getTime().getTime();

        cal = Calendar.getInstance();
        cal.setTime(new Date(longDate));

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Rounding absorbs days of 23 or 25 hours at daylight saving changes, so a
        // midnight-to-midnight gap still comes out as a whole number of days.
        return (int) Math.round((cal.getTime().getTime() - begin) / (1000.0 * 60 * 60 * 24));
    }

    @Override
    public void updateSkin() {
        if (accountInfo == null) {
            return;
        }

        // Vip and non-vip accounts get different logo drawables, tinted afterwards with the skin's
        // color filter.
        int drawableId = accountInfo.isVip() ? R.drawable.vip_page_vip_icon_vip : R.drawable.vip_page_vip_icon_normal;
        vipLogoView.setImageResource(drawableId);

        ColorFilter colorFilter = SkinBridge.getColorFilter(getContext());
        vipLogoView.setColorFilter(colorFilter);

        String url = accountInfo.getAvatarUrl();
        String decodeUrl = null;
        // A malformed percent sequence makes decode throw IllegalArgumentException; it is
        // swallowed and leaves decodeUrl null, so the URL handed to image loading becomes null.
        if (!TextUtils.isEmpty(url)) {
            try {
                decodeUrl = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
        }

        if (!TextUtils.isEmpty(decodeUrl)) {
            url = decodeUrl;
        } else {
            url = null;
        }

        // The ring follows the raw avatar URL rather than the decoded one, so it shows for a vip
        // even when decoding produced nothing.
        if (accountInfo.isVip() && !TextUtils.isEmpty(accountInfo.getAvatarUrl())) {
            circleView.setVisibility(View.VISIBLE);
        } else {
            circleView.setVisibility(View.INVISIBLE);
        }

        // The placeholder differs by vip state and is shown while the avatar loads; circleCrop
        // makes the loaded image round.
        int loadingImageId = accountInfo.isVip() ? R.drawable.vip_page_vip_default_icon : R.drawable.vip_page_default_icon;

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(loadingImageId);
        requestOptions.circleCrop();

        SkinBridge.loadImage(portraitView, url, requestOptions);
        portraitView.setColorFilter(colorFilter);

        int color = getContext().getResources().getColor(R.color.CO1);
        nameView.setTextColor(color);

        color = getContext().getResources().getColor(R.color.CO3);
        infoView.setTextColor(color);

        // The ring drawable is reloaded on each pass so a skin change picks up the current
        // resource before the filter is applied.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.open_vip_page_account_ring);
        circleView.setBackgroundDrawable(drawable);
        circleView.setColorFilter(colorFilter);
    }
}
