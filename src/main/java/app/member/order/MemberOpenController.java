/*
 * Drives one membership purchase from cashier data to a final result. fetchMemberPage loads
 * products into the VoucherSelector and builds pay modes 1 and 4. openMember or
 * openMemberFromRetention snapshots the selection, and on a background thread createOrder places
 * the order and starts payment, whose outcome comes back through onPayResult. queryOrderStatus
 * then polls the order, notifyView asks the host for membership status, and onMemberStatusResult
 * polls that status until finishWithResult hands a MemberOpenResult to the UI thread. Every step
 * passes through dispatchEvent, which keeps the last event, a history and a cycle-renumbered
 * eventCode that the retention getters and listeners depend on.
 */
package app.member.order;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.service.api.LegacyCallbackService;
import app.service.api.LegacyRunnableService;
import app.service.api.LegacyUserInfo;

import appcontext.AppContextHolder;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.member.model.MemberEvent;
import com.norveza.platform.member.model.bean.MemberOpenResult;
import com.norveza.platform.member.model.bean.memberpage.MemberPage;
import com.norveza.platform.member.model.bean.memberpage.paymode.MemberPayModeInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.PayModeDiscount;
import com.norveza.platform.member.model.bean.memberpage.sub.Voucher;
import com.norveza.platform.member.model.bean.order.OrderInfo;
import com.norveza.platform.member.model.bean.order.OrderStatus;
import com.norveza.platform.member.model.retent.RetentionData;
import com.norveza.platform.member.model.retent.RetentionManager;
import com.uc.application.novel.adapter.NovelSDKEngine;

import digest.HashUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import locator.ServiceLocator;

import member.voucher.VoucherSelector;

import org.json.JSONObject;

import memberpay.MemberPayHost;
import memberstatus.MemberStatusListener;
import payhost.NetworkUtils;

/**
 * 会员开通控制器，管理会员开通的完整业务流程：
 * 拉取收银台数据、创建订单、拉起支付、查询订单与会员状态以及挽留。
 */
public class MemberOpenController implements MemberPayHost.PayOutcome, MemberStatusListener {

    /** 宿主接口 */
    private final MemberPayHost view;
    /** 按钮入口 */
    private final String entry;
    /** 场景值 */
    private String scene;
    /** 快鱼 id */
    private String fastFishId;
    /** 书籍 id */
    private String bookId;
    /** 订单 API 网络层客户端 */
    private final OrderApiClient repository;
    /** 产品选择与价格计算模型 */
    private final VoucherSelector productModel;
    /** 挽留管理器 */
    private final RetentionManager retentionModel;
    /** 当前订单 ID */
    private String orderId;
    /** 当前选中的支付方式 ID */
    private int payModeId = -1;
    /** 最近分发的事件 */
    private MemberEvent currentEvent;
    /** 支付方式列表 */
    private List<MemberPayModeInfo> payModeInfos;
    /** 当前 UI 回调 */
    private MemberOpenCallback callback;
    /** 开通流程的 sessionId */
    private String sessionId;

    /** 订单状态查询重试配置 */
    private int maxTryCount = 10;
    /**
     * Wait before each order-status retry; with the defaults at most ten retries are posted 500 ms
     * apart, so maxTryCount counts retries, not total queries.
     */
    private int tryIntervalMs = 500;
    /** 订单状态查询次数 */
    private int tryCount;

    /** 会员状态查询重试配置 */
    private int maxRetentionTryCount = 10;
    /**
     * Wait between membership-status retries in onMemberStatusResult; retentionTryCount counts
     * those retries, not retention offers.
     */
    private int retentionIntervalMs = 500;
    /** 挽留开通时拼在入口前的来源 */
    private String entrySource;

    /** 外部监听器 */
    private final List<MemberEventListener> listeners = new ArrayList<>();

    /** 事件历史 */
    private final List<MemberEvent> eventHistory = new ArrayList<>();
    /** 会员状态查询次数 */
    private int retentionTryCount;

    /** 当前事件码，重复进入的阶段映射为连续值 */
    private int eventCode = MemberEvent.EVENT_CODE_1;
    /** 待补的循环次数，进入挽留区间后累加 */
    private int pendingStep;
    /** 是否已从挽留发起过开通 */
    private boolean inRetention;
    /** 是否在挽留流程中 */
    private boolean retentionMode;
    /** 退出场景标识 */
    private String exitScene;
    /** 用户会话 ID */
    private String userSessionId;

    /**
     * 构造会员开通控制器。
     *
     * @param view        宿主接口
     * @param entry       按钮入口
     * @param scene       场景值
     * @param payModeId   初始支付方式
     * @param isAutoRenew 自动续费参数
     * @param fastFishId  快鱼 id
     * @param bookId      书籍 id
     */
    public MemberOpenController(@NonNull MemberPayHost view, @NonNull String entry, @NonNull String scene, int payModeId, int isAutoRenew, String fastFishId, String bookId) {
        this.view = view;
        this.entry = entry;
        this.scene = scene;
        this.fastFishId = fastFishId;
        this.bookId = bookId;
        // The client is shared with the retention manager below, so orders it creates and quits
        // are the same ones the manager works with.
        this.repository = new OrderApiClient(view);
        this.productModel = new VoucherSelector(payModeId, isAutoRenew, view);
        // The retention manager gets this same selector, so offers it builds see the selection
        // made through this controller.
        this.retentionModel = new RetentionManager(productModel, repository, view);
        // Starting at EVENT_CODE_1 keeps getPreRetentionData open before anything has been
        // dispatched.
        currentEvent = MemberEvent.create(eventCode);
    }

    /**
     * 更新会员开通参数。
     *
     * @param scene       场景值
     * @param source      未使用
     * @param payModeId   支付方式
     * @param isAutoRenew 自动续费参数
     * @param fastFishId  快鱼 id
     * @param bookId      书籍 id
     */
    public void updateParams(String scene, String source, int payModeId, int isAutoRenew, String fastFishId, String bookId) {
        // Only the scene, ids and initial selection change; entry is final and source is ignored,
        // so later order JSON and cashier requests use the new scene and book id.
        this.scene = scene;
        this.fastFishId = fastFishId;
        this.bookId = bookId;
        productModel.setInitialSelection(payModeId, isAutoRenew);
    }

    /**
     * 设置订单状态查询重试配置。
     *
     * @param maxTryCount 最大尝试次数
     * @param intervalMs  重试间隔（毫秒）
     */
    public void setQueryRetryConfig(int maxTryCount, int intervalMs) {
        // The values are read each time queryOrderStatus runs, so a change also affects a poll
        // already in progress.
        this.maxTryCount = maxTryCount;
        this.tryIntervalMs = intervalMs;
    }

    /**
     * 设置会员状态查询重试配置。
     *
     * @param maxTryCount 最大尝试次数
     * @param intervalMs  重试间隔（毫秒）
     */
    public void setRetentionRetryConfig(int maxTryCount, int intervalMs) {
        this.maxRetentionTryCount = maxTryCount;
        this.retentionIntervalMs = intervalMs;
    }

    /**
     * 注册会员事件监听器。
     *
     * @param listener 监听器实例
     */
    public void addListener(MemberEventListener listener) {
        // Null is ignored but duplicates are kept, so a listener added twice is notified twice;
        // reset empties the list.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 核心事件分发。
     * <p>记录事件、更新事件码，并在主线程通知外部监听器。</p>
     */
    private void dispatchEvent(MemberEvent event) {
        // A null event is dropped before any state changes.
        if (event == null) {
            return;
        }
        // 挽留流程中，子序列事件码平移到挽留区间
        if (retentionMode &&
                event.getEventId() >= MemberEvent.EVENT_CODE_5
                && event.getEventId() <= MemberEvent.EVENT_CODE_17) {
            // In a retention-started flow, ids EVENT_CODE_5 to EVENT_CODE_17 are moved so
            // EVENT_CODE_5 becomes EVENT_CODE_EXT_2 and the others keep their distance from it;
            // EVENT_CODE_18 is not moved. The event object itself is changed, so listeners,
            // currentEvent and the history all see the shifted id.
            event.setEventId(event.getEventId() + (MemberEvent.EVENT_CODE_EXT_2 - MemberEvent.EVENT_CODE_5));
        }
        // Each event is flagged with whether openMemberFromRetention has been used since the last
        // reset.
        event.setConsumed(inRetention);

        currentEvent = event;
        // The history is appended for every event and nothing here or in reset trims it.
        eventHistory.add(event);
        if (AppContextHolder.DEBUG) {
            Objects.toString(currentEvent);
        }

        // eventCode is a sequence position kept apart from the event's own id: codes below
        // EVENT_CODE_5 and above EVENT_CODE_18 are stored as they are, while a code in
        // EVENT_CODE_5..EVENT_CODE_18 that does not move forward is renumbered past EVENT_CODE_18,
        // or past EVENT_CODE_EXT_15 once in the extension range, so each repeat attempt gets its
        // own value.
        int event_code = currentEvent.getEventId();
        if (event_code < MemberEvent.EVENT_CODE_5) {
            eventCode = event_code;
        } else if (event_code <= MemberEvent.EVENT_CODE_18) {
            // A code greater than the stored eventCode is progress within the current pass and is
            // kept unchanged.
            if (eventCode < event_code) {
                // 阶段前进，直接使用真实码
                eventCode = event_code;
            } else {
                // 阶段重复进入，映射为新一轮循环中的连续值
                int cycleCount = getCycleCount();
                // The stored code is decoded back into its cycle and original stage; an index
                // outside EVENT_CODE_5..EVENT_CODE_18 is treated as EVENT_CODE_5.
                int eventIndex = getCurrentEventIndex();
                if (eventIndex < MemberEvent.EVENT_CODE_5 || eventIndex > MemberEvent.EVENT_CODE_18) {
                    eventIndex = MemberEvent.EVENT_CODE_5;
                }

                // An eventCode at or above EVENT_CODE_EXT_1 switches the base to
                // EVENT_CODE_EXT_15; stepLength is the number of stages in one pass and step is
                // the incoming stage counted from 1.
                boolean isExtension = eventCode >= MemberEvent.EVENT_CODE_EXT_1;
                int extensionCode = isExtension ? MemberEvent.EVENT_CODE_EXT_15 : MemberEvent.EVENT_CODE_18;
                int stepLength = (MemberEvent.EVENT_CODE_18 - MemberEvent.EVENT_CODE_5 + 1);
                int step = event_code - MemberEvent.EVENT_CODE_5 + 1;

                // pendingStep, saved by earlier renumbering outside the extension range, is added
                // to the cycle once when renumbering inside it, then cleared.
                if (isExtension && pendingStep > 0) {
                    cycleCount += pendingStep;
                    pendingStep = 0;
                }
                // Example: after a pass reaches EVENT_CODE_12, a new EVENT_CODE_5 finds cycle 0
                // and index EVENT_CODE_12, takes the next-round branch, becomes EVENT_CODE_18 + 1
                // and sets pendingStep 1; a following EVENT_CODE_7 decodes to cycle 1 and index
                // EVENT_CODE_5, stays in that round and becomes EVENT_CODE_18 + (EVENT_CODE_7 −
                // EVENT_CODE_5 + 1).
                if (eventIndex < event_code) {
                    // 仍在同一轮循环内
                    eventCode = extensionCode + stepLength * (cycleCount > 0 ? cycleCount - 1 : cycleCount) + step;
                    if (!isExtension) {
                        pendingStep = (cycleCount > 0 ? cycleCount - 1 : cycleCount) + 1;
                    }
                } else {
                    // 进入下一轮循环
                    eventCode = extensionCode + stepLength * cycleCount + step;
                    if (!isExtension) {
                        pendingStep = cycleCount + 1;
                    }
                }
            }
        } else if (event_code <= MemberEvent.EVENT_CODE_EXT_15) {
            // Codes after EVENT_CODE_18 up to EVENT_CODE_EXT_15, and every higher code including
            // the Integer.MAX_VALUE reset event, are stored directly.
            eventCode = event_code;
        } else {
            eventCode = event_code;
        }
        if (AppContextHolder.DEBUG) {
            getCycleCount();
            getCurrentEventIndex();
        }

        // 通知外部监听器
        if (listeners != null && !listeners.isEmpty()) {
            // Listeners receive, on the UI thread, the same event object that is held in
            // currentEvent and the history.
            NetworkUtils.runOnUiThread(() -> {
                for (MemberEventListener listener : listeners) {
                    listener.onEvent(event);
                }
            });
        }
    }

    // ==================== 主流程入口 ====================

    /**
     * 开通会员主流程。
     * <p>流程：创建订单 → 拉起支付 → 状态查询 → 回调</p>
     *
     * @param callback UI 回调
     */
    @MainThread
    public void openMember(MemberOpenCallback callback) {

        // 非挽留流程
        this.retentionMode = false;

        // retentionMode was cleared just above, so the EVENT_CODE_5 below is not shifted and
        // getExitScene returns null. The card, voucher and mode are read here on the main thread
        // so the background order uses the choice made at tap time even if it changes before
        // createOrder runs.
        MonthlyInfo monthly = productModel.getSelectedMonthlyInfo();
        Voucher voucher = productModel.getSelectedVoucher();
        int payModeId = this.payModeId;

        dispatchEvent(MemberEvent.create(MemberEvent.EVENT_CODE_5));

        // The callback replaces any earlier one, so only the latest caller gets the result.
        this.callback = callback;

        // 在子线程执行创建订单
        NetworkUtils.runInBackground(() -> createOrder(this, monthly, voucher, payModeId));

    }

    /**
     * 从挽留数据发起开通，每次流程只允许一次。
     *
     * @param data        RetentionData（包含月卡、代金券、支付方式）
     * @param entrySource 拼在入口前的来源
     * @param callback    UI 回调
     */
    @MainThread
    public void openMemberFromRetention(@NonNull RetentionData data, String entrySource, MemberOpenCallback callback) {

        // inRetention stays true until reset, so later calls in the same flow do nothing, store no
        // callback, and make both retention getters return null.
        if (!this.inRetention) {
            this.inRetention = true;
            this.retentionMode = true;
            // entrySource is put in front of entry in the order JSON only while retentionMode is
            // true.
            this.entrySource = entrySource;

            MonthlyInfo monthly = data.getMonthlyInfo();
            Voucher voucher = data.getVoucher();
            int payModeId = data.getPayModeId();

            // retentionMode is already set, so this event is dispatched with its id shifted to
            // EVENT_CODE_EXT_2.
            dispatchEvent(MemberEvent.create(MemberEvent.EVENT_CODE_5));

            this.callback = callback;
            NetworkUtils.runInBackground(() -> createOrder(this, monthly, voucher, payModeId));
        }

    }

    /**
     * 创建订单并拉起支付。
     * <p>订单有效则拉起支付，否则以失败结果结束流程。</p>
     */
    public static void createOrder(MemberOpenController controller, @Nullable MonthlyInfo monthlyInfo, @Nullable Voucher voucher, int payModeId) {
        // 如果有未支付的单子，先取消
        if (!TextUtils.isEmpty(controller.orderId)) {
            // Runs on a background thread; an unpaid order from an earlier attempt is quit before
            // a new one is placed, so at most one order id is held.
            controller.repository.quitPay(controller.orderId);
            controller.orderId = null;
        }

        VoucherSelector productModel = controller.productModel;
        HttpResult<OrderInfo> response = null;
        // An order is requested only with a selected card and pay mode 1 or 4; otherwise response
        // stays null and the flow fails with cause unexpected, status 0 and the default message.
        if (monthlyInfo != null && (payModeId == 1 || payModeId == 4)) {
            response = controller.repository.pay(buildPayJson(controller, monthlyInfo, voucher, payModeId), monthlyInfo.getBizCode(), productModel.getPayPrice(monthlyInfo, voucher, payModeId), payModeId);
            if (response.isSuccessStatus() && response.getData() != null && response.getData().isValid()) {
                // orderId is stored only for a successful, valid order, so the status polls and
                // cancel paths use that id.
                controller.orderId = response.getData().getOrderId();
            }
        }
        OrderInfo orderInfo = (response != null) ? response.getData() : null;

        if (orderInfo != null && orderInfo.isValid()) {
            // EVENT_CODE_7 marks the order as created and EVENT_CODE_8 carries is_h5 from isH5Pay
            // just before payment starts.
            controller.dispatchEvent(MemberEvent.create(MemberEvent.EVENT_CODE_7));
            MemberEvent ev8 = MemberEvent.create(MemberEvent.EVENT_CODE_8);
            ev8.putStringExtra("is_h5", String.valueOf(controller.isH5Pay()));
            controller.dispatchEvent(ev8);

            // The same selector arguments as the order JSON and pay request give the price passed
            // to payment, so all three agree.
            double finalPrice = productModel.getPayPrice(monthlyInfo, voucher, payModeId);
            String entry = controller.entry;

            // 拉起支付，结果回调到 onPayResult
            NovelSDKEngine.getInstance().getUserService().startPayment(entry, finalPrice, payModeId, orderInfo, controller);
        } else {
            MemberEvent ev = MemberEvent.create(MemberEvent.EVENT_CODE_6);
            ev.putStringExtra("cause", controller.getFailCause(response));
            controller.dispatchEvent(ev);

            // These defaults are used for a null response; a response supplies its own status and,
            // when non-empty, its message.
            String status = "0";
            String message = "订单生成失败，请稍后重试";
            if (response != null) {
                status = response.getStatus();
                if (!TextUtils.isEmpty(response.getMessage())) {
                    message = response.getMessage();
                }
            }
            // A failure here cancels nothing unless an order id had been stored.
            controller.finishWithResult(new MemberOpenResult(false, status, message));
        }
    }

    /**
     * 构建下单参数 JSON。
     */
    private static String buildPayJson(MemberOpenController controller, MonthlyInfo info, @Nullable Voucher voucher, int payModeId) {
        VoucherSelector productModel = controller.productModel;

        // autoSwitch is 1 or 0 from the card's auto-renew flag, and voucherId is an empty string
        // when no voucher is chosen.
        int playId = info.getPlayId();
        String productId = info.getProductId();
        int autoSwitch = info.isAutoRenew() ? 1 : 0;
        String playExtInfo = info.getPlayExtInfo();
        String voucherId = voucher == null ? "" : String.valueOf(voucher.getVoucherId());
        double salePrice = productModel.getPayPrice(info, voucher, payModeId);
        String bookId = controller.bookId;
        String fastFishId = controller.fastFishId;
        String entry = controller.entry;
        String sence = controller.scene;

        // price and salePrice are sent with the same computed pay price.
        double price = salePrice;
        JSONObject uc = new JSONObject();
        try {
            // With a non-empty source in a retention-started flow, entry becomes source followed
            // by entry, while from always stays the plain entry.
            if (controller.retentionMode && !TextUtils.isEmpty(controller.entrySource)) {
                uc.put("entry", controller.entrySource + entry);
            } else {
                uc.put("entry", entry);
            }
            uc.put("cardType", "qvip");
            uc.put("from", entry);
            uc.put("scene", sence);
            // ve comes from the SDK engine's event service; a failure while filling this object is
            // swallowed and leaves the remaining keys out.
            uc.put("ve", NovelSDKEngine.getInstance().getEventService().getVersion());
        } catch (Exception ignored) {
        }
        // ucExtra is sent as a JSON string nested inside the outer object, not as an object.
        String ext = uc.toString();

        JSONObject js = new JSONObject();
        try {
            js.put("playId", playId);
            js.put("productId", productId);
            js.put("autoSwitch", autoSwitch);
            js.put("playExtInfo", playExtInfo);
            js.put("voucherId", voucherId);
            js.put("price", price);
            js.put("salePrice", salePrice);
            // org.json drops a key whose value is null, so a null bookId or fastFishId is simply
            // absent from the request.
            js.put("bookId", bookId);
            js.put("fastFishId", fastFishId);
            js.put("ucExtra", ext);
        } catch (Exception ignored) {
        }
        return js.toString();
    }

    /** 支付结果回调 */
    public void onPayResult(boolean success, String errCode, String errMsg) {

        // Payment reports here because createOrder passed this controller as its outcome; success
        // dispatches EVENT_CODE_11 and EVENT_CODE_12 and starts polling from tryCount zero on a
        // background thread.
        if (success) {
            MemberEvent ev = MemberEvent.create(MemberEvent.EVENT_CODE_11);
            ev.putStringExtra("is_h5", String.valueOf(isH5Pay()));
            ev.putStringExtra("auto_renew", String.valueOf(isAutoRenew2()));
            ev.putStringExtra("third_error_code", errCode);
            dispatchEvent(ev);

            // 开始查询订单状态
            tryCount = 0;
            dispatchEvent(MemberEvent.create(MemberEvent.EVENT_CODE_12));
            NetworkUtils.runInBackground(() -> queryOrderStatus(this));
        } else {

            String code = errCode;
            // Error code 2 is reported as EVENT_CODE_9 and any other failure as EVENT_CODE_10;
            // both end the flow with the payment's own code and message, and finishWithResult
            // quits the order unless that code is 1.
            if ("2".equals(code)) {
                MemberEvent ev = MemberEvent.create(MemberEvent.EVENT_CODE_9);
                ev.putStringExtra("is_h5", String.valueOf(isH5Pay()));
                ev.putStringExtra("auto_renew", String.valueOf(isAutoRenew2()));
                ev.putStringExtra("third_error_code", errCode);
                dispatchEvent(ev);
            } else {
                MemberEvent ev = MemberEvent.create(MemberEvent.EVENT_CODE_10);
                ev.putStringExtra("is_h5", String.valueOf(isH5Pay()));
                ev.putStringExtra("auto_renew", String.valueOf(isAutoRenew2()));
                ev.putStringExtra("third_error_code", errCode);
                dispatchEvent(ev);
            }

            finishWithResult(new MemberOpenResult(false, errCode, errMsg));
        }
    }

    /**
     * True only when a card is currently selected in the selector and it renews automatically.
     */
    private boolean isAutoRenew2() {
        return productModel.getSelectedMonthlyInfo() != null && productModel.getSelectedMonthlyInfo().isAutoRenew();
    }

    /**
     * Pay mode 4 counts as web payment when its app is not installed, and any other mode when the
     * payment service reports itself unavailable; the payModeId field is read, not the mode passed
     * to createOrder.
     */
    private boolean isH5Pay() {
        if (payModeId == 4) {
            return !NovelSDKEngine.getInstance().getUserService().isWechatInstalled();
        } else {
            return !NovelSDKEngine.getInstance().getUserService().isPayAvailable();
        }
    }

    /**
     * 轮询查询订单状态任务。
     */
    public static void queryOrderStatus(MemberOpenController task) {

        MemberOpenController controller = task;
        // Runs on a background thread against the stored orderId; a null result or null data
        // counts as not yet paid.
        HttpResult<OrderStatus> result = controller.repository.getOrderStatus(controller.orderId);
        OrderStatus status = (result != null) ? result.getData() : null;

        if (status != null && status.isSuccessful()) {
            // ---- 订单支付成功 ----
            MemberEvent ev = MemberEvent.create(MemberEvent.EVENT_CODE_14);
            // EVENT_CODE_14 records the formatted status and how many retries it took, then
            // membership polling starts again from zero with EVENT_CODE_15.
            ev.putStringExtra("order_status", formatOrderStatus(status));
            ev.putStringExtra("try_num", String.valueOf(controller.tryCount));
            ev.putStringExtra("try_interval", String.valueOf(controller.tryIntervalMs));
            controller.dispatchEvent(ev);

            controller.retentionTryCount = 0;
            controller.dispatchEvent(MemberEvent.create(MemberEvent.EVENT_CODE_15));

            // The membership check runs as another background task and answers through
            // onMemberStatusResult.
            NetworkUtils.runInBackground(() -> notifyView(controller));
            return;
        }

        // ---- 订单未完成，延迟重试 ----
        if (controller.tryCount < controller.maxTryCount) {
            // tryCount rises up to maxTryCount, after which a query that still fails ends the
            // flow.
            controller.tryCount++;
            AppBarOffsetListener retryTask = new AppBarOffsetListener(controller);
            long delay = controller.tryIntervalMs;
            LegacyRunnableService runService = ServiceLocator.get(LegacyRunnableService.class);
            // Without a registered LegacyRunnableService no retry is posted and the method returns
            // without ending the flow.
            if (runService != null) {
                runService.postAfter(retryTask, delay);
            }
            return;
        }

        // ---- 重试耗尽，中断流程 ----
        MemberEvent ev = MemberEvent.create(MemberEvent.EVENT_CODE_13);
        // Exhausted retries dispatch EVENT_CODE_13 with the count, interval and failure cause,
        // then fail with code 7, which also quits the order.
        ev.putStringExtra("try_num", String.valueOf(controller.tryCount));
        ev.putStringExtra("try_interval", String.valueOf(controller.tryIntervalMs));
        ev.putStringExtra("cause", controller.getFailCause(result));
        controller.dispatchEvent(ev);

        // 结束流程
        controller.finishWithResult(new MemberOpenResult(false, "7", "会员状态获取失败，请稍后查看"));
    }

    private static String formatOrderStatus(OrderStatus status) {
        // Returns the callback service's key for the status, or null when the service is missing
        // or throws.
        LegacyCallbackService callbackService = ServiceLocator.get(LegacyCallbackService.class);
        String key = null;
        try {
            if(callbackService != null) {
                key = callbackService.formatKey(status);
            }
        } catch (Exception ignored) {
        }
        return key;
    }

    /**
     * 通知宿主层刷新会员状态，结果回调到 onMemberStatusResult。
     */
    public static void notifyView(MemberOpenController task) {

        // The host answers through this controller as a MemberStatusListener, landing in
        // onMemberStatusResult.
        task.view.fetchVipStatus(task);
    }

    /** 会员状态结果回调，未开通时延迟重试 */
    public void onMemberStatusResult(boolean success, String cause, String message) {
        if (!success) {
            // Failure is retried up to maxRetentionTryCount times after retentionIntervalMs;
            // without a LegacyRunnableService nothing is posted.
            if (retentionTryCount < maxRetentionTryCount) {
                retentionTryCount++;
                MemberStatusRetryTask retryTask = new MemberStatusRetryTask(this);
                long delay = retentionIntervalMs;
                LegacyRunnableService runService = ServiceLocator.get(LegacyRunnableService.class);
                if (runService != null) {
                    runService.postAfter(retryTask, delay);
                }
            } else {
                // Exhausted retries end with EVENT_CODE_16 carrying the host's cause, and code 8.
                MemberEvent ev = MemberEvent.create(MemberEvent.EVENT_CODE_16);
                ev.putStringExtra("try_num", String.valueOf(retentionTryCount));
                ev.putStringExtra("try_interval", String.valueOf(retentionIntervalMs));
                ev.putStringExtra("cause", cause);
                dispatchEvent(ev);
                finishWithResult(new MemberOpenResult(false, "8", "会员状态获取失败，请稍后查看"));
            }
        } else {
            // Success dispatches EVENT_CODE_17 and then EVENT_CODE_18, and code 1 is the one value
            // finishWithResult treats as success.
            MemberEvent ev = MemberEvent.create(MemberEvent.EVENT_CODE_17);
            ev.putStringExtra("try_num", String.valueOf(retentionTryCount));
            ev.putStringExtra("try_interval", String.valueOf(retentionIntervalMs));
            dispatchEvent(ev);
            dispatchEvent(MemberEvent.create(MemberEvent.EVENT_CODE_18));
            finishWithResult(new MemberOpenResult(true, "1", "会员开通成功"));
        }
    }

    /**
     * 流程结束，返回最终结果。
     * <p>失败时在子线程取消待支付订单，随后在主线程回调结果。</p>
     */
    private void finishWithResult(@NonNull MemberOpenResult result) {
        // 结束后退出挽留模式
        retentionMode = false;

        // The result carries the last dispatched event, so the UI can see the final stage reached.
        result.setEvent(currentEvent);

        // Any code other than 1 quits the stored order on a background thread; success only
        // forgets the order id, so later cleanup never quits a paid order.
        if (!"1".equals(result.getCode())) {
            NetworkUtils.runInBackground(() -> cancelPendingOrder(this));
        } else {
            // 开通成功，清除订单号
            if (!TextUtils.isEmpty(orderId)) {
                orderId = null;
            }
        }

        // 主线程回调
        NetworkUtils.runOnUiThread(() -> {
            // The callback stays set and only the sessionId is cleared, so a new one must be
            // generated for the next flow.
            if (callback != null) {
                callback.onResult(result);
            }
            sessionId = null;
        });
    }

    /**
     * 取消待支付订单。
     */
    public static void cancelPendingOrder(MemberOpenController task) {
        // A null or empty orderId means nothing to quit; finishWithResult and reset both rely on
        // this.
        if (!TextUtils.isEmpty(task.orderId)) {
            task.repository.quitPay(task.orderId);
            task.orderId = null;
        }
    }

    // ==================== 挽留流程 ====================

    /**
     * 获取支付前挽留数据。
     *
     * @return 挽留数据，不满足条件返回 null
     */
    @Nullable
    public RetentionData getPreRetentionData() {

        // 已从挽留发起过开通则不再挽留
        if (inRetention) return null;

        // 只有在发起开通之前才能做支付前挽留
        if (currentEvent.getEventId() >= MemberEvent.EVENT_CODE_5) return null;

        // Compares the raw id of the last event, not the renumbered eventCode, so any event from
        // EVENT_CODE_5 on blocks a pre-payment offer until reset.
        return retentionModel.createRetentionData();
    }

    /**
     * 获取支付后挽留数据。
     *
     * @return 挽留数据，不满足条件返回 null
     */
    @Nullable
    public RetentionData getPostRetentionData() {

        // 已从挽留发起过开通则不再挽留
        if (inRetention) return null;

        // 仅在订单创建成功之后、支付成功之前
        if (currentEvent.getEventId() < MemberEvent.EVENT_CODE_7 || currentEvent.getEventId() >= MemberEvent.EVENT_CODE_11)
            return null;

        // Allowed only while the last event lies from EVENT_CODE_7 up to but not including
        // EVENT_CODE_11; the offer is built for the current payModeId.
        return retentionModel.createPayFailedData(payModeId);
    }

    /**
     * 记录挽留弹窗的触发结果并确定退出场景。
     */
    public void onRetentionResult(int result, boolean success, RetentionData retentionData) {
        // Result 1 picks the order-failure scene; otherwise success picks the cancel-cancel scene
        // and failure the cancel-failure scene, which getExitScene exposes only while
        // retentionMode is true.
        retentionModel.recordRetentionAction(result);

        if (result == 1) {
            this.exitScene = "create_vip_order_failed_wnd";
        } else if (success) {
            this.exitScene = "vip_order_pay_cancel_cancel";
        } else {
            this.exitScene = "vip_order_pay_cancel_fail_wnd";
        }

        // EVENT_CODE_EXT_1 carries the offer, and once eventCode is at or above EVENT_CODE_EXT_1
        // later renumbering uses the extension base.
        MemberEvent ev = MemberEvent.create(MemberEvent.EVENT_CODE_EXT_1);
        ev.putExtra("retention_data", retentionData);
        dispatchEvent(ev);
    }

    /**
     * 在子线程刷新挽留数据。
     */
    public void refreshRetention() {
        RetentionManager retentionModel = this.retentionModel;
        // Only the manager reference is captured; the refresh runs on a background thread and
        // returns nothing here.
        NetworkUtils.runInBackground(() -> RetentionManager.refreshState(retentionModel));
    }

    /**
     * 重置所有状态，准备下一次会员开通。
     */
    public void reset() {
        // The event carries the card, voucher and pay mode as they were before reset and is
        // dispatched while listeners are still registered.
        MemberEvent ev = MemberEvent.create(Integer.MAX_VALUE);
        ev.putExtra("currentMonthlyInfo", productModel.getSelectedMonthlyInfo());
        ev.putExtra("currentVoucher", productModel.getSelectedVoucher());
        ev.putExtra("currentPayModeId", payModeId);
        dispatchEvent(ev);

        // The pay mode is cleared at once, but the order is quit on a background thread that reads
        // orderId when it runs.
        payModeId = -1;

        // 丢弃未支付的单子
        NetworkUtils.runInBackground(() -> cancelPendingOrder(this));

        // Flags, exit scene and eventCode return to a fresh flow so both retention getters work
        // again; the selector's selection and the event history stay as they were.
        retentionModel.reset();
        inRetention = false;
        retentionMode = false;
        entrySource = null;
        currentEvent = MemberEvent.create(MemberEvent.EVENT_CODE_1);
        eventCode = MemberEvent.EVENT_CODE_1;
        // 清空监听器
        listeners.clear();
        exitScene = null;
    }

    /**
     * 当前开通会员的 sessionId。
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 生成一个新的会员开通流程的 sessionId。
     */
    public void generateSessionId() {
        String id = "";
        // The user id, or nothing without a LegacyUserInfo, is joined with the current time in
        // milliseconds; the timestamp keeps the string non-empty, so it is always hashed.
        LegacyUserInfo userService = ServiceLocator.get(LegacyUserInfo.class);
        if(userService != null) {
            id = userService.getUserId();
        }
        id = id + System.currentTimeMillis();
        sessionId = !TextUtils.isEmpty(id) ? HashUtil.hash(id.getBytes()) : id;
    }

    /**
     * 获取当前选中月卡、代金券和支付方式的实际支付金额。
     *
     * @return 实际支付金额
     */
    public double getPrice() {
        // Uses the selector's current card and voucher with this controller's payModeId, which is
        // -1 until a mode is selected.
        return productModel.getPayPrice(productModel.getSelectedMonthlyInfo(),
                productModel.getSelectedVoucher(), payModeId);
    }

    /**
     * 获取产品选择/价格计算模型实例。
     */
    @NonNull
    public VoucherSelector getProductModel() {
        return productModel;
    }

    /**
     * 获取支付方式列表。
     */
    public List<MemberPayModeInfo> getPayModeInfos() {
        // Null until initPayModes runs; the returned list is the live one that tip and selection
        // updates change.
        return payModeInfos;
    }

    /**
     * 拉取收银台页面数据。
     * <p>请求失败时回退为已缓存的页面数据，并据此分发成功或失败事件。</p>
     */
    @NonNull
    @WorkerThread
    public HttpResult<MemberPage> fetchMemberPage() {
        // Runs on a worker thread; EVENT_CODE_2 marks the start of the request.
        MemberEvent ev = MemberEvent.create(MemberEvent.EVENT_CODE_2);
        dispatchEvent(ev);

        HttpResult<MemberPage> response = repository.getCashierInfo(scene, entry, bookId);
        MemberPage page = response.getData();
        boolean hasData = page != null && page.isValid();
        VoucherSelector productModel = this.productModel;

        // 成功拉取到数据 → 更新模型并重建支付方式列表
        if (hasData) {
            // A valid page replaces the selector's page and rebuilds both pay modes, which also
            // clears payModeId until updatePayModes selects one again.
            productModel.updatePage(page);
            initPayModes();
        }

        if (!response.isSuccessStatus()) {
            // On a failed status the caller gets the cached page instead, which may be null.
            response.setData(productModel.getPage());
        }

        // Success is judged by whether the selector holds any page, old or new. Example: a failed
        // request after an earlier success still dispatches EVENT_CODE_4 with the cached page,
        // while a failed first request dispatches EVENT_CODE_3 with its cause.
        page = productModel.getPage();
        if (page != null) {
            updatePayModes(productModel.getSelectedMonthlyInfo());
            dispatchEvent(MemberEvent.create(MemberEvent.EVENT_CODE_4));
        } else {
            ev = MemberEvent.create(MemberEvent.EVENT_CODE_3);
            ev.putStringExtra("cause", getFailCause(response));
            dispatchEvent(ev);
        }

        return response;

    }

    /**
     * 选中指定月卡，委托给 VoucherSelector。
     *
     * @param monthly 目标月卡
     * @return VoucherSelector 的返回值
     */
    public boolean isMonthlyValid(MonthlyInfo monthly) {
        // Changes the selector's chosen card and returns selectMonthlyInfo's result.
        return productModel.selectMonthlyInfo(monthly);
    }

    /**
     * 按月卡更新各支付方式的优惠提示和选中状态。
     *
     * @param monthly 当前选中月卡
     * @return true 表示支付方式有变化
     */
    public boolean updatePayModes(MonthlyInfo monthly) {
        boolean promoChanged = false;
        if (monthly != null) {
            // A null card leaves tips untouched and only syncs the selected mode below.
            if (payModeInfos == null || payModeInfos.isEmpty()) {
                initPayModes();
            }
            PayModeDiscount discounts = monthly.getPayModeDiscount();
            if (discounts == null) {
                // 无支付优惠 → 清除全部优惠提示
                for (MemberPayModeInfo payModeInfo : payModeInfos) {
                    // Without discounts every non-empty tip is blanked, and each change sets
                    // promoChanged.
                    if (!TextUtils.isEmpty(payModeInfo.getTip())) {
                        payModeInfo.setTip("");
                        promoChanged = true;
                    }
                }
            } else {
                // 逐支付方式查询优惠提示，变化则更新
                for (MemberPayModeInfo payModeInfo : payModeInfos) {
                    String oldTip = payModeInfo.getTip();
                    String newTip = discounts.getDiscountTip(payModeInfo.getPayMode());
                    // TextUtils.equals treats two nulls as equal, so only real tip changes count.
                    if (!TextUtils.equals(oldTip, newTip)) {
                        payModeInfo.setTip(newTip);
                        promoChanged = true;
                    }
                }
            }
        }
        // 同步选中的支付方式
        boolean modeChanged = selectPayMode(productModel.getPayMode(monthly));
        return promoChanged || modeChanged;
    }

    /**
     * 选中支付方式，仅接受 1 和 4。
     *
     * @param modeId 支付方式 ID
     * @return true 表示支付方式发生了变化
     */
    public boolean selectPayMode(int modeId) {
        // Modes other than 1 and 4, and the mode already selected, return false with no change.
        // Example: with payModeId -1, modeId 4 marks mode 4 selected, mode 1 unselected, and
        // returns true.
        if (modeId == 1 || modeId == 4) {
            if (modeId != payModeId) {
                // 懒加载兜底
                if (payModeInfos == null || payModeInfos.isEmpty()) {
                    // initPayModes resets payModeId to -1, which is why the assignment comes after
                    // it.
                    initPayModes();
                }
                payModeId = modeId;
                for (MemberPayModeInfo modeInfo : payModeInfos) {
                    modeInfo.setSelected(modeInfo.getPayMode() == modeId);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 选中指定代金券，委托给 VoucherSelector。
     *
     * @param voucher 目标代金券
     * @return VoucherSelector 的返回值
     */
    public boolean isVoucherValid(Voucher voucher) {
        // Changes the selector's chosen voucher and returns selectVoucher's result.
        return productModel.selectVoucher(voucher);
    }

    /**
     * 重建支付方式列表并清除选中的支付方式。
     */
    public void initPayModes() {
        // Rebuilding drops every tip and selected flag, so updatePayModes or selectPayMode must
        // run afterwards to restore them.
        payModeId = -1;
        if (this.payModeInfos != null) {
            this.payModeInfos.clear();
            this.payModeInfos = null;
        }

        // 构建支付方式 1 和 4
        this.payModeInfos = new ArrayList<>();
        // The list always holds mode 1 followed by mode 4.
        MemberPayModeInfo alipayInfo = new MemberPayModeInfo();
        alipayInfo.setPayMode(1);
        this.payModeInfos.add(alipayInfo);

        MemberPayModeInfo wxpayInfo = new MemberPayModeInfo();
        wxpayInfo.setPayMode(4);
        this.payModeInfos.add(wxpayInfo);
    }

    /**
     * 获取当前开通会员的订单号 orderId。
     */
    public String getOrderId2() {
        return orderId;
    }

    public int getPayModeId() {
        return payModeId;
    }

    public String getExitScene() {
        // The scene from onRetentionResult is visible only during a retention-started flow;
        // openMember and finishWithResult clear retentionMode.
        return retentionMode ? exitScene : null;
    }

    public String getUserSessionId() {
        // Unlike generateSessionId, the value is made once per controller and reset does not clear
        // it.
        if (TextUtils.isEmpty(userSessionId)) { // 只生成一次
            String id = "";
            LegacyUserInfo userService = ServiceLocator.get(LegacyUserInfo.class);
            if(userService != null) {
                id = userService.getUserId();
            }
            id = id + System.currentTimeMillis();
            userSessionId = !TextUtils.isEmpty(id) ? HashUtil.hash(id.getBytes()) : id;
        }
        return userSessionId;
    }

    private String getFailCause(HttpResult<?> result) {
        // Causes are checked in order: null result, status -1, exception code, exception message,
        // then the status itself, or unknown when it is empty.
        if (result == null) {
            return "unexpected";
        }

        if ("-1".equals(result.getStatus())) {
            return "no_network";
        }

        if (result.getHttpException() != null) {
            if (!TextUtils.isEmpty(result.getHttpException().getCode())) {
                return result.getHttpException().getCode();
            }
            if (!TextUtils.isEmpty(result.getHttpException().getMessage())) {
                return result.getHttpException().getMessage();
            }
        }

        return TextUtils.isEmpty(result.getStatus()) ? "unknown" : result.getStatus();
    }

    /**
     * 映射后的事件码所处的循环次数，未映射时为 0。
     */
    private int getCycleCount() {
        // A code counts as renumbered between EVENT_CODE_18 and EVENT_CODE_EXT_1, or above
        // EVENT_CODE_EXT_15 but below the reset value; the cycle is its distance from the base
        // divided by the pass length, plus one, so base plus one pass plus two gives cycle 2 when
        // a pass is longer than two.
        if ((eventCode > MemberEvent.EVENT_CODE_18 && eventCode < MemberEvent.EVENT_CODE_EXT_1) ||
                (eventCode > MemberEvent.EVENT_CODE_EXT_15 && eventCode < Integer.MAX_VALUE)) {
            int base = eventCode >= MemberEvent.EVENT_CODE_EXT_1 ? MemberEvent.EVENT_CODE_EXT_15 : MemberEvent.EVENT_CODE_18;
            return (eventCode - base) / (MemberEvent.EVENT_CODE_18 - MemberEvent.EVENT_CODE_5 + 1) + 1;
        }
        return 0;
    }

    /**
     * 映射后的事件码还原出的原始事件码，未映射时为当前事件码。
     */
    private int getCurrentEventIndex() {
        if ((eventCode > MemberEvent.EVENT_CODE_18 && eventCode < MemberEvent.EVENT_CODE_EXT_1) ||
                (eventCode > MemberEvent.EVENT_CODE_EXT_15 && eventCode < Integer.MAX_VALUE)) {
            int base = eventCode >= MemberEvent.EVENT_CODE_EXT_1 ? MemberEvent.EVENT_CODE_EXT_15 : MemberEvent.EVENT_CODE_18;
            // The stage is EVENT_CODE_5 plus the remainder of that distance minus one, so base
            // plus one pass plus two decodes to EVENT_CODE_5 + 1; codes that were not renumbered
            // come back unchanged.
            return MemberEvent.EVENT_CODE_5 + (eventCode - base) % (MemberEvent.EVENT_CODE_18 - MemberEvent.EVENT_CODE_5 + 1) - 1;
        }
        return eventCode;
    }

}
