/*
 * Floating debug overlay that shows the state of AdClickGuard: height limits, ad creative heights,
 * cooldown countdowns, the mock height, the last click result and a few config values. While
 * attached, it rebuilds its text every second on the main handler. Touch lets it be dragged,
 * collapsed to a 30dp square by a tap in the top-left corner, and adjusted by taps in the right
 * corners. A press held two seconds or more clears the banner and feed cooldowns. mockHeight is
 * static, so every instance shares one value.
 */
package com.uc.application.novel.readerbusiness.ad.extend;

import ad.clickguard.AdClickGuard;
import ad.clickguard.AdDebugOverlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.config3.ConfigReader;
import app.service.api.AdService;

import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.MainHandler;

import locator.ServiceLocator;

public class AdCtrDebugView extends TextView implements AdDebugOverlay {
    /**
     * Heights are set from outside and shown as given; nothing in this view measures them.
     */
    public int bannerAdHeight;
    public int feedAdHeight;

    public AdCtrDebugView(Context context) {
        super(context);
    }

    public AdCtrDebugView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reposts itself every 1000 ms and stops once the view is no longer attached to a window.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if(!AdCtrDebugView.this.isAttachedToWindow()){
                // 已经从窗口移除
                return;
            }
            refreshOverlay();
            // 每秒刷新一次
            MainHandler.getMainHandler().postDelayed(refreshTask, 1000);
        }
    };

    /**
     * Turns true once the gesture travels past 50 px and stays true until the next down.
     */
    boolean dragging = false;
    /**
     * Distance accumulated since the down, used only to decide when dragging starts.
     */
    int dragTotalX = 0;
    int dragTotalY = 0;
    int lastRawX = 0;
    int lastRawY = 0;
    /**
     * Set on down so that the first move only records its position, because lastRawX and lastRawY
     * still hold the previous gesture's values.
     */
    boolean firstMove = false;
    /**
     * Time of the current gesture's down; null once the gesture has ended or been cancelled.
     */
    public Long lastTouchTime;
    boolean collapsed = false;
    /**
     * Last built text, kept so that expanding can restore it without a rebuild.
     */
    String debugText;

    @Override
    public void refreshOverlay() {
        // A null cooldown value is shown as a prompt to tap the extension area first, instead of a
        // number.
        Object bannerRemain = AdClickGuard.getBannerCooldownRemainSec();
        Object feedRemain = AdClickGuard.getFeedCooldownRemainSec();
        Object video = AdClickGuard.getVideoCooldownRemainSec();
        long now = System.currentTimeMillis();
        // A negative mockHeight is shown as off. The click age is in whole seconds since
        // setDebugString, so 3500 ms reads as 3 seconds. The second banner duration is the fixed
        // text "0".
        debugText = "天工坊banner最大高度:" + AdClickGuard.getBannerHeightLimit() + "\n"
                + "天工坊插页最大高度:"+ AdClickGuard.getInsertHeightLimit()+"\n"
                + "广告素材banner高度:" +bannerAdHeight+ "\n"
                + "广告素材插页高度:" +feedAdHeight+ "\n"
                + "banner剩余冷却时间:" + (bannerRemain == null ? "先点一下扩展区" : bannerRemain) + "秒\n"+
                "插页广告剩余冷却时间:"+ (feedRemain == null ? "先点一下扩展区" : feedRemain) +"秒\n"
                + "mock高度:" + (mockHeight < 0 ? "未开启" : mockHeight) + "\n"
                + "最近点击结果: " + (debugString == null ? "暂无点击" : debugString) + "\n"
                + "最近点击结果设置时间:" + (debugString == null ? "暂无点击" : (now - debugStringTime) / 1000 + "秒前") + "\n"
                + "banner广告sdk返回广告展示时长:" + ConfigReader.getInt("novelAdBannerPolltime",1) + "秒\n" +
                "banner广告木积返回广告展示时长:" + "0" +"秒\n"
                + "banner广告展示时长是否走动态策略:" + (ConfigReader.getBoolean("novelAdBannerPolltimeSDKEnabled",false) ? "是" : "否") + "\n"
                + "激励视频免广剩余冷却时间:" + (video == null ? "先横滑或者点击激励视频按钮" : video) + "秒\n"
                + "激励视频横滑有效间隔:" +  AdClickGuard.getAntiMistouchGapNum() + "\n"
                + "激励视频横滑开关:" +  (AdClickGuard.isAntiMistouchSwitchOn() ? "是" : "否");
        // While collapsed, debugText is still rebuilt but the visible text stays empty.
        setText(collapsed ? null : debugText);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs once at once, which also schedules the next refresh one second later.
        refreshTask.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending refresh, so a later reattach does not start a second refresh chain
        // next to the first.
        MainHandler.getMainHandler().removeCallbacks(refreshTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down resets the drag state and records the time used for the hold check on up.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            dragging = false;
            firstMove = true;
            dragTotalX = 0;
            dragTotalY = 0;
            lastTouchTime = System.currentTimeMillis();
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            // The first move after a down has no valid previous position, so it adds nothing to
            // the total.
            if(firstMove){
                firstMove = false;
            }else{
                dragTotalX += rawX - lastRawX;
                dragTotalY += rawY - lastRawY;
            }
            // Dragging starts once the straight-line distance passes 50 px; for example, totals of
            // 40 and 40 give about 56.6, which starts it. From then on, each move shifts the view
            // by that event's raw delta.
            if(!dragging && Math.sqrt(dragTotalX * dragTotalX + dragTotalY * dragTotalY) > 50) {
                setTranslationX(getTranslationX() + rawX - lastRawX);
                setTranslationY(getTranslationY() + rawY - lastRawY);
                dragging = true;
            }else if(dragging){
                setTranslationX(getTranslationX() + rawX - lastRawX);
                setTranslationY(getTranslationY() + rawY - lastRawY);
                dragging = true;
            }
            lastRawX = rawX;
            lastRawY = rawY;
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            // An up without a drag is a tap. Under 2000 ms, or with no recorded down, it is
            // handled by corner; otherwise it is treated as a hold.
            if(!dragging){
                // 处理点击事件
                // 长按两秒
                if(lastTouchTime == null || Math.abs(lastTouchTime - System.currentTimeMillis()) < 2000){
                    // 点击事件处理
                   if(event.getX() < DensityUtils.dpToPx(getContext(), 30)
                        && event.getY() < DensityUtils.dpToPx(getContext(), 30)){
                       // 左上角触发，折叠
                       collapsed = !collapsed;
                       // Collapsing shrinks the view to 30 by 30 dp, leaving only the toggle
                       // corner; expanding restores wrap-content and the cached text.
                       if(collapsed) {
                           if (getLayoutParams() != null) {
                               getLayoutParams().height = DensityUtils.dpToPx(getContext(), 30);
                               getLayoutParams().width = DensityUtils.dpToPx(getContext(), 30);
                               requestLayout();
                           }
                           setText(null);
                       }else{
                           if (getLayoutParams() != null) {
                               getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                               getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                               requestLayout();
                           }
                           setText(debugText);
                       }
                    }else if(Math.abs(getWidth() - event.getX()) < DensityUtils.dpToPx(getContext(), 30)
                        && event.getY() < DensityUtils.dpToPx(getContext(), 30)){
                       // 右上角触发，mock高度
                       if(!collapsed) {
                           // Each top-right tap raises the mock height by 20, so from the off
                           // value -20 the first tap gives 0.
                           mockHeight += 20;
                           refreshOverlay();
                       }
                   }else if(Math.abs(getWidth() - event.getX()) < DensityUtils.dpToPx(getContext(), 30)
                        && Math.abs(event.getY() - getHeight()) < DensityUtils.dpToPx(getContext(), 30)){
                        // 右下角触发，mock高度
                        if(!collapsed) {
                            // Each bottom-right tap lowers it by 20, and any negative result snaps
                            // to -20, the off value; for example, 10 becomes -10 and then -20.
                            mockHeight -= 20;
                            if (mockHeight < 0) {
                                mockHeight = -20;
                            }
                            refreshOverlay();
                        }
                   }
                }else {
                    // A hold of two seconds or more clears both cooldowns and redraws, but only
                    // while expanded.
                    if (!collapsed) {
                        AdClickGuard.resetBannerClickTime();
                        AdClickGuard.resetFeedClickTime();
                        ServiceLocator.findService(AdService.class).showToast("清除冷却时间成功");
                        refreshOverlay();
                    }
                }
            }
            // Cleared so that an up with no recorded down takes the tap path.
            lastTouchTime = null;
        }else if(event.getAction() == MotionEvent.ACTION_CANCEL){
            lastTouchTime = null;
        }
        // Consumes every event so that the drag and tap handling receive the whole gesture.
        return true;
    }

    /**
     * -20 means no mock height; being static, the value is shared across instances.
     */
    public static int mockHeight = -20;
    public String debugString;
    public long debugStringTime;

    /**
     * Returns the shared static value, not a value kept per view.
     */
    @Override
    public int getMockHeight() {
        return mockHeight;
    }

    @Override
    public void setDebugString(String debugString) {
        // Records the time with the message so that the overlay can show its age, then redraws at
        // once.
        this.debugString = debugString;
        this.debugStringTime = System.currentTimeMillis();
        refreshOverlay();
    }

    /**
     * Only stored; the text picks it up on the next refresh.
     */
    public void setBannerAdHeight(int i) {
        this.bannerAdHeight = i;
    }

    public void setFeedAdHeight(int i) {
        this.feedAdHeight = i;
    }
}
