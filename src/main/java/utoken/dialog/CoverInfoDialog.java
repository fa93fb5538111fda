/*
 * Builds a dialog that presents the item described by a BuilderInfo. The constructor assembles
 * every view in order: an optional user row with avatar and name, then a vertical block with a
 * cover image, a title, an optional subtitle, an optional content line and a full-width action
 * button, and last an optional close icon. The show type and the flag choose which parts appear,
 * and the business code picks the cover size and default art. Cover loading goes through
 * AvatarBitmapTarget, which reads the cover view and the width cap back through the two static
 * accessors.
 */
package utoken.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.utoken.bean.BuilderInfo;
import com.alrivik.feature.utoken.cms.UTokenCloseButtonCms;
import com.alrivik.feature.utoken.cms.UTokenNameSuffixCms;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import appcontext.AppContextHolder;
import dimen.DimenUtils;
import glide.GlideRequestBuilder;
import util.StringUtils2;
import urlutil.UrlBuilder;

public class CoverInfoDialog extends UTokenDialog {

    /**
     * Cap in pixels (100dp) for each side of the loaded cover bitmap, and also the height of the
     * novel-style cover; the constructor's local of the same name is a separate 74dp value.
     */
    private final int coverWidth;
    private LinearLayout userRow;
    private ImageView avatarView;
    private TextView nameView;
    private LinearLayout contentLayout;
    private RoundedImageView coverView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView contentView;
    private TextView buttonView;

    public CoverInfoDialog(@NonNull Context context, BuilderInfo info, boolean flag) {
        super(context, info, flag);
        BuilderInfo builderInfo = info;
        // Only one exact business code selects the portrait book-cover layout and its default
        // drawable; any other code, including null, gets the 60dp square cover.
        boolean isNovel = "quark_novel".equals(builderInfo.getBusinessCode());
        boolean fromClipboard = flag;
        int resourceState = ResourceUtil.sState;
        // gapSmall (20dp) and gapLarge (30dp) are the spacing units reused for margins and padding
        // throughout the layout.
        int gapSmall = DimenUtils.dpToPx(20.0F);
        int gapLarge = DimenUtils.dpToPx(30.0F);
        int coverWidth = DimenUtils.dpToPx(74.0F);
        this.coverWidth = DimenUtils.dpToPx(100.0F);

        // User info row
        if (!StringUtils2.isEqual(builderInfo.getShowType(), "DEFAULT") && fromClipboard) {
            // The user row appears only when the show type is anything but "DEFAULT" and the flag
            // is true; the same test later picks the cover's smaller top margin. This first
            // addNewRow call gets a full-width layout 30dp tall.
            addNewRow(Gravity.CENTER_VERTICAL, new ViewGroup.LayoutParams(-1, gapLarge));
            int avatarSize = DimenUtils.dpToPx(24.0F);
            userRow = new LinearLayout(getContext());
            userRow.setGravity(Gravity.CENTER);
            avatarView = new ImageView(getContext());
            avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            // Login state picks the default avatar, which is shown both while the avatar loads and
            // when loading fails.
            Drawable defaultAvatar = AccountManager.getInstance().isLogin() ?
                    ResourceUtil.getDrawable("menu_personal_default_icon_logined.png") :
                    ResourceUtil.getDrawable("menu_personal_default_icon.png");
            String avatarUrl = UrlBuilder.build(builderInfo.getUserAvatarUrl());
            ((GlideRequestBuilder) Glide.with(AppContextHolder.getContext()))
                    .load(avatarUrl)
                    .transform(new CircleCrop())
                    .placeholder(defaultAvatar)
                    .error(defaultAvatar)
                    .into(avatarView);
            int radius = DimenUtils.dpToPx(12.0F);
            // A 12dp radius on a 24dp square gives a round grey backdrop behind the circle-cropped
            // avatar.
            avatarView.setBackground(ResourceUtil.createRoundedDrawable(radius, radius, radius, radius, ResourceUtil.getColor("default_assisttext_gray")));
            userRow.addView(avatarView, avatarParams);
            nameView = new TextView(getContext());
            String vipSuffix = UTokenNameSuffixCms.getInstance().getSuffix(builderInfo.getShowType());
            // An empty user name falls back to a fixed name with no suffix; otherwise the
            // name-suffix CMS value for this show type is appended.
            String displayName = TextUtils.isEmpty(builderInfo.getUserName()) ?
                    "Browser好友" :
                    builderInfo.getUserName() + vipSuffix;
            SpannableString spannable = new SpannableString(displayName);
            if (StringUtils2.isNotEmpty(vipSuffix) && !TextUtils.isEmpty(builderInfo.getUserName())) {
                // The style span covers only the name, not the suffix: name "Ann" plus suffix
                // "VIP" gives "AnnVIP", suffixStart is 6 - 3 = 3, so the span runs from 0 to 3.
                int suffixStart = displayName.length() - vipSuffix.length();
                spannable.setSpan(new StyleSpan(1), 0, suffixStart, 33);
            }
            nameView.setText(spannable);
            nameView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            nameView.setTextSize(0, DimenUtils.dpToPx(14.0F));
            nameView.setSingleLine();
            // Middle ellipsizing keeps both the start of the name and the suffix visible when the
            // single line is too narrow.
            nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(-2, -2);
            nameParams.leftMargin = DimenUtils.dpToPx(10.0F);
            userRow.addView(nameView, nameParams);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, gapLarge);
            // The row is 30dp tall with 30dp side margins, the same height as the layout passed to
            // the first addNewRow.
            rowParams.leftMargin = gapLarge;
            rowParams.rightMargin = gapLarge;
            addNewRow().addView(userRow, rowParams);
        }

        // Content layout (cover + title + subtitle + button)
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        coverView = new RoundedImageView(getContext());
        coverView.setCornerRadius(DimenUtils.dpToPx(8.0F));
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams coverLayoutParams;
        int topMargin;
        int defaultCoverRes;
        // Novel covers are 74dp wide by 100dp tall with a 20dp gap below; the others are 60dp
        // square with a 10dp gap. Both branches compute the same top margin: 20dp when the user
        // row was added above, else 30dp.
        if (isNovel) {
            coverLayoutParams = new LinearLayout.LayoutParams(coverWidth, this.coverWidth);
            coverLayoutParams.bottomMargin = gapSmall;
            topMargin = !StringUtils2.isEqual(builderInfo.getShowType(), "DEFAULT") && fromClipboard ? gapSmall : gapLarge;
            defaultCoverRes = R.drawable.book_cover_default;
        } else {
            coverLayoutParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(60.0F), DimenUtils.dpToPx(60.0F));
            coverLayoutParams.bottomMargin = DimenUtils.dpToPx(10.0F);
            topMargin = !StringUtils2.isEqual(builderInfo.getShowType(), "DEFAULT") && fromClipboard ? gapSmall : gapLarge;
            defaultCoverRes = R.drawable.utoken_folder_icon;
        }
        coverLayoutParams.topMargin = topMargin;
        contentLayout.addView(coverView, coverLayoutParams);
        // An empty image URL shows the default drawable at once and starts no request; otherwise
        // the bitmap is loaded into AvatarBitmapTarget, which can resize the cover view up to
        // 100dp per side once the bitmap arrives.
        if (StringUtils2.isEmpty(builderInfo.getImageUrl())) {
            coverView.setImageResource(defaultCoverRes);
        } else {
            String coverUrl = UrlBuilder.build(builderInfo.getImageUrl());
            ((GlideRequestBuilder) Glide.with(AppContextHolder.getContext()))
                    .asBitmap()
                    .load(coverUrl)
                    .placeholder(defaultCoverRes)
                    .error(defaultCoverRes)
                    .into(new AvatarBitmapTarget(this));
        }
        titleView = new TextView(getContext());
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setText(builderInfo.getDialogTitle());
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleView.setTypeface(Typeface.defaultFromStyle(1));
        titleView.setTextSize(0, DimenUtils.dpToPx(16.0F));
        // The 51dp side margins bound the wrap-content single-line title inside the card, so a
        // long title is trimmed in the middle.
        int titleHorizontalMargin = DimenUtils.dpToPx(51.0F);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.leftMargin = titleHorizontalMargin;
        titleParams.rightMargin = titleHorizontalMargin;
        contentLayout.addView(titleView, titleParams);
        // A subtitle appears for the "DEFAULT" show type, or for any other type when dialog
        // content is present.
        boolean showSubtitle = StringUtils2.isEqual(builderInfo.getShowType(), "DEFAULT") || StringUtils2.isNotEmpty(builderInfo.getDialogContent());
        if (showSubtitle) {
            subtitleView = new TextView(getContext());
            // For "DEFAULT" the subtitle shows the built Android URL trimmed at the end; otherwise
            // it shows the dialog content trimmed in the middle.
            if (StringUtils2.isEqual(builderInfo.getShowType(), "DEFAULT")) {
                subtitleView.setEllipsize(TextUtils.TruncateAt.END);
                subtitleView.setText(UrlBuilder.build(builderInfo.getAndroidUrl()));
            } else {
                subtitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                subtitleView.setText(builderInfo.getDialogContent());
            }
            subtitleView.setSingleLine();
            subtitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            subtitleView.setTextSize(0, DimenUtils.dpToPx(12.0F));
            LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-2, -2);
            subtitleParams.topMargin = DimenUtils.dpToPx(6.0F);
            subtitleParams.leftMargin = gapLarge;
            subtitleParams.rightMargin = gapLarge;
            contentLayout.addView(subtitleView, subtitleParams);
        }
        // Only the "DEFAULT" show type adds this line, which shows the dialog content, or a fixed
        // fallback text when the content is empty; for this type the subtitle holds the URL
        // instead.
        if (StringUtils2.isEqual(builderInfo.getShowType(), "DEFAULT")) {
            String text = StringUtils2.isEmpty(builderInfo.getDialogContent()) ? "来自剪切板复制的内容" : builderInfo.getDialogContent();
            contentView = new TextView(getContext());
            contentView.setSingleLine();
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setText(text);
            contentView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            contentView.setTextSize(0, DimenUtils.dpToPx(12.0F));
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-2, -2);
            contentParams.topMargin = gapSmall;
            contentParams.leftMargin = gapLarge;
            contentParams.rightMargin = gapLarge;
            contentLayout.addView(contentView, contentParams);
        }

        // Confirm button
        buttonView = new TextView(getContext());
        buttonView.setSingleLine();
        buttonView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setText(builderInfo.getButtonTitle());
        buttonView.setPadding(gapLarge, 0, gapLarge, 0);
        buttonView.setTextColor(ResourceUtil.getColor("Quark_Blue"));
        buttonView.setTextSize(0, DimenUtils.dpToPx(16.0F));
        int buttonRadius = DimenUtils.dpToPx(12.0F);
        buttonView.setBackground(ResourceUtil.createRoundedDrawable(buttonRadius, buttonRadius, buttonRadius, buttonRadius, ResourceUtil.getColor("Quark_Blue_Light")));
        // Full-width 50dp button with 30dp side and bottom margins and a 20dp gap above.
        ViewGroup.MarginLayoutParams buttonParams = new LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(50.0F));
        buttonParams.setMargins(gapLarge, gapSmall, gapLarge, gapLarge);
        contentLayout.addView(buttonView, buttonParams);
        // The content block is attached as one new row only after all its children are added, so
        // it sits below the user row when that row exists.
        addNewRow().addView(contentLayout);
        // Clicking the button dismisses the dialog and, if a listener is set, forwards its
        // NoOpCallback data.
        buttonView.setOnClickListener(new DefaultDialogClickListener(this));

        // Close button
        if (UTokenCloseButtonCms.getInstance().isCloseButtonEnabled(info.getBusinessCode())) {
            // When the CMS enables a close button for this business code, touches outside the
            // dialog no longer cancel it; the icon gives a separate dismiss path that also calls
            // UTokenFlow.onDialogClosed.
            setCanceledOnTouchOutside(false);
            ImageView closeButton = new ImageView(mContext);
            closeButton.setImageDrawable(ResourceUtil.getDrawable("dialog_close.svg"));
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(DimenUtils.dpToPx(24.0F), DimenUtils.dpToPx(24.0F));
            closeParams.gravity = 53;
            closeParams.topMargin = DimenUtils.dpToPx(12.0F);
            closeParams.rightMargin = DimenUtils.dpToPx(12.0F);
            // The icon goes into the root parent container rather than into a row, as a 24dp
            // square with 12dp top and right margins.
            mRootParentContainer.addView(closeButton, closeParams);
            closeButton.setOnClickListener(new CloseClickListener(this));
        }
    }

    // Accessors used by AvatarBitmapTarget
    static int getCoverWidth(CoverInfoDialog dialog) {
        return dialog.coverWidth;
    }

    static RoundedImageView getCoverView(CoverInfoDialog dialog) {
        return dialog.coverView;
    }
}
