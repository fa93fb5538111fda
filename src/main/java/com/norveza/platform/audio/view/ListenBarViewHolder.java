/*
 * Binds the listen bar's function buttons (speed, bookmark, download, more or like, speaker and
 * real-people switch) and keeps their look and click handling in step with the caller's state. The
 * constructor finds the views and paints each one through applyFunctionStyle, which tints icon and
 * text with the enabled or disabled color. One shared click listener is installed by
 * setClickListener and saved, because setBookmarkAdded detaches it from the bookmark views and
 * later reattaches it. isBookmarkAdded gates setBookmarkState, and the static speakerTipShown
 * follows the speaker tip dot.
 */
package com.norveza.platform.audio.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

public class ListenBarViewHolder {

    /**
     * Last listener passed to setClickListener; setBookmarkAdded(false) puts it back on the
     * bookmark views.
     */
    private View.OnClickListener clickListener;
    private View rootView;
    /**
     * While true, setBookmarkState returns at once so the added look is kept.
     */
    private boolean isBookmarkAdded;
    private TextView addBookmarkText;
    private LinearLayout likeContent;
    private ImageView likeIcon;
    private TextView likeText;
    private RelativeLayout moreContent;
    private TextView moreText;
    private View changeSpeakerLayout;
    private View realPeopleLayout;
    /**
     * Static, so a single value is shared by every holder; each constructor call resets it to
     * false, and showSpeakerTip and hideSpeakerTip set it.
     */
    public static boolean speakerTipShown = false;
    private ImageView addBookmarkIcon;
    private ImageView playSpeedIcon;
    private TextView playSpeedText;
    private RelativeLayout playSpeedContent;
    private TextView speakerText;
    private TextView realPeopleText;
    private View speakerTipDot;
    private TextView downloadText;

    /**
     * Every looked-up id must exist under view, because later methods use the stored views without
     * null checks; the styling here uses the enabled color for every button except download.
     */
    public ListenBarViewHolder(View view) {
        this.rootView = view;
        // 音色切换
        changeSpeakerLayout = view.findViewById(R.id.listen_change_speaker_layout);
        // 音色更新提示红点
        speakerTipDot = view.findViewById(R.id.speaker_tip_dot);
        // 音色切换文案
        speakerText = view.findViewById(R.id.listen_speaker_text);
        // 真人切换/普通切换
        realPeopleLayout = view.findViewById(R.id.listen_real_people_layout);
        // 真人音色切换-主播人名字
        realPeopleText = view.findViewById(R.id.listen_real_people_text);
        // 音色更新红点未显示
        speakerTipShown = false;

        // 倍速
        playSpeedIcon = view.findViewById(R.id.play_speed);
        playSpeedText = view.findViewById(R.id.play_speed_text);
        playSpeedContent = view.findViewById(R.id.play_speed_content);
        applyFunctionStyle(playSpeedIcon, playSpeedText, R.drawable.new_listen_speed_icon, true);

        addBookmarkText = view.findViewById(R.id.listen_view_add_btn);
        addBookmarkIcon = view.findViewById(R.id.listen_view_add_img);
        LinearLayout bookmarkContent = view.findViewById(R.id.listen_view_add_content);

        applyFunctionStyle(addBookmarkIcon, addBookmarkText, R.drawable.new_listen_add_bookshelf_icon, true);

        LinearLayout downloadContent = view.findViewById(R.id.play_view_download_content);
        downloadText = view.findViewById(R.id.play_view_download_text);
        ImageView downloadIcon = view.findViewById(R.id.play_view_download);
        // Download starts in the disabled color, and no method in this class restyles it.
        applyFunctionStyle(downloadIcon, downloadText, R.drawable.new_listen_download_icon, false);

        // 更多按钮容器
        moreContent = view.findViewById(R.id.listen_more_content);
        // 更多文案
        moreText = view.findViewById(R.id.listen_more_btn);
        // 更多图标
        ImageView moreIcon = view.findViewById(R.id.listen_more_img);
        applyFunctionStyle(moreIcon, moreText, R.drawable.new_listen_more_icon, true);

        // 点赞按钮容器
        likeContent = view.findViewById(R.id.listen_like_content);
        // 点赞文案
        likeText = view.findViewById(R.id.listen_like_btn);
        // 点赞图标
        likeIcon = view.findViewById(R.id.listen_like_img);
        applyFunctionStyle(likeIcon, likeText, R.drawable.new_listen_like_icon, true);
    }

    /**
     * Fetches a fresh drawable for id, tints it and sets it, then colors the text; showEnable
     * picks the normal or disable color, and a null view just skips its half.
     */
    private void applyFunctionStyle(ImageView imageView, TextView textView, @DrawableRes int id, boolean showEnable) {
        View view = rootView;
        if (imageView != null) {
            Drawable drawable = ResourcesCompat.getDrawable(view.getContext().getResources(), id, null);
            SkinHelper.tintDrawable(drawable, ResourcesCompat.getColor(view.getContext().getResources(), showEnable ? R.color.new_listen_book_function_text_normal : R.color.new_listen_book_function_text_disable, null));
            imageView.setImageDrawable(drawable);
        }

        if (textView != null) {
            textView.setTextColor(ResourcesCompat.getColor(view.getContext().getResources(), showEnable ? R.color.new_listen_book_function_text_normal : R.color.new_listen_book_function_text_disable, null));
        }
    }

    /**
     * The container is looked up by id on each call.
     */
    public void setAddBookmarkVisible(boolean visible) {
        // Hiding changes only visibility; bookmark state and listeners stay as they are.
        View view = this.rootView;
        if (!visible) {
            view.findViewById(R.id.listen_view_add_content).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.listen_view_add_content).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like and more share one slot, so exactly one of the two containers is visible after each
     * call.
     */
    public void setLikeMode(boolean likeMode) {
        if (likeMode) {
            this.likeContent.setVisibility(View.VISIBLE);
            this.moreContent.setVisibility(View.GONE);
        } else {
            this.likeContent.setVisibility(View.GONE);
            this.moreContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the whole listen view layout, which also carries the shared click listener.
     */
    public void setListenViewVisible(boolean visible) {
        rootView.findViewById(R.id.listen_view_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the speaker switch and the real-people layout mutually exclusive: true shows the
     * speaker switch and hides the real-people layout, and false does the reverse.
     */
    public void setSpeakerLayoutVisible(boolean isVisible) {
        int visibleState = isVisible ? View.VISIBLE : View.GONE;
        this.changeSpeakerLayout.setVisibility(visibleState);
        visibleState = isVisible ? View.GONE : View.VISIBLE;
        this.realPeopleLayout.setVisibility(visibleState);
    }

    /**
     * The static flag is cleared even when the dot was not on screen. The dot is hidden even when
     * an ancestor is hidden, so it stays hidden when that ancestor is shown again.
     */
    public void hideSpeakerTip() {
        View view = this.speakerTipDot;
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
        speakerTipShown = false;
    }

    /**
     * Does nothing once the bookmark is added, so the added icon and its disabled look are not
     * overwritten. enabled only picks the enabled or disabled styling.
     */
    public void setBookmarkState(boolean enabled) {
        if (isBookmarkAdded) {
            return;
        }

        if (!enabled) {
            // Uses the same icon as at start; only the tint and the text color change.
            applyFunctionStyle(addBookmarkIcon, addBookmarkText, R.drawable.new_listen_add_bookshelf_icon, false);
        } else {
            applyFunctionStyle(addBookmarkIcon, addBookmarkText, R.drawable.new_listen_add_bookshelf_icon, true);
        }

    }

    /**
     * Added state removes the click listeners of the container, icon and text so the item cannot be added again, and
     * switches to the added text and icon in the disable color. Clearing it reattaches the
     * listener saved by setClickListener, which is null if that was never called.
     */
    public void setBookmarkAdded(boolean added) {
        View view = this.rootView;
        if (added) {
            this.isBookmarkAdded = true;
            // Clears the listener on all three bookmark views, since setClickListener attached it
            // to each of them.
            view.findViewById(R.id.listen_view_add_content).setOnClickListener(null);
            addBookmarkIcon.setOnClickListener(null);
            addBookmarkText.setOnClickListener(null);
            addBookmarkText.setText(addBookmarkText.getContext().getString(R.string.listen_book_has_add_book_mark));
            addBookmarkText.setTextColor(addBookmarkText.getContext().getResources().getColor(R.color.new_listen_book_function_text_disable));
            Drawable d = ResourcesCompat.getDrawable(view.getContext().getResources(), R.drawable.new_listen_bookshelf_added_icon, null);
            SkinHelper.tintDrawable(d, ResourcesCompat.getColor(view.getContext().getResources(), R.color.new_listen_book_function_text_disable, null));
            addBookmarkIcon.setImageDrawable(d);
        } else {
            this.isBookmarkAdded = false;
            view.findViewById(R.id.listen_view_add_content).setOnClickListener(this.clickListener);
            addBookmarkIcon.setOnClickListener(this.clickListener);
            addBookmarkText.setOnClickListener(this.clickListener);
            addBookmarkText.setText(addBookmarkText.getContext().getString(R.string.listen_book_add_book_mark));
            addBookmarkText.setTextColor(addBookmarkText.getContext().getResources().getColor(R.color.listen_book_function_text_normal));
            // Restyles with the plain add icon and the enabled tint; this also sets the text color
            // again, so the enabled color applied here is the one that remains.
            applyFunctionStyle(addBookmarkIcon, addBookmarkText, R.drawable.new_listen_add_bookshelf_icon, true);
        }
    }

    /**
     * Null views are skipped; unlike the constructor's styling, the icon set here carries no tint.
     */
    public void setLiked(boolean liked) {
        if (likeText != null) {
            likeText.setText(liked ? "已点赞" : "点赞");
        }

        if (likeIcon != null) {
            Resources resources = rootView.getContext().getResources();
            likeIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, liked ? R.drawable.new_listen_state_liked : R.drawable.new_listen_like_icon, null));
        }
    }

    public void setNarratorName(String name) {
        if (realPeopleText != null) {
            // A null or empty name leaves the label prefix with nothing after it.
            realPeopleText.setText("主讲人：" + (TextUtils.isEmpty(name) ? "" : name));
        }
    }

    /**
     * Passing null clears every listener listed here. Calling this after setBookmarkAdded(true)
     * puts the listener back on the bookmark views, although isBookmarkAdded stays true.
     */
    public void setClickListener(View.OnClickListener cli) {
        this.clickListener = cli;
        playSpeedIcon.setOnClickListener(cli);
        playSpeedText.setOnClickListener(cli);
        playSpeedContent.setOnClickListener(cli);
        changeSpeakerLayout.setOnClickListener(cli);
        rootView.findViewById(R.id.listen_view_add_content).setOnClickListener(cli);
        rootView.findViewById(R.id.listen_view_add_img).setOnClickListener(cli);
        rootView.findViewById(R.id.listen_view_add_btn).setOnClickListener(cli);
        rootView.findViewById(R.id.listen_view_layout).setOnClickListener(cli);
        rootView.findViewById(R.id.listen_more_content).setOnClickListener(cli);
        rootView.findViewById(R.id.listen_more_btn).setOnClickListener(cli);
        rootView.findViewById(R.id.listen_more_img).setOnClickListener(cli);
        rootView.findViewById(R.id.listen_real_people_layout).setOnClickListener(cli);
        rootView.findViewById(R.id.play_view_download).setOnClickListener(cli);
        rootView.findViewById(R.id.play_view_download_text).setOnClickListener(cli);

        likeContent.setOnClickListener(cli);
        likeText.setOnClickListener(cli);
        likeIcon.setOnClickListener(cli);
    }

    public void setSpeakerText(String speakerText) {
        this.speakerText.setText(speakerText);
    }

    public void setPlaySpeedText(String speed) {
        // Only the exact string "1.0" shows the plain speed label; "1" or "1.00" go through the
        // formatted string, so "1.5" fills new_listen_book_text_speed with 1.5.
        if (TextUtils.equals(speed, "1.0")) {
            playSpeedText.setText("倍速");
        } else {
            playSpeedText.setText(rootView.getContext().getString(R.string.new_listen_book_text_speed, speed));
        }
    }

    /* 显示更新数据的红点 */
    public void showSpeakerTip() {
        // Always sets the visibility, without the check that hideSpeakerTip makes.
        speakerTipDot.setVisibility(View.VISIBLE);
        speakerTipShown = true;
    }
}
