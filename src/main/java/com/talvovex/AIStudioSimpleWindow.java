/*
 * Shows one simplified AI studio page inside a full-screen white FrameLayout. That layout holds an
 * AIStudioSimpleViewController, configured from the route arguments and the cut option and
 * activity data matched to the route's URL, mode and cloud-drive flag. The controller that opens
 * the window calls the constructor, then setOnCloseListener and markOpenTime. A back click in the
 * view controller runs handleClose, and the back key runs dispatchKeyEvent; both compute how long
 * the page was shown. When a result is picked, onResultSelected builds a generation URL from the
 * route and the picked item and sends it as a LOAD_URL message. Page view and exposure stats are
 * sent when the window state changes to type 1.
 */
package com.talvovex;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvovex.cms.AiCutOptionData;
import com.talvovex.view.AIStudioSimpleConfig;
import com.talvovex.view.AIStudioSimpleViewController;
import com.talvovex.view.AiExpandData;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import action.ActionListener;

import java.net.URLEncoder;
import java.util.List;

import mellazo.jump.MellaZoStats;
import mellazo.jump.MellaZoUrlBuilder;

import cutoption.AiCutOptionManager;

import messaging.MessageBus;

import dl.PanelConfig;

import aipage.AiPageArguments;

import spm.SpmHelper;

import util.StringUtils2;

import studio.AiCutOptionHelper;
import studio.OnCloseListener;
import studio.ResultSelectListener;

import app.camera.contract.PageInfo;

/**
 * desc  : 统一简化模版aistudio页面.
 */
public class AIStudioSimpleWindow extends AbsWindow implements WindowCallbacks, ActionListener, PageInfo, ResultSelectListener {
    /**
     * A static hook checked at the start of each method. When InstrumentAPI.support accepts that
     * method's id string, the call goes to it, and for most methods the rest of the body is
     * skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * A new controller is created on each initContainer, so onPageShow in onWindowStateChange
     * always reaches the most recently built one.
     */
    private AIStudioSimpleViewController viewController;
    public FrameLayout container;
    /**
     * This is used only by the back-key path, which pops the top window through it directly.
     */
    private WindowManager2 windowManager;
    /**
     * The arguments of the page being shown. initContainer sets it, and the stats, getSpm,
     * getPageName and onResultSelected read it; onResultSelected dereferences it without a null
     * check.
     */
    private AiPageArguments route;

    /**
     * A timestamp in milliseconds, set by markOpenTime. handleClose and dispatchKeyEvent subtract
     * it from the current time to get the shown duration.
     */
    private long openTime;
    /**
     * Called by handleClose. The opening controller sets it to its own onClose, which removes this
     * window from its stack.
     */
    private OnCloseListener closeListener;

    /**
     * 构造方法.
     *
     * @param context 上下文
     */
    public AIStudioSimpleWindow(Context context, WindowManager2 windowManager, AiPageArguments mellaZoRoute) {
        super(context);
        setWindowGroup("aistudio");
        setTransparent(true);
        setSingleTop(false);
        setEnableSwipeGesture(false);
        setEnableEdgeSlide(false);
        setEnableSwipeGesture(false);
        // 消费掉所有触屏事件
        setClickable(true);
        this.windowManager = windowManager;
        // The swipe helper is bound even though swipe gestures and edge slide are turned off just
        // above.
        this.getWindowSwipeHelper().bindWindow(this);
        // The view tree is built during construction, so route and viewController already exist
        // before the window is pushed or receives state changes.
        initContainer(context, mellaZoRoute);
    }

    private void initContainer(Context context, AiPageArguments mellaZoRoute) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, mellaZoRoute});
            return;
        }
        route = mellaZoRoute;
        // On a rebuild from resetContainer, the whole layer container is emptied so the old
        // container and its controller go before the new ones are added. On the first call
        // container is null and nothing is removed.
        if (container != null) {
            getLayerContainer().removeAllViews();
        }
        container = new FrameLayout(getContext());
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParam);
        container.setBackgroundColor(Color.WHITE);
        getLayerContainer().addView(container);

        AIStudioSimpleConfig config = new AIStudioSimpleConfig();
        config.setRoute(mellaZoRoute);
        // The type is always HD, whatever the route's mode or expand setting.
        config.setType(AIStudioSimpleConfig.Type.HD);
        List<AiCutOptionData> piccutoption = AiCutOptionManager.getInstance().getCutOptions();
        // The cut option is matched by the route URL, the mode as a string and the cloud-drive
        // flag. mellaZoRoute must be non-null, or getUrl throws here.
        config.setCutOptionData(AiCutOptionHelper.findCutOptionData(piccutoption, mellaZoRoute.getUrl(), String.valueOf(mellaZoRoute.getMode()), mellaZoRoute.isCloudDrive()));
        // Unlike the cut option, activity data is matched only by URL and cloud-drive flag, not by
        // mode.
        config.setActivityData(AiCutOptionHelper.findActivityData(AiCutOptionManager.getInstance().getActivityData(), mellaZoRoute.getUrl(), mellaZoRoute.isCloudDrive()));
        viewController = new AIStudioSimpleViewController(context, config, String.valueOf(mellaZoRoute.getMode()));
        // A back click inside the page goes to handleClose, which reports the shown duration and
        // then calls closeListener.
        viewController.setOnBackClickListener(this::handleClose);
        viewController.setOnResetContainerListener(this);
        viewController.setActionListener(this);
        container.addView(viewController);
        // A second hook check with id "2" runs after the view tree is complete. Since it is the
        // last step, dispatching to it skips nothing.
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        }
    }

    @Override
    protected void onWindowStateChange(byte windowTransitionType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, windowTransitionType});
            return;
        }
        // Only a transition of type 1 sends stats and notifies the controller; every other value
        // does nothing.
        if (1 == windowTransitionType) {
            if (route != null) {
                // onResultSelected clears fp_from to an empty string, so the next type-1
                // transition fills it back with result_page before the page view and exposure are
                // sent.
                if (TextUtils.isEmpty(route.getFpFrom())) {
                    //如果外部没有设置来源，则默认来源是结果页
                    route.setFpFrom("result_page");
                }
                MellaZoStats.sendPageView(this, route.isExpandMode(), route.getFpFrom());
                //曝光上报
                MellaZoStats.sendExpose(route.isExpandMode(), route.getFpFrom());
                if (viewController != null) {
                    // This is nested under the route check, so a null route also means the view
                    // controller is not told the page is shown.
                    viewController.onPageShow();
                }
            }
        }
    }


    public void setOnCloseListener(OnCloseListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, listener});
            return;
        }
        this.closeListener = listener;
    }

    @Override
    public View onGetViewBehind(View currentWindow) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (View) surgeon.surgeon$dispatch("11", new Object[]{this, currentWindow});
        }
        return null;
    }

    private void handleClose(boolean animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, animation});
            return;
        }
        // For example, markOpenTime at 10,000 ms and a close at 25,500 ms give a pageShowTime of
        // 15,500 ms.
        long pageShowTime = System.currentTimeMillis() - openTime;
        // send simple stats
        surgeon = $surgeonFlag;
        // There is no return after this dispatch, so the hook only receives the duration and the
        // close still goes on to the listener.
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, pageShowTime});
        }
        // Without a listener, nothing is popped or removed here and the close is only reported to
        // the hook.
        if (closeListener != null) {
            closeListener.onClose(animation);
        }
    }

    public void markOpenTime(AiPageArguments route) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, route});
            return;
        }
        // The controller calls this right after construction, so the duration counts from just
        // before the window is pushed.
        openTime = System.currentTimeMillis();
    }

    public void resetContainer(AiPageArguments mellaZoRoute) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, mellaZoRoute});
            return;
        }
        // The container and view controller are rebuilt for the new route, but openTime is not
        // reset, so later durations still count from the first markOpenTime.
        initContainer(getContext(), mellaZoRoute);
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, immediately});
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, window, newState});
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (boolean) surgeon.surgeon$dispatch("10", new Object[]{this, window, keyCode, event});
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow currentWindow) {

    }

    //处理返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is handled here. The press and all other keys go to
        // super.dispatchKeyEvent.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == MotionEvent.ACTION_UP) {
            long pageShowTime = System.currentTimeMillis() - openTime;
            // send simple stats
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                surgeon.surgeon$dispatch("7", new Object[]{this, pageShowTime});
            }
            if (windowManager != null) {
                // This path pops through the window manager and does not call closeListener,
                // unlike handleClose.
                windowManager.popWindow(true);
            }
            // The release is consumed even when windowManager is null and nothing is popped.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (String) surgeon.surgeon$dispatch("14", new Object[]{this});
        }

        // Definition is the default. Expand mode switches the first part, so a null route or a
        // non-expand route gives ai_pic_definition.
        String spma1 = "ai_pic_definition";
        if (route != null && route.isExpandMode()) {
            spma1 = "ai_pic_expand";
        }
        return SpmHelper.build(spma1, "0", "0");
    }

    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (String) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        // This uses the same rule as getSpm: page_ai_pic_expand only when route is non-null and in
        // expand mode.
        return route != null && route.isExpandMode() ? "page_ai_pic_expand" : "page_ai_pic_definition";
    }

    @Override
    public void onResultSelected(Object item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, item});
            return;
        }
        // route must be non-null, since this call sits outside the try block and its exception is
        // not caught.
        AIOssCallbackResponse response = route.getOssResponse();
        surgeon = $surgeonFlag;
        // A supported id "13" takes the item and the OSS response and replaces the whole URL build
        // and its stats.
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, item, response});
            return;
        }
        // Any exception is logged and ends the method; one thrown after LOAD_URL is sent skips the
        // stats and the reset of from.
        try {
            String url = MellaZoUrlBuilder.buildBaseUrl();
            // An empty q value is added; the fourth argument, true, is passed on every addParam
            // call here.
            url = URLUtil.addParam(url, "q", "", true);
            url = URLUtil.addParam(url, "gen_type", String.valueOf(route.getMode()), true);
            url = URLUtil.addParam(url, "uc_param_str", "dnntnwvepffrbijbprsvchgputdemennosstodcaaagidsdieinipi", true);
            url = URLUtil.addParam(url, "from", "kkframenew", true);
            url = URLUtil.addParam(url, "fp_from", "result_page", true);
            // The value is 1 when the route has a reference image and 0 otherwise.
            url = URLUtil.addParam(url, "t_show_material", route.hasReferenceImage() ? "1" : "0", true);
            // URLEncoder.encode throws NullPointerException on a null file URL, which the catch
            // below logs before any page loads.
            url = URLUtil.addParam(url, "file_url", URLEncoder.encode(route.getUrl(), "UTF-8"), true);
            url = URLUtil.addParam(url, "stat_refer_pic_from", route.isExpandMode() ? "ai_expand" : "ai_definition", true);
            url = URLUtil.addParam(url, "file_from", route.isCloudDrive() ? "cloud_alvania" : "local", true);
            // For cloud-drive files, the same encoded URL is also added as clouddrive_img_url. The
            // thumbnail is added only when it is non-empty.
            if (route.isCloudDrive()) {
                url = URLUtil.addParam(url, "clouddrive_img_url", URLEncoder.encode(route.getUrl(), "UTF-8"), true);
                if (!TextUtils.isEmpty(route.getThumbnailUrl())) {
                    url = URLUtil.addParam(url, "clouddrive_thumbnail", URLEncoder.encode(route.getThumbnailUrl(), "UTF-8"), true);
                }
            }
            // 扩图参数
            if (route.isExpandMode() && item instanceof AiExpandData) {
                url = URLUtil.addParam(url, "out_shape", URLEncoder.encode(((AiExpandData) item).getOutShape(), "UTF-8"), true);
                url = URLUtil.addParam(url, "out_ori_shape", URLEncoder.encode(((AiExpandData) item).getOutOriShape(), "UTF-8"), true);
                url = URLUtil.addParam(url, "out_central_point", URLEncoder.encode(((AiExpandData) item).getOutCentralPoint(), "UTF-8"), true);
                url = URLUtil.addParam(url, "out_rotation", ((AiExpandData) item).getOutRotation(), true);
            } else {
                // 超清参数
                if (route.getMode() == AiPageArguments.MODE_SUPER_RESOLUTION) {
                    url = URLUtil.addParam(url, "resolution", ((PanelConfig) item).getTitle(), true);
                }
            }

            // 素材库生图：传入素材id和素材地址
            if (response != null) {
                AIOssCallbackResponse.AIOssCallbackData respData = response.data;
                url = URLUtil.addParam(url, "material_id", URLEncoder.encode(respData != null ? respData.ws_gid : "", "UTF-8"), true);
                String imgUrl = respData != null ? respData.material_cdn_url : "";
                // The CDN URL is preferred. For example, an empty material_cdn_url with a
                // material_url of "m" sends "m", and a non-empty CDN URL is sent as it is.
                if (respData != null && !StringUtils2.isNotEmpty(respData.material_cdn_url)) {
                    imgUrl = respData.material_url;
                }
                url = URLUtil.addParam(url, "material_url", URLEncoder.encode(imgUrl, "UTF-8"), true);
            }
            WebWindowParams webWindowParams = new WebWindowParams();
            // The whole built URL is passed as tabId and the tab is pinned; MessageBus then
            // carries it as the LOAD_URL message object.
            webWindowParams.tabId = url;
            webWindowParams.isPinned = true;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
            String resolution = "";
            // Each stats value stays empty unless the item has the matching type: AiExpandData
            // gives resolution and ratio, and PanelConfig gives level.
            if (item instanceof AiExpandData) {
                resolution = ((AiExpandData) item).getResolution();
            }
            String level = "";
            if (item instanceof PanelConfig) {
                level = ((PanelConfig) item).getTitle();
            }
            String ratio = "";
            if (item instanceof AiExpandData) {
                ratio = ((AiExpandData) item).getRatio().getValue();
            }
            // This is sent only after LOAD_URL succeeds, using the fp_from value before it is
            // cleared on the next line.
            MellaZoStats.sendGenerateClick(route.isExpandMode(), route.getFpFrom(), resolution, level, ratio);
            //参数用完，重置一下
            route.setFpFrom("");
        } catch (Exception e) {
            // The exception is only logged and not rethrown, so the selection ends quietly and no
            // page is loaded if the failure came before LOAD_URL.
            Log.e("AIStudioSimpleWindow", "onResultSelected failed", e);
        }
    }
}
