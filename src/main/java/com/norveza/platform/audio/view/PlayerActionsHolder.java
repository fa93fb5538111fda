/*
 * Binds the playback action area of the audio page. The constructor looks up the controls under
 * the given root view once and applies the initial icon tint and text color, and the public
 * setters then switch visibility, text and enabled styling. One listener passed to
 * setClickListener is attached to all action controls and kept in a field, so
 * setBookmarkAdded(false) can reattach it after setBookmarkAdded(true) removed it. The
 * hasAddBookMark flag makes setAddBookmarkState ignore calls once a bookmark is marked added. The
 * speaker tip flag is static, so it is shared by every instance and reset whenever a new holder is
 * built.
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

/**
 * 音频播放页 播放器交互区域
 */
public class PlayerActionsHolder {
    /**
     * Every lookup starts from this root; setters that call findViewById search it again on each
     * call instead of using a cached field.
     */
    private View rootView;
    // 场景事件点击监听事件
    private View.OnClickListener clickListener;

    // 切换音色区域
    private View speakerChangeLayout;
    // 切换音色提示红点
    private View speakerTipDot;
    // 音色名称文本控件
    private TextView speakerText;
    // 真人区域
    private View realPeopleLayout;
    private TextView narratorText;
    /**
     * Static, so it is shared by every instance: it is written by the constructor, showSpeakerTip
     * and hideSpeakerTip, and the last holder to change it decides its value.
     */
    public static boolean isShowSpeakerTip = false;
    // 播放倍速
    private ImageView playSpeedIcon;
    private TextView playSpeedText;
    private RelativeLayout playSpeedContent;

    // 添加书签
    private TextView addMarkText;
    private ImageView addMarkIcon;
    // 是否添加过书签，防止多次添加
    private boolean hasAddBookMark;

    // 听书下载
    private TextView listenDownloadText;

    // 收听更多
    private RelativeLayout listenMoreContent;
    private TextView listenMoreText;

    // 听书点赞
    private LinearLayout listenLikeContent;
    private TextView listenLikeText;
    private ImageView listenLikeIcon;
    
    // 初始化播放区控件
    public PlayerActionsHolder(View rootView){
        this.rootView = rootView;
        // 切换音色
        speakerChangeLayout = rootView.findViewById(R.id.listen_change_speaker_layout);
        speakerTipDot = rootView.findViewById(R.id.speaker_tip_dot);
        speakerText = (TextView)rootView.findViewById(R.id.listen_speaker_text);
        realPeopleLayout = rootView.findViewById(R.id.listen_real_people_layout);
        narratorText = (TextView)rootView.findViewById(R.id.listen_real_people_text);
        // Each new holder starts with the tip marked as not shown, whatever an earlier holder
        // recorded.
        isShowSpeakerTip = false;


        // 倍速设置
        playSpeedIcon = (ImageView)this.rootView.findViewById(R.id.play_speed);
        playSpeedText = (TextView)this.rootView.findViewById(R.id.play_speed_text);
        playSpeedContent = (RelativeLayout)this.rootView.findViewById(R.id.play_speed_content);
        // Speed, bookmark, more and like start in the usable color. Download below starts in the
        // disabled color, and no setter here changes that.
        applyFunctionStyle(playSpeedIcon, playSpeedText, R.drawable.new_listen_speed_icon, true);

        // 添加书签
        addMarkText = (TextView)this.rootView.findViewById(R.id.listen_view_add_btn);
        addMarkIcon = (ImageView)this.rootView.findViewById(R.id.listen_view_add_img);
        // This container is not stored; later code finds it again by R.id.listen_view_add_content.
        LinearLayout IvAddMarkContent = (LinearLayout)this.rootView.findViewById(R.id.listen_view_add_content);
        applyFunctionStyle(addMarkIcon, addMarkText, R.drawable.new_listen_add_bookshelf_icon, true);

        // 听书下载
        LinearLayout listenDownloadContent = (LinearLayout)this.rootView.findViewById(R.id.play_view_download_content);
        listenDownloadText = (TextView)this.rootView.findViewById(R.id.play_view_download_text);
        ImageView IvListenDown = (ImageView)this.rootView.findViewById(R.id.play_view_download);
        applyFunctionStyle(IvListenDown, listenDownloadText, R.drawable.new_listen_download_icon, false);
        

        // 听书更多
        listenMoreContent = (RelativeLayout)this.rootView.findViewById(R.id.listen_more_content);
        listenMoreText = (TextView)this.rootView.findViewById(R.id.listen_more_btn);
        ImageView listenMoreImg = (ImageView)this.rootView.findViewById(R.id.listen_more_img);
        applyFunctionStyle(listenMoreImg, listenMoreText, R.drawable.new_listen_more_icon, true);


        // 听书点赞
        listenLikeContent = (LinearLayout)this.rootView.findViewById(R.id.listen_like_content);
        listenLikeText = (TextView)this.rootView.findViewById(R.id.listen_like_btn);
        listenLikeIcon = (ImageView)this.rootView.findViewById(R.id.listen_like_img);
        applyFunctionStyle(listenLikeIcon, listenLikeText, R.drawable.new_listen_like_icon, true);
    }

    /**
     * 应用播放器按钮样式
     */
    private void applyFunctionStyle(ImageView ivView, TextView textView, @DrawableRes int iconRes, boolean isUsable){
        // The icon is tinted and the text colored with the same color resource: normal when
        // isUsable is true, disable otherwise. A null view is skipped, so either part can be
        // styled alone.
        Resources res = rootView.getContext().getResources();
        if (ivView != null) {
            Drawable drawable = ResourcesCompat.getDrawable(res, iconRes, null);
            SkinHelper.tintDrawable(drawable, ResourcesCompat.getColor(res, 
                isUsable ? R.color.new_listen_book_function_text_normal : R.color.new_listen_book_function_text_disable, null));
            ivView.setImageDrawable(drawable);
        }
        if (textView != null) {
            textView.setTextColor(ResourcesCompat.getColor(res, 
                isUsable ? R.color.new_listen_book_function_text_normal : R.color.new_listen_book_function_text_disable, null));
        }
    }

    // 设置 添加书签 可见或不可见
    public void setAddBookmarkVisible(boolean visible){
        // The container is looked up by id on each call; it is the same view that setClickListener
        // and setBookmarkAdded bind.
        if(visible == false){
            rootView.findViewById(R.id.listen_view_add_content).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.listen_view_add_content).setVisibility(View.VISIBLE);
        }
    }

    // 设置 听书点赞 可见或不可见 点赞 and 更多 两个按钮互斥
    public void setLikeMoreVisible(boolean visible){
        // Like and more share one slot, and exactly one of the two is visible after every call.
        if(visible){
            listenLikeContent.setVisibility(View.VISIBLE);
            listenMoreContent.setVisibility(View.GONE);
        } else {
            listenLikeContent.setVisibility(View.GONE);
            listenMoreContent.setVisibility(View.VISIBLE);
        }
    }

    // 设置 听书入口 可见或不可见
    public void setListenViewVisible(boolean visible){
        rootView.findViewById(R.id.listen_view_layout).setVisibility(visible == true ? View.VISIBLE : View.GONE);
    }

    // 音色切换按钮 与 真人可见性切换
    // AI音色可见 -> 直接切换音色图标/文本一同显示 真人所在图标不显示
    // AI音色不可见 -> 真人所在图标显示 AI音色切换按钮与文本一同消失
    public void setSpeakerVisible(boolean visible){
        // Exactly one of the AI speaker switch and the real-narrator area is visible after each
        // call.
        int SpeakerChange = (visible ? View.VISIBLE : View.GONE);
        speakerChangeLayout.setVisibility(SpeakerChange);

        int People = (visible ? View.GONE : View.VISIBLE);
        realPeopleLayout.setVisibility(People);
    }

    // 音色新功能气泡提醒 消除 和 是否展示过
    public void hideSpeakerTip(){
        // The dot's own visibility is checked, so it is hidden even while an ancestor is hidden.
        if (speakerTipDot.getVisibility() != View.GONE) {
            speakerTipDot.setVisibility(View.GONE);
        }
        isShowSpeakerTip = false;
    }

    // 音色新功能气泡提醒 显示 和 是否显示过
    public void showSpeakerTip(){
        // Sets only the dot's own visibility; whether it appears on screen also depends on its
        // parents.
        speakerTipDot.setVisibility(View.VISIBLE);
        isShowSpeakerTip = true;
    }

    // 添加书签可点击状态时，图标与文本进行主题适配
    // 不可点击：false 可点击：true
    public void setAddBookmarkState(boolean currentEnabled){
        // 若已添加 则不变化样式 选择走已添加路线
        if (hasAddBookMark) {
            return;
        }
        // 不可点击灰字状态
        if (!currentEnabled) {
            applyFunctionStyle(addMarkIcon, addMarkText, R.drawable.new_listen_add_bookshelf_icon, false);
            return;
        }
        // 可点击状态
        applyFunctionStyle(addMarkIcon, addMarkText, R.drawable.new_listen_add_bookshelf_icon, true);
    }

    // 添加书签后，添加书签按钮应不可点击、灰字显示已加书签
    // 未添加书签前可点击状态，绑定 clickListener
    // 已添加书签后不可点击，需注销 clickListener, 以防重复添加
    public void setBookmarkAdded(boolean added) {
        // 已添加书签 取消点击响应 灰字提示 状态已添加
        if (added) {
            // With the listeners cleared on the container, icon and text, taps do nothing until
            // setBookmarkAdded(false) or setClickListener attaches them again.
            hasAddBookMark = true;
            rootView.findViewById(R.id.listen_view_add_content).setOnClickListener(null);
            addMarkIcon.setOnClickListener(null);
            addMarkText.setOnClickListener(null);
            addMarkText.setText(addMarkText.getContext().getString(R.string.listen_book_has_add_book_mark));
            addMarkText.setTextColor(addMarkText.getContext().getResources().getColor(R.color.new_listen_book_function_text_disable));
            // The added icon gets the disable tint so it matches the grey text.
            Drawable bookShelfDrawable = ResourcesCompat.getDrawable(
                rootView.getContext().getResources(), R.drawable.new_listen_bookshelf_added_icon, null);
            SkinHelper.tintDrawable(bookShelfDrawable, ResourcesCompat.getColor(
                rootView.getContext().getResources(), R.color.new_listen_book_function_text_disable, null));
            addMarkIcon.setImageDrawable(bookShelfDrawable);
        }
        // 未添加书签 返回可点击状态
        else {
            hasAddBookMark = false;
            // This restores whichever listener was last passed to setClickListener. Before that
            // call it is null, so the container, icon and text get no handler.
            rootView.findViewById(R.id.listen_view_add_content).setOnClickListener(clickListener);
            addMarkIcon.setOnClickListener(clickListener);
            addMarkText.setOnClickListener(clickListener);
            addMarkText.setText(addMarkText.getContext().getString(R.string.listen_book_add_book_mark));
            // applyFunctionStyle on the next line sets the text color again, so the text ends up
            // in new_listen_book_function_text_normal.
            addMarkText.setTextColor(addMarkText.getContext().getResources().getColor(R.color.listen_book_function_text_normal));
            applyFunctionStyle(addMarkIcon, addMarkText, R.drawable.new_listen_add_bookshelf_icon, true);
        }
    }

    /**
     * 显示点赞状态
     * @param isLike 是否已点赞
     */
    public void setLiked(boolean isLike) {
        // Text and icon are updated independently, and each is skipped if its view is null. True
        // shows 已点赞 with the liked icon; false shows 点赞 with the plain like icon.
        if (listenLikeText != null) {
            String likeStr;
            if (isLike) {
                likeStr = "已点赞";
            } else {
                likeStr = "点赞";
            }
            listenLikeText.setText(likeStr);
        }
        if (listenLikeIcon != null) {
            if (isLike) {
                // Unlike the constructor, this path applies no tint to the icon.
                Drawable drawable = ResourcesCompat.getDrawable(rootView.getContext().getResources(), R.drawable.new_listen_state_liked, null);
                listenLikeIcon.setImageDrawable(drawable);
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(rootView.getContext().getResources(), R.drawable.new_listen_like_icon, null);
                listenLikeIcon.setImageDrawable(drawable);
            }
        }
    }

    /**
     * 设置主讲人信息
     */
    public void setNarratorName(String narratorname) {
        if (narratorText != null) {
            // A null or empty name still shows the prefix: null gives 主讲人： and a name N gives
            // 主讲人：N.
            narratorname = "主讲人：" + (TextUtils.isEmpty(narratorname) ? "" : narratorname);
            narratorText.setText(narratorname);
        }
    }

    // 设置播放区各功能区域监听事件 clickListener
    public void setClickListener(View.OnClickListener clickListener){
        // Stored first so setBookmarkAdded(false) can restore it. The same listener goes on every
        // action control, so it must tell taps apart by the clicked view. A new call replaces the
        // listener everywhere, including on the bookmark controls even after
        // setBookmarkAdded(true) cleared them.
        this.clickListener = clickListener;
        // 倍速调节
        playSpeedIcon.setOnClickListener(clickListener);
        playSpeedText.setOnClickListener(clickListener);
        playSpeedContent.setOnClickListener(clickListener);

        // AI音色切换
        speakerChangeLayout.setOnClickListener(clickListener);
        
        // 添加书签
        rootView.findViewById(R.id.listen_view_add_content).setOnClickListener(clickListener);
        // listen_view_add_img and listen_view_add_btn are the same views held as addMarkIcon and
        // addMarkText.
        rootView.findViewById(R.id.listen_view_add_img).setOnClickListener(clickListener);
        rootView.findViewById(R.id.listen_view_add_btn).setOnClickListener(clickListener);

        // 听书入口
        rootView.findViewById(R.id.listen_view_layout).setOnClickListener(clickListener);

        // 收听更多
        rootView.findViewById(R.id.listen_more_content).setOnClickListener(clickListener);
        rootView.findViewById(R.id.listen_more_btn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.listen_more_img).setOnClickListener(clickListener);

        // 真人
        rootView.findViewById(R.id.listen_real_people_layout).setOnClickListener(clickListener);

        // 听书下载
        rootView.findViewById(R.id.play_view_download).setOnClickListener(clickListener);
        rootView.findViewById(R.id.play_view_download_text).setOnClickListener(clickListener);

        // 听书点赞
        listenLikeContent.setOnClickListener(clickListener);
        listenLikeText.setOnClickListener(clickListener);
        listenLikeIcon.setOnClickListener(clickListener);
    }

    /**
     * 音色名称回显
     * @param speakerName
     */
    public void setSpeakerName(String speakerName) {
        speakerText.setText(speakerName);
    }

    // 全局倍速 1.0倍速特殊处理
    public void setPlaySpeedText(String text){
        // Only the exact string 1.0 shows the plain label 倍速. Anything else, for example 1.5 or
        // even 1 or 1.00, is formatted into new_listen_book_text_speed. TextUtils.equals accepts
        // null, which takes the formatted branch.
        if(TextUtils.equals(text, "1.0")){
            // 显示倍速文本
            playSpeedText.setText("倍速");
        } else {
            playSpeedText.setText(rootView.getContext().getString(R.string.new_listen_book_text_speed, text));
        }
    }
}
