/*
 * Builds a clipboard-share card dialog entirely in its constructor, reading its show settings from
 * the base class fields info and dismissable. When the show type is not "DEFAULT" and the dialog
 * is dismissable, a sharer row with a round avatar and the user name comes first. Then one
 * vertical column holds the cover image, the title, an optional subtitle, an extra comment line
 * for the "DEFAULT" style, and the action button. Images load through Glide, the cover into a
 * BitmapLoadTarget built with this dialog. A close icon is laid over the root container only when
 * CloseButtonConfig asks for one for the business code.
 */
package app.clipboard.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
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
import com.alrivik.feature.utoken.cms.CloseButtonConfig;
import com.alrivik.feature.utoken.cms.ShowTypeConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import appcontext.AppContextHolder;
import glide.GlideRequestManager;
import util.StringUtils2;
import app.url.UrlUtil;
import util.DimenUtil;

public class ClipboardCardDialog extends UTokenBaseDialog {
    private ImageView avatarView;
    private TextView userNameView;
    private LinearLayout userRow;
    private LinearLayout contentLayout;
    private RoundedImageView coverView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView commentView;
    private TextView actionButton;
    /**
     * Cover height in pixels, 100 dp converted once here; the book-style cover uses it and
     * getCoverHeight exposes it.
     */
    private final int coverHeight;

    public ClipboardCardDialog(@NonNull Context context, BuilderInfo builderInfo, boolean dismissable) {
        super(context, builderInfo, dismissable);
        // A card for this one business code gets a tall 74 by 100 dp cover; every other card gets
        // a 60 dp square.
        boolean isBook = "quark_novel".equals(builderInfo.getBusinessCode());
        int resourceFlag = ResourceUtil.sResourceFlag;
        // Shared pixel spacings: 20 dp for small gaps, 30 dp for large gaps and row heights.
        int smallSpacing = DimenUtil.dpToPx(20.0f);
        int largeSpacing = DimenUtil.dpToPx(30.0f);
        int bookCoverWidth = DimenUtil.dpToPx(74.0f);
        coverHeight = DimenUtil.dpToPx(100.0f);
        // The "DEFAULT" show type is the simple style: no sharer row, the subtitle shows the
        // formatted link, and an extra comment line follows it.
        boolean isSimple = StringUtils2.isEqual(info.getShowType(), "DEFAULT");

        BuilderInfo showInfo = info;
        boolean isDismissable = this.dismissable;
        // The sharer row needs both a non-simple style and a dismissable dialog; the same test
        // later picks the cover's top margin.
        if (!isSimple && isDismissable) {
            // Sharer row: avatar and user name
            addNewRow(Gravity.CENTER_VERTICAL, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, largeSpacing));
            int avatarSize = DimenUtil.dpToPx(24.0f);
            userRow = new LinearLayout(getContext());
            userRow.setGravity(Gravity.CENTER);
            avatarView = new ImageView(getContext());
            avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            Drawable defaultImage;
            // The default picture depends on login state and is used as both placeholder and error
            // image, so a failed avatar load still shows an icon.
            if (AccountManager.getInstance().isLogin()) {
                defaultImage = ResourceUtil.getDrawable("menu_personal_default_icon_logined.png");
            } else {
                defaultImage = ResourceUtil.getDrawable("menu_personal_default_icon.png");
            }
            String avatarUrl = UrlUtil.formatUrl(showInfo.getUserAvatarUrl());
            ((GlideRequestManager) Glide.with(AppContextHolder.getAppContext()))
                    .load(avatarUrl)
                    .transform(new CircleCrop())
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .into(avatarView);
            // A 12 dp radius is half the 24 dp avatar, so the gray background is a circle behind
            // the circle-cropped picture.
            int avatarRadius = DimenUtil.dpToPx(12.0f);
            avatarView.setBackground(ResourceUtil.getRoundRectShapeDrawable(avatarRadius, avatarRadius, avatarRadius, avatarRadius, ResourceUtil.getColor("default_assisttext_gray")));
            userRow.addView(avatarView, layoutParams);

            userNameView = new TextView(getContext());
            // The suffix comes from config per show type and is appended directly after the user
            // name.
            String name = ShowTypeConfig.getInstance().getUserNameSuffix(showInfo.getShowType());
            String text;
            // An empty user name shows a fixed label with no suffix, and the bold span below is
            // then skipped.
            if (TextUtils.isEmpty(showInfo.getUserName())) {
                text = "Quark好友";
            } else {
                text = showInfo.getUserName() + name;
            }
            SpannableString spannableString = new SpannableString(text);
            // The span ends where the suffix starts. For "Ann shared", length 10 minus suffix "
            // shared" length 7 gives span 0..3.
            if (StringUtils2.isNotEmpty(name) && !TextUtils.isEmpty(showInfo.getUserName())) {
                // Bold the user name, not the appended suffix
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length() - name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            userNameView.setText(spannableString);
            userNameView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
            // A middle ellipsis keeps both the start of the name and the suffix visible when the
            // line is too long.
            userNameView.setSingleLine();
            userNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.leftMargin = DimenUtil.dpToPx(10.0f);
            userRow.addView(userNameView, layoutParams2);

            // The row spans the full width at 30 dp tall, inset 30 dp on each side.
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, largeSpacing);
            layoutParams3.leftMargin = largeSpacing;
            layoutParams3.rightMargin = largeSpacing;
            addNewRow().addView(userRow, layoutParams3);
        }
        // One vertical column, centered horizontally, holds every remaining view; it is attached
        // only after all of them are added.
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        coverView = new RoundedImageView(getContext());
        coverView.setCornerRadius(DimenUtil.dpToPx(8.0f));
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams layoutParams4;
        int defaultCoverRes;
        // Example: a book card gets a 74 by 100 dp cover with a 20 dp gap below; any other card
        // gets 60 by 60 dp, a 10 dp gap and the folder icon as default.
        if (isBook) {
            layoutParams4 = new LinearLayout.LayoutParams(bookCoverWidth, coverHeight);
            layoutParams4.bottomMargin = smallSpacing;
            defaultCoverRes = R.drawable.book_cover_default;
        } else {
            layoutParams4 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(60.0f), DimenUtil.dpToPx(60.0f));
            layoutParams4.bottomMargin = DimenUtil.dpToPx(10.0f);
            defaultCoverRes = R.drawable.utoken_folder_icon;
        }
        // With the sharer row above, the cover starts 20 dp down; without it, 30 dp.
        boolean isFileCard = !isSimple && isDismissable;
        layoutParams4.topMargin = isFileCard ? smallSpacing : largeSpacing;
        contentLayout.addView(coverView, layoutParams4);
        // An empty image URL sets the default resource at once and skips Glide.
        if (StringUtils2.isEmpty(showInfo.getImageUrl())) {
            coverView.setImageResource(defaultCoverRes);
        } else {
            ((GlideRequestManager) Glide.with(AppContextHolder.getAppContext())).asBitmap()
                    .load(UrlUtil.formatUrl(showInfo.getImageUrl()))
                    .placeholder(defaultCoverRes)
                    .error(defaultCoverRes)
                    .into(new BitmapLoadTarget(ClipboardCardDialog.this));
        }

        titleView = new TextView(getContext());
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setText(showInfo.getDialogTitle());
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16.0f));
        // 51 dp margins on both sides narrow the single-line title, so long titles are cut in the
        // middle sooner.
        int titleMargin = DimenUtil.dpToPx(51.0f);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams5.leftMargin = titleMargin;
        layoutParams5.rightMargin = titleMargin;
        contentLayout.addView(titleView, layoutParams5);

        // The simple style always shows a subtitle; otherwise one appears only when the dialog
        // content is non-empty.
        if (isSimple || StringUtils2.isNotEmpty(showInfo.getDialogContent())) {
            subtitleView = new TextView(getContext());
            // The simple style shows the formatted Android URL cut at the end; the other style
            // shows the dialog content cut in the middle.
            if (isSimple) {
                subtitleView.setEllipsize(TextUtils.TruncateAt.END);
                subtitleView.setText(UrlUtil.formatUrl(showInfo.getAndroidUrl()));
            } else {
                subtitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                subtitleView.setText(showInfo.getDialogContent());
            }
            subtitleView.setSingleLine();
            subtitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f));
            LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams6.topMargin = DimenUtil.dpToPx(6.0f);
            layoutParams6.leftMargin = largeSpacing;
            layoutParams6.rightMargin = largeSpacing;

            contentLayout.addView(subtitleView, layoutParams6);
        }
        if (isSimple) {
            // Empty dialog content falls back to a fixed text, so the comment line is never blank.
            String content = StringUtils2.isEmpty(showInfo.getDialogContent()) ? "来自剪切板复制的内容" : showInfo.getDialogContent();
            commentView = new TextView(getContext());
            commentView.setSingleLine();
            commentView.setEllipsize(TextUtils.TruncateAt.END);
            commentView.setText(content);
            commentView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f));
            LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams7.topMargin = smallSpacing;
            layoutParams7.leftMargin = largeSpacing;
            layoutParams7.rightMargin = largeSpacing;
            contentLayout.addView(commentView, layoutParams7);
        }

        // The action button is a styled TextView: full width, 50 dp tall, 12 dp corners, 30 dp
        // margins at the sides and bottom and 20 dp on top.
        actionButton = new TextView(getContext());
        actionButton.setSingleLine();
        actionButton.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setText(showInfo.getButtonTitle());
        actionButton.setPadding(largeSpacing, 0, largeSpacing, 0);
        actionButton.setTextColor(ResourceUtil.getColor("Quark_Blue"));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16.0f));
        int buttonRadius = DimenUtil.dpToPx(12.0f);
        actionButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(buttonRadius, buttonRadius, buttonRadius, buttonRadius, ResourceUtil.getColor("Quark_Blue_Light")));
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50.0f));
        layoutParams8.setMargins(largeSpacing, smallSpacing, largeSpacing, largeSpacing);
        contentLayout.addView(actionButton, layoutParams8);
        // The finished column becomes the last row, after any sharer row.
        addNewRow().addView(contentLayout);
        actionButton.setOnClickListener(new UTokenDialogClickListener(ClipboardCardDialog.this));
        // The close icon depends on the business code; when it is shown, touching outside no
        // longer cancels the dialog.
        if (CloseButtonConfig.getInstance().needCloseButton(builderInfo.getBusinessCode())) {
            setCanceledOnTouchOutside(false);
            ImageView imageView = new ImageView(mContext);
            imageView.setImageDrawable(ResourceUtil.getDrawable("dialog_close.svg"));
            FrameLayout.LayoutParams layoutParams9 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
            // Puts the 24 dp icon in the top-right corner, inset 12 dp.
            layoutParams9.gravity = Gravity.TOP | Gravity.RIGHT;
            int closeMargin = DimenUtil.dpToPx(12.0f);
            layoutParams9.rightMargin = closeMargin;
            layoutParams9.topMargin = closeMargin;
            // It is added to the root container rather than to a row, so it sits over the card
            // instead of taking layout space.
            mRootParentContainer.addView(imageView, layoutParams9);
            imageView.setOnClickListener(new CloseClickListener(ClipboardCardDialog.this));
        }
    }

    /**
     * These static accessors give other classes in this package read access to the private cover
     * height and cover view.
     */
    static int getCoverHeight(ClipboardCardDialog dialog) {
        return dialog.coverHeight;
    }

    static RoundedImageView getCoverView(ClipboardCardDialog dialog) {
        return dialog.coverView;
    }
}
