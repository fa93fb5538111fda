/*
 * An abstract app-level window built as a view on top of a status-bar base: a layer container sits
 * under the status bar strip, and content views are stacked in it as layers. Per-window settings
 * such as animations, transparency, swipe and background flags live in a WindowInfo, and most
 * getters and setters here just forward to it. Touch, scroll, size-change and compute-scroll
 * events go to a WindowSwipeHelper whenever swipe gestures are enabled and no animation runs.
 * Lifecycle states arrive through onWindowStateChange and are passed on to WindowCallBacks. Each
 * measure pass first decides whether a visible adaptive web page child is narrower than the host,
 * and hides the status bar while it is.
 */
package com.alrivik.ui.base.environment.windowmanager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import adaptive.AdaptiveWidthCalculator;
import app.window.WindowSwitchState;
import com.alrivik.ui.widget.AbsStatusBar;
import com.alrivik.ui.widget.web.AdaptiveWebPageLayout;
import com.ui.edittext.ContextMenuItem;
import com.ui.edittext.ContextMenuListener;
import keytrace.KeyEventTrace;
import swipe.EdgeSlide;
import swipe.SwipeState;

public abstract class AbsWindow extends AbsStatusBar implements ContextMenuListener {

    public static final String TAG = "IWindow";
    public static final boolean DEBUG = false;
    public static final int WINDOW_STYLE_NORMAL = 0;
    public static final int WINDOW_STYLE_AIRSHIP = 1;
    /**
     * Byte codes passed to onWindowStateChange. The values after 15 do not follow declaration
     * order (STOP is 19, DESTROY is 18), so compare against the constants, never against numeric
     * order.
     */
    public static final byte STATE_BEFORE_PUSH_IN = 0;
    public static final byte STATE_AFTER_PUSH_IN = 1;
    public static final byte STATE_ON_SHOW = 2;
    public static final byte STATE_BEFORE_POP_OUT = 3;
    public static final byte STATE_AFTER_POP_OUT = 4;
    public static final byte STATE_ON_HIDE = 5;

    public static final byte STATE_BEFORE_SWITCH_IN = 6;
    public static final byte STATE_AFTER_SWITCH_IN = 7;
    public static final byte STATE_ON_SWITCH_IN = 8;

    public static final byte STATE_BEFORE_SWITCH_OUT = 9;
    public static final byte STATE_AFTER_SWITCH_OUT = 10;
    public static final byte STATE_ON_SWITCH_OUT = 11;

    public static final byte STATE_ON_ATTACH = 12;
    public static final byte STATE_ON_DETACH = 13;

    public static final byte STATE_ON_WIN_STACK_CREATE = 14;
    public static final byte STATE_ON_WIN_STACK_DESTROY = 15;

    public static final byte STATE_ON_PAUSE = 16;
    public static final byte STATE_ON_START = 17;
    public static final byte STATE_ON_STOP = 19;
    public static final byte STATE_ON_DESTROY = 18;
    public static final byte STATE_ON_RESUME = 20;


    public static final int WINDOW_ID_UNSPECIFIED = -1;
    public static final int WINDOW_TYPE_UNSPECIFIED = -1;
    public static final int WINDOW_TYPE_HOME_WINDOW = 1;

    /**
     * True only while updateAdaptiveWebStatusBar has hidden the status bar; while it is set,
     * mAdaptiveWebRequestedStatusBarVisible holds the visibility callers last asked for, which is
     * restored on exit.
     */
    private boolean mAdaptiveWebStatusBarSuppressed;
    private boolean mAdaptiveWebRequestedStatusBarVisible;
    /**
     * Set from outside via setAdaptiveWebPopupActive; while true it overrides isEnableBackground,
     * isWindowTransparent, isSingleTop and isTransparent without touching the values stored in
     * mWindowInfo.
     */
    private boolean mAdaptiveWebPopupActive;
    private boolean mAdaptiveWebStackBackdropEnabled;

    /**
     * Static counter shared by every window in the process: the first window constructed gets ID
     * 1, the next 2, and so on. setID can later replace a window's value.
     */
    private static int sBaseId = 1;
    public static final boolean DEBUG_MEASURE_LAYOUT_EFFICIENCY = false;
    /**
     * Holds every layer added through addLayer; the constructor adds it as a child, and it is
     * measured and laid out below the status bar strip.
     */
    private final FrameLayout mLayerContainer;
    /**
     * Created in the constructor and replaceable through setSwipeHelper; getWindowSwipeHelper
     * recreates it if null, while the touch and scroll paths read this field directly.
     */
    private WindowSwipeHelper mSwipeHelper;
    private boolean mCanUseDrawingCache = true;
    private WindowStack mWindowStack;
    private String mTitle;
    private String mUrl;
    private String mWindowGroup;
    private Object mWindowSmoothTag;
    private boolean mIsTracelessModel;
    /**
     * getLayerType reports this value, and nothing in this class changes it.
     */
    private int mLayerType = View.LAYER_TYPE_HARDWARE;
    private int mID;

    public WindowCallBacks mCallBacks;
    protected WindowInfo mWindowInfo = new WindowInfo();
    private int mLastStatusBarColor;
    /**
     * Reused by every dispatchDraw call rather than allocated per frame.
     */
    protected Rect mWindowRect = new Rect();
    @Nullable
    private Integer mWindowSoftInputMode = null;

    /**
     * Order matters here: the ID is assigned first, then the overridable createLayerContainer
     * runs, which is still inside the super-constructor chain of any subclass, so subclass fields
     * are not yet initialized there. After that the swipe helper is created and the container is
     * added before setupStatusBar.
     */
    public AbsWindow(Context context) {
        super(context);
        setID(generateID());
        mLayerContainer = createLayerContainer(context);
        mSwipeHelper = new WindowSwipeHelper(this);
        addView(mLayerContainer);
        setupStatusBar();
    }

    /**
     * window容器可能有一些特殊处理，比如创建surfaceView之类的
     */
    protected FrameLayout createLayerContainer(Context context) {
        // Subclasses may return a customised container; it becomes the parent of every layer.
        return new FrameLayout(context);
    }

    /**
     * Every ACTION_DOWN clears the background flag if it is set, before the children see the
     * event. Later downs change nothing until the flag is turned on again, for example by a
     * BEFORE_PUSH_IN or BEFORE_POP_OUT state.
     */
    private void disableWallPaperOnFirstTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN && mWindowInfo.isEnableBackground()) {
            mWindowInfo.setEnableBackground(false);
        }
    }

    private static int generateID() {
        // Post-increment: returns the current counter, then advances it.
        return sBaseId++;
    }

    /**
     * Fully qualified class name, so two instances of the same class share a tag.
     */
    protected String getWindowTag() {
        return getClass().getName();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int traceFlag = KeyEventTrace.sTraceFlag;
            }
            // The callback gets the first chance. Because || short-circuits, a true result from
            // onWindowKeyEvent skips super.dispatchKeyEvent, so the children never see that event.
            boolean dispatchFlag;
            if (this.mCallBacks != null) {
                dispatchFlag = this.mCallBacks.onWindowKeyEvent(this, event.getKeyCode(), event);
                dispatchFlag = (dispatchFlag || super.dispatchKeyEvent(event));
            } else {
                dispatchFlag = super.dispatchKeyEvent(event);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int traceFlag = KeyEventTrace.sTraceFlag;
            }
            return dispatchFlag;
        } catch (Throwable e) {
            // Any failure is rethrown wrapped with the concrete class name, so a crash report
            // names the window subclass.
            throw new RuntimeException("Crash by " + getClass().getName(), e);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // Children draw first; the swipe overlay is then drawn on top. getDrawingRect gives
            // the visible bounds shifted by the current scroll offsets.
            super.dispatchDraw(canvas);
            getDrawingRect(mWindowRect);
            //swipe draw
            mSwipeHelper.drawSwipe(canvas, mWindowRect);
        } catch (Throwable e) {
            throw new RuntimeException("Crash by " + getClass().getName(), e);
        }
    }

    /**
     * Default capability flags; all three report false unless a subclass overrides them.
     */
    public boolean supportStateStop() {
        return false;
    }

    public boolean supportStateResume() {
        return false;
    }

    public boolean supportRecovery() {
        return false;
    }

    public void onIncognitoModeChanged(boolean isIncognito) {

    }

    public void onVoiceAutoChanged(boolean isVoiceAuto) {

    }

    /**
     * The app's theme changed (a controller passes N_THEME_CHANGE on to its windows): the status
     * bar strip takes the theme's colour again. A window repaints its own views in an override.
     */
    public void onThemeChanged() {
        // A translucent status bar keeps its own background; only an opaque one is repainted with
        // the theme colour.
        if (mStatusBarView != null && !mStatusBarParam.isTranslucent()) {
            mStatusBarView.setBackgroundColor(mStatusBarParam.getStatusBarColor());
        }
    }

    /**
     * Handles each state in a fixed sequence of checks, and several can apply to one state. For
     * example, STATE_BEFORE_PUSH_IN marks the window as in transition, enables the background,
     * invalidates, resets scroll if the stored offset is 0, and then notifies the callbacks.
     * mCallBacks must be set before any state arrives.
     */
    protected void onWindowStateChange(byte windowState) {
        if (windowState == STATE_BEFORE_PUSH_IN ||  windowState == STATE_BEFORE_POP_OUT) {
            //set transaction init
            mWindowInfo.setInTransition(true);
            mWindowInfo.setEnableBackground(true);
            invalidate();
        }
        if (windowState == STATE_ON_ATTACH) {
            mStatusBarParam.setAttached(true);
        }
        if (windowState == STATE_ON_DETACH) {
            mStatusBarParam.setAttached(false);
        }
        if(isWindowShow(windowState)) {
            onStatusBarShow();
        }
        // The scroll is reset to the origin only when the stored scroll offset is 0; a nonzero
        // offset leaves the current scroll position as it is.
        if((windowState == STATE_BEFORE_PUSH_IN || windowState == STATE_ON_SHOW)
                && mWindowInfo.getScrollOffset() == 0) {
            scrollTo(0, 0);
        }
        // Ends the transition flag that the matching BEFORE_PUSH_IN or BEFORE_POP_OUT state set.
        if(windowState == STATE_AFTER_PUSH_IN || windowState == STATE_AFTER_POP_OUT) {
            //reset state
            mWindowInfo.setInTransition(false);
        }

        mCallBacks.onWindowStateChange(this, windowState);
    }

    @Override
    protected boolean isWindowShow(byte windowState) {
        // Only ON_SHOW and ON_START count as showing, and even then only when the inherited
        // isCanChangeState allows a change.
        if(windowState == STATE_ON_SHOW|| windowState == STATE_ON_START) {
            return isCanChangeState();
        }else {
            return false;
        }
    }

    /**
     * Bridge windows forward their state unchanged through the same handling as normal states.
     */
    public void onWindowStatChangeForBridgeWindow(byte bridgeState) {
        onWindowStateChange(bridgeState);
    }


    /**
     * Only this overload detaches the view from its old parent first. If the cast to ViewGroup or
     * the removal fails, the exception is swallowed and the add is still attempted.
     */
    public void addLayer(View view) {
        if(view != null) {
            try {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }catch(Exception e) {

            }
        }
        mLayerContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The overloads below do not detach first; adding a view that already has a parent makes
     * ViewGroup.addView throw IllegalStateException.
     */
    public void addLayer(View view, int width, int height) {
        mLayerContainer.addView(view, width, height);
    }

    public void addLayer(View view, FrameLayout.LayoutParams lp) {
        mLayerContainer.addView(view, lp);
    }

    /**
     * Inserts the view at the given child index, filling the container; later children draw on
     * top, which getTopVisibleLayer relies on.
     */
    public void addLayer(View view, int index) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayerContainer.addView(view, index, lp);
    }

    /**
     * Scans from the last child, the topmost in draw order, toward the first, and returns the
     * first VISIBLE one. For children [A visible, B gone] it returns A; it returns null when no
     * child is visible.
     */
    public View getTopVisibleLayer() {
        if (getLayerContainer() == null) {
            return null;
        }

        for (int i = getLayerContainer().getChildCount() - 1; i >= 0; i--) {
            View child = getLayerContainer().getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return null;
    }

    public void removeLayer(View view) {
        mLayerContainer.removeView(view);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // While swipe gestures are enabled and no animation runs, the helper receives the size
        // change instead of super, not in addition to it.
        if(!isAnimating() && isEnableSwipeGesture()) {
            mSwipeHelper.onViewSizeChanged(w, h, oldw, oldh);
        }else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Same routing rule as onSizeChanged: the helper takes scroll changes exclusively while
        // gestures are live.
        if(!isAnimating() && isEnableSwipeGesture()) {
            mSwipeHelper.onScrolled(l, t, oldl, oldt);
        }else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Only the topmost visible layer is offered the key event; the layers below it are not tried
     * even if it returns false.
     */
    public boolean topLayerHandleKeyEvent(KeyEvent event) {
        View topLayer = getTopVisibleLayer();
        if (topLayer != null) {
            return topLayer.dispatchKeyEvent(event);
        }
        return false;
    }

    public WindowCallBacks getUICallbacks(){
        return mCallBacks;
    }

    /**
     * Also hands the callbacks to the swipe helper, creating one if needed. setSwipeHelper does
     * not pass callbacks on, so call this after replacing the helper.
     */
    public void setWindowCallBacks(WindowCallBacks callBacks) {
        this.mCallBacks = callBacks;
        getWindowSwipeHelper().setCallBacks(this.mCallBacks);
    }

    public void setPopAnimation(Animation animation){
        mWindowInfo.setPopAnimation(animation);
    }

    public void setPushAnimation(Animation animation){
        mWindowInfo.setPushAnimation(animation);
    }

    /**
     * The int overloads load the animation from a resource on every call; an unknown ID makes
     * AnimationUtils throw Resources.NotFoundException.
     */
    public void setUnderPushAnimation(int animId){
        mWindowInfo.setUnderPushAnimation(AnimationUtils.loadAnimation(getContext(), animId));
    }

    public void setUnderPopAnimation(int animId){
        mWindowInfo.setUnderPopAnimation(AnimationUtils.loadAnimation(getContext(), animId));
    }

    public void setPopAnimation(int animId){
        mWindowInfo.setPopAnimation(AnimationUtils.loadAnimation(getContext(), animId));
    }

    public void setPushAnimation(int animId){
        mWindowInfo.setPushAnimation(AnimationUtils.loadAnimation(getContext(), animId));
    }

    /**
     * Render-thread animation hooks default to off: a duration of 0, no waiting for a content
     * frame, and no pause runnable. Subclasses override them as a group.
     */
    public long configureRenderThreadPushAnimation(ViewPropertyAnimator animator) {
        return 0L;
    }

    public long configureRenderThreadPopAnimation(ViewPropertyAnimator animator) {
        return 0L;
    }

    public boolean useRenderThreadWindowAnimation() {
        return false;
    }

    public boolean waitForWindowAnimationContentFrame(Runnable callback) {
        return false;
    }

    public Runnable pauseRenderingForNativeExitAnimation() {
        return null;
    }

    public boolean shouldWaitForPushAnimationContentFrame() {
        return false;
    }

    public boolean shouldWaitForPopAnimationContentFrame() {
        return false;
    }

    public Animation getUnderPushAnimation(){
        return mWindowInfo.getUnderPushAnimation();
    }

    public Animation getUnderPopAnimation(){
        return mWindowInfo.getUnderPopAnimation();
    }

    public Animation getPopAnimation(){
        return mWindowInfo.getPopAnimation();
    }

    public Animation getPushAnimation(){
        return mWindowInfo.getPushAnimation();
    }

    public void setOpenInBackground(boolean isOpenInBackground){
        mWindowInfo.setOpenInBackground(isOpenInBackground);
    }

    public boolean isOpenInBackground() {
        return mWindowInfo.isOpenInBackground();
    }

    public void setActAsAndroidWindow(boolean actAsAndroidWindow){
        mWindowInfo.setActAsAndroidWindow(actAsAndroidWindow);
    }

    public boolean actAsAndroidWindow() {
        return mWindowInfo.isActAsAndroidWindow();
    }

    public void setAndroidWindowAnimation(int virtualWindowAnimation) {
    }

    //控制前后动画的时候，全局背景背景状态的开关
    public void setEnableBackground(boolean enableBackground) {
        mWindowInfo.setEnableBackground(enableBackground);
    }

    /**
     * The popup flag wins without changing the stored value, so the stored setting applies again
     * once the popup is cleared.
     */
    public boolean isEnableBackground() {
        // adaptive popup 激活时不启用全局背景
        if (mAdaptiveWebPopupActive) {
            return false;
        }
        return mWindowInfo.isEnableBackground();
    }

    public void setEnableBlurBackground(boolean enableBlur) {
    }

    //是否允许边缘划动跟随
    public void setEnableEdgeSlide(boolean isEnabled) {
        // Reads the helper field directly; the call is silently skipped when the helper has no
        // edge slide.
        EdgeSlide edgeSlide = mSwipeHelper.edgeSlide;
        if(edgeSlide != null) {
            edgeSlide.setEnabled(isEnabled);
        }
    }

    //是否允许划动
    public void setEnableSwipeGesture(boolean isEnableScroll) {
        // Read on every touch, scroll, size-change and computeScroll call, so changing it
        // mid-gesture switches the routing at the next event.
        mWindowInfo.setEnableSwipeGesture(isEnableScroll);
    }

    public boolean isEnableSwipeGesture() {
        return mWindowInfo.isEnableSwipeGesture();
    }

    protected void setSwipeHelper(WindowSwipeHelper mSwipeHelper) {
        this.mSwipeHelper = mSwipeHelper;
    }

    /**
     * Lazily creates the helper if it was nulled through setSwipeHelper.
     */
    public WindowSwipeHelper getWindowSwipeHelper() {
        if (mSwipeHelper == null) {
            this.mSwipeHelper = new WindowSwipeHelper(this);
        }
        return this.mSwipeHelper;
    }

    public void setSwipeListener(WindowSwipeHelper.SwipeListener swipeListener) {
    }

    /**
     * 窗口是否是透明的
     */
    public boolean isWindowTransparent() {
        // adaptive popup 激活时强制透明
        if (mAdaptiveWebPopupActive) {
            return true;
        }
        return mWindowInfo.isWindowTransparent();
    }

    /**
     * 窗口是否是透明的
     */
    public void setWindowTransparent(boolean transparent) {
        mWindowInfo.setWindowTransparent(transparent);
    }

    public void setSingleTop(boolean isSingleTop) {
        mWindowInfo.setSingleTop(isSingleTop);
    }

    /**
     * The popup flag forces false; the stored singleTop value comes back once the flag is cleared.
     */
    public boolean isSingleTop(){
        // adaptive popup 激活时不以 singleTop 方式运行
        if (mAdaptiveWebPopupActive) {
            return false;
        }
        return this.mWindowInfo.isSingleTop();
    }

    //设置window实体窗口类型
    public void setWindowType(int windowType) {
        mWindowInfo.setWindowType(windowType);
    }

    public int getWindowType() {
        return mWindowInfo.getWindowType();
    }

    public void setWindowClassId(int windowClassId){
        mWindowInfo.setWindowClassId(windowClassId);
    }

    public int getWindowClassId(){
        return mWindowInfo.getWindowClassId();
    }

    public void setWindowAlias(String windowAlias){
        mWindowInfo.setWindowAlias(windowAlias);
    }

    public void setWindowNickName(String nickName){
        mWindowInfo.setWindowNickName(nickName);
    }

    public String getWindowNickName(){
        return mWindowInfo.getWindowNickName();
    }

    public String getWindowAlias(){
        return mWindowInfo.getWindowAlias();
    }

    //store args data
    public void putLorveRexInfo(String tag, String data) {
        mWindowInfo.putLorveRexInfo(tag, data);
    }

    public String getLorveRexInfo(String tag) {
        return mWindowInfo.getLorveRexInfo(tag);
    }

    public boolean containKeyOfLorveRex(String tag) {
        return mWindowInfo.containsLorveRexKey(tag);
    }

    /**
     * Gates all swipe routing: while this is true, events take the normal view paths.
     */
    public boolean isAnimating() {
        return mWindowInfo.isAnimating();
    }

    public void setTransparent(boolean isTransparent) {
        mWindowInfo.setTransparent(isTransparent);
    }

    /**
     * A flag separate from isWindowTransparent, but the popup forces both to true.
     */
    public boolean isTransparent() {
        // adaptive popup 激活时强制透明
        if (mAdaptiveWebPopupActive) {
            return true;
        }
        return mWindowInfo.isTransparent();
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Bitmap getIcon() {
        return null;
    }

    public void setIcon(Bitmap icon) {
    }

    public void notifyGetEditorContent() {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {
    }

    @Override
    public void onContextMenuShow() {
    }

    public void setWindowStack(WindowStack windowStack) {
        mWindowStack = windowStack;
    }

    public void setCanUseDrawingCache(boolean canUse) {
        mCanUseDrawingCache = canUse;
    }

    public boolean canUseDrawingCache() {
        return mCanUseDrawingCache;
    }

    public int getID() { return mID; }

    public void setID(int id) {
        mID = id;
    }

    public void setWindowStackModel(boolean isTraceless) {
        // Dropped silently when no stack has been set yet; this does not update mIsTracelessModel,
        // which is kept separately.
        if (mWindowStack != null) {
            mWindowStack.setTraceless(isTraceless);
        }
    }

    public void setWindowGroup(String windowGroup) {
        this.mWindowGroup = windowGroup;
    }

    public String getWindowGroup() {
        return mWindowGroup;
    }

    public void setWindowSmoothTag(Object tag){
        this.mWindowSmoothTag = tag;
    }

    public Object getWindowSmoothTag(){
        return mWindowSmoothTag;
    }

    public void setWindowSoftInputMode(@Nullable Integer windowSoftInputMode) {
        this.mWindowSoftInputMode = windowSoftInputMode;
    }

    @Nullable
    public Integer getWindowSoftInputMode() {
        return mWindowSoftInputMode;
    }

    public void setEnableLayerContainerClipChildren(boolean enableLayerClipChildren){
        // Stored in the window info and applied to the container at once, so no relayout is
        // needed.
        mWindowInfo.setEnableLayerContainerClipChildren(enableLayerClipChildren);
        mLayerContainer.setClipChildren(enableLayerClipChildren);
    }

    public boolean isEnableLayerContainerClipChildren(){
        return mWindowInfo.isEnableLayerContainerClipChildren();
    }

    public void setUseContextMenu(boolean used) {
        mWindowInfo.setUseContextMenu(used);
    }

    public boolean getUseContextMenu() {
        return mWindowInfo.getUseContextMenu();
    }

    @Override
    public int getLayerType() {
        return mLayerType;
    }

    /**
     * 用于判断窗口是否需要移除TraceLess
     */
    public boolean isTracelessModel(){
        return mIsTracelessModel;
    }
    /**
     * 设置窗口是否需要移除TraceLess
     */
    public void setTracelessModel(boolean isTraceless) {
        mIsTracelessModel = isTraceless;
    }

    public FrameLayout getLayerContainer() {
        return mLayerContainer;
    }

    private void layoutLayerContainer() {
        // The container starts below the status bar. With WindowSwitchState enabled it starts one
        // pixel higher, overlapping the bar. For example, with a bar 72 pixels tall, top is 71, or
        // 72 without that state.
        int top = 0;
        if (isStatusBarVisible()) {
            if(WindowSwitchState.isEnabled()) {
                top = mStatusBarView.getHeight() - 1;
            }else {
                top = mStatusBarView.getHeight();
            }
        }
        // Uses the measured size from measureLayerContainer, so a measure pass must come first.
        // With a total height of 2000, a bar of 72 and the switch state on, the height is 1929 and
        // top is 71, so the bottom lands exactly on 2000.
        int right = mLayerContainer.getMeasuredWidth();
        int bottom = top + mLayerContainer.getMeasuredHeight();
        int left = 0;
        mLayerContainer.layout(left, top, right, bottom);
    }

    /**
     * The width spec is passed through unchanged. The height is fixed exactly to the window's
     * measured height minus the status bar, less one pixel of overlap when WindowSwitchState is
     * enabled, to match layoutLayerContainer.
     */
    private void measureLayerContainer(int widthMeasureSpec) {
        int height = getMeasuredHeight();
        if (isStatusBarVisible()) {
            if(WindowSwitchState.isEnabled()) {
                height -= (mStatusBarView.getMeasuredHeight() - 1);
            }else {
                height -= mStatusBarView.getMeasuredHeight();
            }
        }
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mLayerContainer.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The status bar is laid out before the container, whose top then reads the bar's laid-out
        // height. The parent bounds l, t, r, b are not used; positions are relative to this view.
        try {
            layoutStatusBarView();
            layoutLayerContainer();
        } catch (Throwable e) {
            throw new RuntimeException("Crash by " + getClass().getName(), e);
        }
    }

    public boolean isWindowAnimationEnabled() {
        return true;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The adaptive check runs first so the status bar's visibility is settled before
            // anything is measured. super.onMeasure then sets this view's measured height, which
            // measureLayerContainer reads.
            updateAdaptiveWebStatusBar(MeasureSpec.getSize(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            measureStatusBarView(widthMeasureSpec);
            measureLayerContainer(widthMeasureSpec);
        } catch (Throwable e) {
            throw new RuntimeException("Crash by " + getClass().getName(), e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While gestures are live, the helper alone decides whether to intercept; once it does,
        // the following events reach handleTouch through onTouchEvent.
        if(!isAnimating() && isEnableSwipeGesture()) {
            return mSwipeHelper.interceptTouch(ev);
        }else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isAnimating() && isEnableSwipeGesture()) {
            return mSwipeHelper.handleTouch(event);
        }else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 处理滑动的状态
     */
    @Override
    public void computeScroll() {
        // The helper advances its own scroll each frame in place of the default scroller handling.
        if(!isAnimating() && isEnableSwipeGesture()) {
            mSwipeHelper.updateScroll();
        }else {
            super.computeScroll();
        }
    }

    /**
     * 返回当前window是不是正在滑动
     */
    public boolean isSwiping() {
        // Compares by identity: true only while the helper's current state is the edge-slide state
        // or its locked state.
        if(mSwipeHelper != null ) {
            SwipeState currentState = mSwipeHelper.currentState;
            return currentState == mSwipeHelper.edgeSlide || currentState == mSwipeHelper.lockedState;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super so that the background flag is already cleared when the children
        // handle the down event.
        disableWallPaperOnFirstTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void bringChildToFront(View child) {
        // The child order of status bar and layer container is fixed; reorder layers inside the
        // container instead.
        throw new UnsupportedOperationException("Cannot adjust layer index.");
    }

    // ==================== Adaptive Web Popup ====================

    /**
     * While true, this window reports itself transparent and disables its
     * background / singleTop behaviour.
     */
    public void setAdaptiveWebPopupActive(boolean active) {
        // Only the flag changes here; no relayout or invalidate is requested.
        mAdaptiveWebPopupActive = active;
    }

    public void setAdaptiveWebStackBackdropEnabled(boolean enabled) {
        // Only stored and reported here.
        mAdaptiveWebStackBackdropEnabled = enabled;
    }

    public boolean isAdaptiveWebStackBackdropEnabled() {
        return mAdaptiveWebStackBackdropEnabled;
    }

    /**
     * Whether a visible {@link AdaptiveWebPageLayout} child would get a content width
     * narrower than {@code hostWidth} minus the layer container's horizontal padding.
     */
    public boolean isAdaptiveWebPopup(int hostWidth) {
        // Padding is subtracted and the result clamped at 0. With a host of 1080 and no padding,
        // webWidth is 1080: if calculate returns 720 the answer is true, while 1080 or 0 gives
        // false. The first visible matching child that qualifies returns true; with a width of 0,
        // nothing can qualify.
        int webWidth = hostWidth - mLayerContainer.getPaddingLeft()
                - mLayerContainer.getPaddingRight();
        if (webWidth < 0) {
            webWidth = 0;
        }
        for (int i = 0; i < mLayerContainer.getChildCount(); i++) {
            View child = mLayerContainer.getChildAt(i);
            if (!(child instanceof AdaptiveWebPageLayout) || child.getVisibility() != VISIBLE) {
                continue;
            }
            AdaptiveWebPageLayout awp = (AdaptiveWebPageLayout) child;
            float density = awp.getResources().getDisplayMetrics().density;
            boolean isPortrait =
                    awp.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int w = AdaptiveWidthCalculator.calculate(webWidth, density, isPortrait);
            if (w > 0 && w < webWidth) {
                return true;
            }
        }
        return false;
    }

    private void updateAdaptiveWebStatusBar(int hostWidth) {
        // Acts only on transitions. On entry it saves the current visibility and hides the bar; on
        // exit it restores the saved value. For example, a shown bar is saved as true and hidden;
        // if a caller then asks to hide it, the saved value becomes false and the bar stays hidden
        // after exit.
        boolean active = isAdaptiveWebPopup(hostWidth);
        if (active && !mAdaptiveWebStatusBarSuppressed) {
            mAdaptiveWebRequestedStatusBarVisible = isStatusBarVisible();
            mAdaptiveWebStatusBarSuppressed = true;
            // Hide via the base implementation so the requested state
            // is not overwritten by this class's override.
            super.setStatusBarShow(false);
        } else if (!active && mAdaptiveWebStatusBarSuppressed) {
            mAdaptiveWebStatusBarSuppressed = false;
            super.setStatusBarShow(mAdaptiveWebRequestedStatusBarVisible);
        }
    }

    @Override
    public void setStatusBarShow(boolean show) {
        // While the bar is suppressed, calls only update the remembered value; the bar's actual
        // state is left to updateAdaptiveWebStatusBar.
        if (mAdaptiveWebStatusBarSuppressed) {
            // Remember the desired state but keep it hidden until adaptive exits.
            mAdaptiveWebRequestedStatusBarVisible = show;
            return;
        }
        super.setStatusBarShow(show);
    }
}
