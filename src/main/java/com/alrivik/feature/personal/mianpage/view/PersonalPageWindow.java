/*
 * Builds and updates the personal page: a user header with avatar and nickname, plus three rounded
 * blocks for bookmark sync, cloud drive usage and novel reading. The constructor inflates the
 * layout, lets each holder look up its views and attach click listeners, themes them, and then
 * adds the content as a layer. The presenter pushes data in through the public setters. Taps go
 * back to the presenter through static listener classes that reach the window via their holder's
 * getWindow. The bookmark refresh icon shares one rotation animator: startCloudRefreshAnimator
 * begins a sync and stopCloudRefreshAnimator ends the spin.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.alrivik.feature.personal.mianpage.PersonalPagePresenter;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import dimen.DimenUtils;
import glide.GlideRequestBuilder;
import mvp.BasePresenter;
import mvp.BaseShareListener;
import stat.PageHost;
import spm.ParamBuilder;
import fileutil.FileSizeFormatter;

/**
 * Acts as the view half of an MVP pair: it renders what PersonalPagePresenter sets and forwards
 * user actions to it, while also supplying page statistics names through PageHost.
 */
public class PersonalPageWindow extends AbsWindow implements PageHost, BaseShareListener {

    /**
     * Inflated without attaching to this window; addLayer at the end of the constructor is what
     * places it on screen.
     */
    private final View contentView;
    /**
     * One animator is reused for every sync, and its values are degrees of rotation. Its update
     * listener is replaced on each start, so repeated syncs drive the same icon only once per
     * frame.
     */
    private final ValueAnimator cloudRefreshAnimator = ValueAnimator.ofInt(0, 360);
    /**
     * Stays null until setPresenter runs. The click handlers read it only when tapped, so it must
     * be set before the user can interact.
     */
    private PersonalPagePresenter presenter;

    private UserInfoHolder userInfoHolder;
    private CloudDriveHolder cloudDriveHolder;
    private BookmarkHolder bookmarkHolder;
    private NovelHolder novelHolder;

    public PersonalPageWindow(Context context) {
        super(context);
        setWindowNickName("PersonalPageWindow");
        // The holders and the back and setting buttons below all search this inflated tree, so
        // inflation has to come first.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.personal_page_layout, this, false);
        ImageView backButton = contentView.findViewById(R.id.personal_page_back);
        // The lambda reads the presenter field at click time rather than capturing it now, which
        // is why a null presenter during construction is harmless.
        backButton.setOnClickListener((v) -> presenter.dismissMainPage());
        ImageView settingButton = contentView.findViewById(R.id.personal_page_setting);
        settingButton.setOnClickListener((v) -> presenter.openSettingPage());
        // The holders are created and bound in this order. Each bind only looks up views and sets
        // listeners and drawables, so the blocks do not depend on each other.
        userInfoHolder = new UserInfoHolder();
        UserInfoHolder.bind(userInfoHolder, contentView);

        bookmarkHolder = new BookmarkHolder();
        BookmarkHolder.bind(bookmarkHolder, contentView);

        cloudDriveHolder = new CloudDriveHolder();
        CloudDriveHolder.bind(cloudDriveHolder, contentView);

        novelHolder = new NovelHolder();
        NovelHolder.bind(novelHolder, contentView);


        contentView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        settingButton.setImageDrawable(ResourceUtil.getDrawable("bookmark_setting.svg"));

        // Theming must follow every bind, because each applyTheme dereferences views that bind
        // looked up. Reversing the order would hit null fields.
        UserInfoHolder.applyTheme(userInfoHolder);
        BookmarkHolder.applyTheme(bookmarkHolder);
        CloudDriveHolder.applyTheme(cloudDriveHolder);
        NovelHolder.applyTheme(novelHolder);
        addLayer(contentView);
    }

    /**
     * Static access point that lets the nested static listener classes reach the presenter through
     * a window obtained from a holder.
     */
    static PersonalPagePresenter getPresenter(PersonalPageWindow window) {
        return window.presenter;
    }

    // Spins the refresh icon while a bookmark sync is running
    static void startCloudRefreshAnimator(PersonalPageWindow window) {
        // The icon stops taking taps while spinning, so a second tap cannot start an overlapping
        // sync. stopCloudRefreshAnimator makes it clickable again.
        BookmarkHolder.getRefreshIcon(window.bookmarkHolder).setClickable(false);
        ValueAnimator.AnimatorUpdateListener listener = animation ->
            BookmarkHolder.getRefreshIcon(window.bookmarkHolder).setRotation((Integer) animation.getAnimatedValue());
        ValueAnimator animator = window.cloudRefreshAnimator;
        // Clearing first keeps listeners from stacking up across repeated syncs on the shared
        // animator.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(listener);
        // One full turn takes 1000 ms. With 500 repeats the icon can spin for up to 501 turns,
        // about 501 seconds, unless stopCloudRefreshAnimator ends it sooner.
        animator.setDuration(1000L);
        animator.setRepeatCount(500);
        animator.start();
    }

    /**
     * Three cases drive the label and the bar. If available is 0 or less, the label reads "0/0".
     * If used is known, for example used 512 MB of 1 GB available, it shows both formatted sizes
     * and a bar fraction of 0.5. A negative used value means unknown and shows "0/" plus the
     * formatted total with an empty bar.
     */
    public void updateCloudCapacity(long available, long usedCapacity) {
        if (available <= 0 ) {
            CloudDriveHolder.getUsedSpace(cloudDriveHolder).setText("0/0");
            CloudDriveHolder.getProgressBar(cloudDriveHolder).setProgress(0);
        } else if (usedCapacity >= 0) {
            String available_str = FileSizeFormatter.format(available);
            String used_str = FileSizeFormatter.format(usedCapacity);
            CloudDriveHolder.getUsedSpace(cloudDriveHolder).setText(used_str + "/" + available_str);
            // Float division yields a fraction of the total, such as 0.25 for 256 of 1024. The
            // division runs only in the branch where available is positive, so it never divides by
            // zero.
            float percent = (float) usedCapacity / available;
            CloudDriveHolder.getProgressBar(cloudDriveHolder).setProgress(percent);
        } else {    // used capacity is unknown
            String available_str = FileSizeFormatter.format(available);
            CloudDriveHolder.getUsedSpace(cloudDriveHolder).setText("0"+"/" + available_str);
            CloudDriveHolder.getProgressBar(cloudDriveHolder).setProgress(0);
        }
    }

    public void setNickname(String nickname) {
        // Null and empty names both clear the text, so the label never shows a literal "null".
        if (TextUtils.isEmpty(nickname)) {
            UserInfoHolder.getNickname(userInfoHolder).setText("");
        } else {
            UserInfoHolder.getNickname(userInfoHolder).setText(nickname);
        }
    }

    /**
     * The badge is the same view that setMemberTag and setMemberInfo write to, so whichever of
     * them runs last decides its text and visibility. Hiding it leaves the old text in place.
     */
    public void setCloudVipVisible(boolean isVipUser) {
        if (isVipUser) {
            CloudDriveHolder.getVipBadge(cloudDriveHolder).setText("VIP");
            CloudDriveHolder.getVipBadge(cloudDriveHolder).setVisibility(VISIBLE);
        } else {
            CloudDriveHolder.getVipBadge(cloudDriveHolder).setVisibility(GONE);
        }
    }

    /**
     * An invalid URL shows the bundled default icon on a round purple-blue background and stops
     * there. A valid URL hands the image to Glide, which loads it asynchronously and crops it to a
     * circle.
     */
    public void setAvatarUrl(String avatarUrl) {
        if (!URLUtil.isValidUrl(avatarUrl)) {
            UserInfoHolder.getLogo(userInfoHolder).setImageDrawable(ResourceUtil.getImageDrawable("personal_default_icon.png"));
            // An 80 dp radius on all four corners makes the background round at the avatar's size.
            int radius = DimenUtils.dpToPxInt(80.0F);
            UserInfoHolder.getLogo(userInfoHolder).setBackground(ResourceUtil.getRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                ResourceUtil.getColor("default_purpleblue")));
            return;
        } else if (null == UserInfoHolder.getLogo(userInfoHolder).getDrawable()) {
            UserInfoHolder.getLogo(userInfoHolder).setImageDrawable(ResourceUtil.getImageDrawable("personal_default_icon.png"));
            int radius = DimenUtils.dpToPxInt(80.0F);
            UserInfoHolder.getLogo(userInfoHolder).setBackground(ResourceUtil.getRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                ResourceUtil.getColor("default_purpleblue")));
        }
        ((GlideRequestBuilder) Glide.with(getContext()))
            .load(avatarUrl)
            .apply(RequestOptions.circleCropTransform())
            .into(UserInfoHolder.getLogo(userInfoHolder));
        UserInfoHolder.getLogo(userInfoHolder);
        int size = ResourceUtil.iconSize;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException for any presenter that is not a
        // PersonalPagePresenter.
        this.presenter = (PersonalPagePresenter) presenter;
    }

    @Override
    public String getSpm() {
        // Statistics identifier for this page, built by ParamBuilder from a fixed id.
        return ParamBuilder.buildSpm("12518204");
    }

    @Override
    public String getPageName() {
        return "Page_quark_selfcenter";
    }

    /**
     * A time of 0 or less shows the "not synced" text. Otherwise the age since that time picks a
     * unit, and integer division truncates it. For example, a sync 119 minutes ago is 7,140,000
     * ms, which is at least an hour but under a day, so it reads "1 hours ago" followed by the
     * sync suffix.
     */
    public void setLastSyncTime(long time) {
        if (time <= 0) {
            BookmarkHolder.getLastSyncTime(bookmarkHolder).setText("未同步");
        } else {
            // A timestamp in the future gives a negative span, which falls under a minute and
            // reads "just now".
            long span = System.currentTimeMillis() - time;

            String timeText;
            if (span < DateUtils.MINUTE_IN_MILLIS) {
                timeText = "刚刚才";
            } else if (span < DateUtils.HOUR_IN_MILLIS) {
                timeText = ((int) (span / DateUtils.MINUTE_IN_MILLIS)) + "分钟前";
            } else if (span < DateUtils.DAY_IN_MILLIS) {
                timeText = ((int) (span / DateUtils.HOUR_IN_MILLIS)) + "小时前";
            } else {
                timeText = ((int) (span / DateUtils.DAY_IN_MILLIS)) + "天前";
            }
            BookmarkHolder.getLastSyncTime(bookmarkHolder).setText(timeText + "同步");
        }
    }

    /**
     * The input is in seconds, judging by the 60 and 3600 thresholds. For example, 7200 shows 2
     * hours, exactly 3600 is not above the hour threshold and shows 60 minutes, and anything up to
     * 60 shows 0 minutes.
     */
    public void setReadingTime(long readingTime) {
        // Returns quietly when the holder or its label is missing, so a call cannot fail on an
        // unbound novel block.
        if (novelHolder == null || NovelHolder.getReadingState(novelHolder) == null) {
            return;
        }
        String stateText = "";
        if (readingTime > 60 * 60) {
            stateText = getContext().getResources().getString(R.string.personal_page_novel_reading_hours, (int) (readingTime / (60 * 60)));
        } else if (readingTime > 60) {
            stateText = getContext().getResources().getString(R.string.personal_page_novel_reading_minutes, (int) (readingTime / (60)));
        } else {
            stateText = getContext().getResources().getString(R.string.personal_page_novel_reading_minutes, 0);
        }
        NovelHolder.getReadingState(novelHolder).setText(stateText);
    }

    /**
     * Restores the tap that startCloudRefreshAnimator disabled. Instead of cancelling, it drops
     * the repeat count to 0 so the running animator stops repeating and ends.
     */
    public void stopCloudRefreshAnimator() {
        BookmarkHolder.getRefreshIcon(bookmarkHolder).setClickable(true);
        cloudRefreshAnimator.setRepeatCount(0);
    }

    /** Shows the bookmark sync status text (e.g. the last sync's result) under the bookmark title. */
    public void setSyncStatus(String status) {
        // A null status clears the label. The label is the same one setLastSyncTime writes, so the
        // later call wins.
        BookmarkHolder.getLastSyncTime(bookmarkHolder).setText(status == null ? "" : status);
    }

    /** The cloud drive badge shows the member tag; an empty tag hides it like a non-VIP user. */
    public void setMemberTag(String memberTag) {
        // An empty or null tag hides the badge in the same way as the non-VIP path of
        // setCloudVipVisible.
        TextView badge = CloudDriveHolder.getVipBadge(cloudDriveHolder);
        if (TextUtils.isEmpty(memberTag)) {
            badge.setVisibility(GONE);
        } else {
            badge.setText(memberTag);
            badge.setVisibility(VISIBLE);
        }
    }

    /**
     * A known member name replaces the tag on the badge, followed by the expiry date when there is
     * one. An empty name leaves the badge as setMemberTag left it.
     */
    public void setMemberInfo(String memberName, String memberExpire) {
        // An empty name returns before touching the badge, so text or visibility set earlier by
        // setMemberTag or setCloudVipVisible is kept.
        if (TextUtils.isEmpty(memberName)) {
            return;
        }
        TextView badge = CloudDriveHolder.getVipBadge(cloudDriveHolder);
        // A name with an empty expiry shows only the name. Otherwise both are joined by one space,
        // for example "Gold" and "X" become "Gold X".
        badge.setText(TextUtils.isEmpty(memberExpire) ? memberName : memberName + " " + memberExpire);
        badge.setVisibility(VISIBLE);
    }

    /** Refresh icon: spins while the presenter runs the bookmark sync. */
    static final class SyncClickListener implements View.OnClickListener {
        /**
         * The holder is the only route to the enclosing window, because this nested class is
         * static.
         */
        private final BookmarkHolder holder;

        SyncClickListener(BookmarkHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            PersonalPageWindow window = holder.getWindow();
            // The spin starts before the sync request, so when the presenter later calls
            // stopCloudRefreshAnimator, an animator is already running for it to end.
            startCloudRefreshAnimator(window);
            getPresenter(window).startCloudSync();
        }
    }

    /**
     * Tapping anywhere on the cloud drive block opens the cloud drive through the presenter.
     */
    static final class CloudDriveClickListener implements View.OnClickListener {
        private final CloudDriveHolder holder;

        CloudDriveClickListener(CloudDriveHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            getPresenter(holder.getWindow()).openCloudDrive();
        }
    }

    /**
     * Tapping the novel block asks the presenter to open the novel VIP page.
     */
    static final class NovelClickListener implements View.OnClickListener {
        private final NovelHolder holder;

        NovelClickListener(NovelHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            getPresenter(holder.getWindow()).openNovelVip();
        }
    }

    /** Avatar tap: opens the personal settings window, where the avatar is edited. */
    static final class LogoClickListener implements View.OnClickListener {
        private final UserInfoHolder holder;

        LogoClickListener(UserInfoHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            getPresenter(holder.getWindow()).openSettingWindow();
        }
    }

    /** Nickname tap: opens the personal settings window, where the nickname is edited. */
    static final class NicknameClickListener implements View.OnClickListener {
        private final UserInfoHolder holder;

        NicknameClickListener(UserInfoHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            getPresenter(holder.getWindow()).openSettingWindow();
        }
    }

    /**
     * Inner class, so getWindow returns the enclosing window. bind must run before applyTheme,
     * which reads the title, label and block that bind looks up.
     */
    class BookmarkHolder {
        private ViewGroup block;
        private TextView title;
        private TextView lastSyncTime;
        private ImageView refreshIcon;

        static void bind(BookmarkHolder holder, View contentView) {
            ((ImageView) contentView.findViewById(R.id.bookmark_cloud_logo)).setImageDrawable(ResourceUtil.getDrawable("bookmark_syn.svg"));
            holder.title = contentView.findViewById(R.id.personal_page_bookmark_title);
            holder.lastSyncTime = contentView.findViewById(R.id.personal_page_last_sync_time);
            holder.refreshIcon = contentView.findViewById(R.id.bookmark_cloud_refresh);
            holder.refreshIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_bar_sync_btn.svg"));
            // The listener keeps this holder so a tap can find the window and its presenter.
            holder.refreshIcon.setOnClickListener(new SyncClickListener(holder));
            holder.block = contentView.findViewById(R.id.personal_page_bookmark_block);
        }

        static void applyTheme(BookmarkHolder holder) {
            holder.title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            holder.lastSyncTime.setTextColor(ResourceUtil.getColor("default_gray50"));
            // Builds a new rounded background from the window's context, giving the bookmark block
            // its only background.
            holder.block.setBackground(createRoundedBackground(holder.getWindow().getContext()));
        }

        private PersonalPageWindow getWindow() {
            return PersonalPageWindow.this;
        }

        static TextView getLastSyncTime(BookmarkHolder holder) {
            return holder.lastSyncTime;
        }

        static ImageView getRefreshIcon(BookmarkHolder bookmarkHolder) {
            return bookmarkHolder.refreshIcon;
        }
    }
    /**
     * Holds the cloud drive block's views. applyTheme reads the title, used-space label, block and
     * badge that bind looks up, so bind must run first.
     */
    class CloudDriveHolder {
        private ViewGroup block;
        private TextView usedSpace;
        private TextView title;
        private TextView vipBadge;
        private SpaceCapacityView progressBar;

        static void bind(CloudDriveHolder cloudDriveHolder, View contentView) {
            ((ImageView) contentView.findViewById(R.id.cloud_alvania_logo)).setImageDrawable(ResourceUtil.getDrawable("menu_cloud.svg"));
            cloudDriveHolder.title = contentView.findViewById(R.id.personal_page_cloud_alvania_title);
            ((ImageView) contentView.findViewById(R.id.cloud_alvania_go)).setImageDrawable(ResourceUtil.getDrawable("open_sub_setting.svg"));
            cloudDriveHolder.vipBadge = contentView.findViewById(R.id.personal_page_cloud_alvania_vip);
            // The plain blue background is temporary. applyTheme replaces it with a rounded
            // purple-blue shape.
            cloudDriveHolder.vipBadge.setBackgroundColor(Color.BLUE);
            cloudDriveHolder.usedSpace = contentView.findViewById(R.id.cloud_use_space);
            cloudDriveHolder.block = contentView.findViewById(R.id.personal_page_cloud_alvania_block);
            // Set here and again in applyTheme, so the themed call decides the final background.
            cloudDriveHolder.block.setBackground(createRoundedBackground(contentView.getContext()));
            cloudDriveHolder.block.setOnClickListener(new CloudDriveClickListener(cloudDriveHolder));
            cloudDriveHolder.progressBar = contentView.findViewById(R.id.cloud_use_space_progress_bar);
        }

        static void applyTheme(CloudDriveHolder holder) {
            holder.title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            holder.usedSpace.setTextColor(ResourceUtil.getColor("default_gray50"));
            holder.block.setBackground(createRoundedBackground(holder.getWindow().getContext()));
            // A 21.5 dp radius on every corner gives the small badge its rounded, pill-like ends.
            float cornerRadius = ResourceUtil.dpToPx(holder.getWindow().getContext(), 21.5F);
            // RoundRectShape takes eight values, an x and y radius for each of the four corners,
            // all equal here.
            RoundRectShape roundRectShape = new RoundRectShape(new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            shapeDrawable.getPaint().setColor(ResourceUtil.getColor("default_purpleblue"));
            shapeDrawable.getPaint().setAntiAlias(true);
            holder.vipBadge.setBackgroundDrawable(shapeDrawable);
            holder.vipBadge.setTextColor(ResourceUtil.getColor("default_white"));
        }

        private PersonalPageWindow getWindow() {
            return PersonalPageWindow.this;
        }

        static TextView getUsedSpace(CloudDriveHolder holder) {
            return holder.usedSpace;
        }

        static SpaceCapacityView getProgressBar(CloudDriveHolder holder) {
            return holder.progressBar;
        }

        static TextView getVipBadge(CloudDriveHolder holder) {
            return holder.vipBadge;
        }
    }
    /**
     * Holds the novel block's views. bind also attaches the tap listener, and applyTheme needs the
     * title, reading-state label and block that bind looks up.
     */
    class NovelHolder {
        private ViewGroup block;
        private TextView title;
        private TextView readingState;

        static void bind(NovelHolder holder, View contentView) {
            ((ImageView) contentView.findViewById(R.id.personal_page_novel_logo)).setImageDrawable(ResourceUtil.getDrawable("menu_fiction.svg"));
            holder.title = contentView.findViewById(R.id.personal_page_novel_title);
            ((ImageView) contentView.findViewById(R.id.iv_novel_go)).setImageDrawable(ResourceUtil.getDrawable("open_sub_setting.svg"));
            holder.readingState = contentView.findViewById(R.id.tv_personal_page_novel_reading_state);
            holder.block = contentView.findViewById(R.id.personal_page_novel_block);
            // Replaced by the identical kind of drawable in applyTheme, so the themed instance is
            // the one shown.
            holder.block.setBackground(createRoundedBackground(contentView.getContext()));
            holder.block.setOnClickListener(new NovelClickListener(holder));
        }

        static void applyTheme(NovelHolder holder) {
            holder.title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            holder.readingState.setTextColor(ResourceUtil.getColor("default_gray50"));
            holder.block.setBackground(createRoundedBackground(holder.getWindow().getContext()));
        }

        private PersonalPageWindow getWindow() {
            return PersonalPageWindow.this;
        }

        static TextView getReadingState(NovelHolder holder) {
            return holder.readingState;
        }
    }


    /**
     * Holds the avatar and nickname. Both open the settings window when tapped, and bind must run
     * before applyTheme, which reads the nickname.
     */
    class UserInfoHolder {
        private ImageView logo;
        private TextView nickname;

        static void applyTheme(UserInfoHolder holder) {
            holder.nickname.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }

        static void bind(UserInfoHolder holder, View contentView) {
            holder.logo = contentView.findViewById(R.id.personal_page_logo);
            // The logo starts with the default icon. setAvatarUrl relies on this when it checks
            // for an empty drawable.
            holder.logo.setImageDrawable(ResourceUtil.getImageDrawable("personal_default_icon.png"));
            holder.nickname = contentView.findViewById(R.id.personal_page_nickname);
            holder.logo.setOnClickListener(new LogoClickListener(holder));
            holder.nickname.setOnClickListener(new NicknameClickListener(holder));
        }

        static ImageView getLogo(UserInfoHolder holder) {
            return holder.logo;
        }

        static TextView getNickname(UserInfoHolder holder) {
            return holder.nickname;
        }

        private PersonalPageWindow getWindow() {
            return PersonalPageWindow.this;
        }
    }


    /**
     * Returns a light rounded card with 12 dp corners and anti-aliased edges. Each call makes a
     * new drawable, so each block gets its own instance.
     */
    static Drawable createRoundedBackground(Context context) {
        float cornerRadius = ResourceUtil.dpToPx(context, 12.0F);
        // Eight equal values give all four corners the same x and y radius, and the null inset
        // arguments mean the shape is filled solid.
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{cornerRadius, cornerRadius, cornerRadius,
            cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(ResourceUtil.getColor("common_setting_line_bg"));
        shapeDrawable.getPaint().setAntiAlias(true);
        return shapeDrawable;
    }
}
