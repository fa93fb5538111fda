/*
 * Hot-zone view placed beside an ad that takes part in the reader's gesture dispatch through
 * TouchDispatcher. On a down inside its screen bounds, it disables page turning under its own key
 * and marks the zone active. This needs a reader, no custom callback consuming the touch, no
 * cooldown and no auto turning. While active, it claims scroll, fling, tap and up events so the
 * press does not turn the page, and those end paths call reset to re-enable page turning. It
 * registers a listener with the dispatcher while attached and removes it on detach. Priority 1
 * selects the banner limit and cooldown; otherwise the feed cooldown applies, and priority 2
 * selects the insert limit.
 */
package com.uc.application.novel.readerbusiness.ad.extend;

import ad.clickguard.AdClickGuard;
import ad.clickguard.NovelEngineSwitch;

import ad.load.AdExtraParams;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.norveza.platform.framework.util.DensityUtils;

import gesture.TouchTarget;

import java.util.HashMap;
import java.util.Map;

import guard.SubmitLock;

/**
 * 广告扩展区的基类，只处理广告扩展区热点，拦截事件，但不处理事件
 */
public class AdHotClickExtendView extends View implements TouchTarget {
    /**
     * Reused buffer for getLocationOnScreen, so no array is allocated per down.
     */
    private final int[] screenPosition = new int[2];
    private Reader reader;
    private TouchDispatcher adExtendHandler;
    private TouchDispatcher.ListenerEntry adExtendListener;
    /**
     * True only while this view holds its disablePageTurn lock, so that reset re-enables page
     * turning only once.
     */
    private boolean pageTurnDisabled;
    private boolean attached;
    private View readerView;
    private CustomCallback customCallback;
    private int priority;
    private final SubmitLock gestureGuard = new SubmitLock();
    /**
     * True when CustomCallback.shouldIntercept returned true; page turning then stays enabled, and
     * the first scroll or fling releases the zone.
     */
    private boolean callbackIntercepted;
    private TouchInViewProvider touchInViewProvider;


    public AdHotClickExtendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomTouchInViewProvider(TouchInViewProvider customTouchInViewProvider) {
        this.touchInViewProvider = customTouchInViewProvider;
    }

    private boolean hotClickActive;
    /**
     * Passed to the dispatcher's listener entry; it resets only while a hot zone is active.
     */
    private final Runnable resetRunnable = () -> {
        // 在有热点的情况下才重置
        if(hotClickActive){
            gestureGuard.isLocked();
            reset();
        }
    };

    /**
     * Clears both flags and re-enables page turning only if this view disabled it, using the same
     * key it used to disable.
     */
    private void reset() {
        this.hotClickActive = false;
        this.callbackIntercepted = false;
        // 复位，恢复翻页
        if(reader != null && pageTurnDisabled){
            reader.enablePageTurn(getBizKey());
            pageTurnDisabled = false;
        }
    }

    /**
     * Posts a success note to the dispatcher's debug callback when the engine switch is on, unless
     * gestureGuard reports locked.
     */
    private void reportIntercept(MotionEvent event){
        // 记录一次拦截，设置锁并更新调试信息
        if(gestureGuard.isLocked()){
            return;
        }
        // 广告CTR测试拦截了一次
        if(NovelEngineSwitch.INSTANCE.isEnabled()
                && NovelEngineSwitch.INSTANCE.isEnabled()) {
            if(adExtendHandler != null && adExtendHandler.getCallback() != null) {
                adExtendHandler.getCallback().setDebugString("拦截成功");
            }
        }
    }

    /**
     * Built from the priority and the instance hash, for example ad_extend_1_1234; enabling must
     * use the same key that disabling used.
     */
    private String getBizKey(){
        return "ad_extend_" + priority + "_" + hashCode();
    }

    /**
     * -1 when no dispatcher or debug callback is set; otherwise the overlay's mock height.
     */
    private int getDebugAdHeight() {
        if(adExtendHandler == null){
            return -1;
        }
        if(adExtendHandler.getCallback() == null){
            return -1;
        }
        return adExtendHandler.getCallback().getMockHeight();
    }

    /**
     * 0 for any priority other than 1 or 2.
     */
    private int getMaxHeight(){
        if(priority == 1){
            return AdClickGuard.getBannerHeightLimit();
        }else if(priority == 2){
            return AdClickGuard.getInsertHeightLimit();
        }else{
            return 0;
        }
    }

    /**
     * Only priority 1 adds slot_name, and only priorities 1 and 2 add a limit entry.
     */
    public Map<String, String> getFailedAdParams(){
        Map<String, String> params = new HashMap<>();
        params.put("extendtouch_dp_height", String.valueOf(getNoahExtraHeight()));
        if(priority == 1){
            params.put("extendtouch_dp_limit_height", String.valueOf(AdClickGuard.getBannerHeightLimit()));
            params.put("slot_name", "bottombanner");
        }else if(priority == 2){
            params.put("extendtouch_dp_limit_height", String.valueOf(AdClickGuard.getInsertHeightLimit()));
        }
        return params;
    }

    /**
     * 自定义拦截回调
     */
    public interface CustomCallback{
        /**
         * 命中热点且不是自动翻页时调用，返回true时不禁用翻页，后续滑动也不再拦截
         */
        boolean shouldIntercept();

        /**
         * 命中热点时调用，返回true表示事件由外部消费，不再拦截
         * @return 是否消费了事件
         */
        boolean consumeTouch(MotionEvent event);
    }

    public interface TouchInViewProvider{

        /**
         * 设置后按下事件交给它处理，不再做热点判定
         */
        boolean dispatchTouch(View view, MotionEvent event);
    }
    /**
     * The base extension height is 0; subclasses can override it.
     */
    public int getNoahExtraHeight(){
        return 0;
    }

    public void setReaderView(View readerView) {
        this.readerView = readerView;
    }

    /**
     * A cancel still counts as an intercept when the zone was active, and the state is reset in
     * every case.
     */
    @Override
    public void onCancel(@NonNull MotionEvent event) {
        // 事件被取消
        if(hotClickActive){
            reportIntercept(event);
        }
        reset();
    }

    @Override
    public int getPriorityType() {
        return 0;
    }

    /**
     * Always returns false so that the down reaches other targets as well; the decision is kept in
     * hotClickActive and reported through onDown.
     */
    @Override
    public boolean notifyDown(@NonNull MotionEvent e) {
        // 命中热点
        if(touchInViewProvider != null){
            // A provider replaces hit testing entirely, so the zone never becomes active.
            touchInViewProvider.dispatchTouch(this, e);
            return false;
        }
        int width = getWidth();
        int height = getHeight();
        // 如果尺寸为0，不响应事件
        if(readerView == null || width <= 0 || height <= 0){
            return false;
        }
        // Event coordinates are relative to the reader view, so both views are mapped to the
        // screen. For example, a reader at (0,100) with a touch at (50,20) gives (50,120), which
        // is compared with this view's inclusive screen rectangle.
        readerView.getLocationOnScreen(screenPosition);
        float x = screenPosition[0] + e.getX();
        float y = screenPosition[1] + e.getY();
        getLocationOnScreen(screenPosition);
        if(x >= screenPosition[0] && x <= screenPosition[0] + width
                && y >= screenPosition[1] && y <= screenPosition[1] + height){
            // 之前的一些拦截条件，如果不满足则不进行拦截
            if(reader == null){
                // Without a reader there is no page turning to block.
                return false;
            }
            // 由外部消费事件，则不拦截
            if(customCallback != null && customCallback.consumeTouch(e)){
                // A callback that consumes the touch keeps the zone inactive.
                return false;
            }
            // 在冷却时间内，不进行热点回调
            if(priority == 1 ? AdClickGuard.isBannerInCooldown() : AdClickGuard.isFeedInCooldown()){
                // 冷却时间内也是拦截了一次
                if(gestureGuard.isLocked()) {
                    // Inside the cooldown, the zone stays inactive and only a debug note is
                    // posted, which gestureGuard can suppress.
                    return false;
                }
                if(NovelEngineSwitch.INSTANCE.isEnabled()
                        && NovelEngineSwitch.INSTANCE.isEnabled()) {
                    if(adExtendHandler != null && adExtendHandler.getCallback() != null) {
                        adExtendHandler.getCallback().setDebugString("在冷却时间内");
                    }
                }
                return false;
            }
            // 自动翻页，不处理
            if(!reader.isAutoTurn()){
                // 命中热点区域之后，回调上层
                callbackIntercepted = false;
                if(customCallback != null) {
                    callbackIntercepted = customCallback.shouldIntercept();
                }
                if(!callbackIntercepted) {
                    // 禁用翻页
                    pageTurnDisabled = true;
                    reader.disablePageTurn(getBizKey(), null);
                }
                // Marked active whether or not the callback intercepted; callbackIntercepted
                // decides how later moves are treated.
                hotClickActive = true;
            }
        }
        return false;
    }

    @Override
    public void notifyEnd(@NonNull MotionEvent e) {
        if(hotClickActive){
            reset();
        }
    }

    @Override
    public boolean onDown(@NonNull MotionEvent e) {
        // Claims the down only when notifyDown marked the zone active.
        return hotClickActive;
    }

    @Override
    public boolean onLongPress(@NonNull MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        // 热点生效的情况，直接拦截，让用户按下又滑动之后，不执行逐帧翻页
        if(hotClickActive){
            // 已经用户自己已经拦截了事件，则恢复翻页和数据
            if(callbackIntercepted){
                // When the callback took the gesture, the first scroll releases the zone and lets
                // the scroll through; otherwise the scroll is claimed so the page does not follow
                // the finger.
                reset();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        // 热点生效的情况，直接拦截，让用户按下又滑动之后，不执行逐帧翻页
        if(hotClickActive){
            // 已经用户自己已经拦截了事件，则恢复翻页和数据
            if(callbackIntercepted){
                reset();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * A tap inside an active zone is consumed, counted as an intercept, and releases page turning.
     */
    @Override
    public boolean onSingleTapUp(@NonNull MotionEvent e) {
        // 按下又抬起的场景
        if(hotClickActive){
            reportIntercept(e);
            reset();
            return true;
        }
        return false;
    }

    @Override
    public boolean onUp(@NonNull MotionEvent event) {
        if(hotClickActive){
            // 需要恢复翻页
            reportIntercept(event);
            reset();
            return true;
        }
        return false;
    }

    /**
     * Multi-touch is never claimed, and the zone state is left for the end of the gesture.
     */
    @Override
    public boolean onPointersDown(@NonNull MotionEvent e) {
        // 检测到多点触屏事件，不拦截
        return false;
    }

    @Override
    public boolean onPointersUp(@NonNull MotionEvent event) {
        return false;
    }

    /**
     * Same rule as onFling, applied at the intercept stage.
     */
    @Override
    public boolean interceptOnFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
        if(hotClickActive){
            // 已经用户自己已经拦截了事件，则恢复翻页和数据
            if(callbackIntercepted){
                reset();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptOnScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        if(hotClickActive){
            // 已经用户自己已经拦截了事件，则恢复翻页和数据
            if(callbackIntercepted){
                reset();
                return false;
            }
            return true;
        }
        return false;
    }

    public void setReader(Reader reader) {
        this.reader = reader;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener stops gesture callbacks to a detached view; the entry is kept for
        // reuse on reattach.
        attached = false;
        if (adExtendHandler != null) {
            if (adExtendListener != null){
                adExtendHandler.removeListener(adExtendListener);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adExtendHandler != null) {
            if(adExtendListener == null){
                // The entry is created with the priority current at that moment and reused
                // afterwards.
                adExtendListener = new TouchDispatcher.ListenerEntry(priority, this, resetRunnable);
            }
            adExtendHandler.addListener(adExtendListener);
        }
        attached = true;
        int height = pendingHeight;
        if (height > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if(!attached && height > 0){ // 还没有加载到窗口上去，延时设置
                pendingHeight = height;
            } else {
                // pendingHeight is cleared, converted from dp to px, and applied only when it
                // differs from the current layout height.
                int heightPx = 0;
                pendingHeight = 0;
                if (params != null) {
                    if (height > 0) {
                        heightPx = DensityUtils.dpToPx(getContext(), height);
                    }
                    if (heightPx != params.height) {
                        params.height = heightPx;
                        requestLayout();
                    }
                }
            }
        }
    }

    private int pendingHeight;

    /**
     * The ad data is ignored here.
     */
    public void setAdData(AdExtraParams baseAd) {
    }

    public void setAdHotClickGestureHandler(TouchDispatcher handler){
        adExtendHandler = handler;
        // Registers at once if already attached; otherwise onAttachedToWindow registers later.
        if(attached && handler != null){
            if(adExtendListener == null){
                adExtendListener = new TouchDispatcher.ListenerEntry(priority, this, resetRunnable);
            }
            handler.addListener(adExtendListener);
        }
    }

    public void setCustomCallback(CustomCallback customCallback) {
        this.customCallback = customCallback;
    }

    public Reader getReader() {
        return this.reader;
    }

    public void setPriority(int priority) {
        this.priority = priority;
        // With the engine switch on, the zone is tinted, light red for priority 1 and light green
        // otherwise, so its bounds can be seen.
        if(NovelEngineSwitch.INSTANCE.isEnabled()) {
            setBackgroundColor(priority == 1 ? 0x1AFF0000 : 0x2A00FF00);
        }
    }
}
