/*
 * Shows a horizontal row of up to six upload slots for reference images and keeps it in step with
 * the file list, the upload manager and the hosting panel. Picks from the item views arrive in
 * handleItemAction, which cancels, retries or starts an upload, asks the panel to open, or plays a
 * press animation and then opens the image picker. Every change to fileItems ends in refreshItems,
 * which cuts the list to limit, binds items to slots, sets slot visibility and tells listeners and
 * the event bus when the count changed. Upload callbacks write the status into each item and run
 * the same refresh. Actions this class does not handle itself go to the observer.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.EventBus;
import app.event.EventListener;
import app.lookup.ActionHandler;
import app.lookup.MapLookup;
import app.lookup.SequentialIds;
import messaging.EventMessage;
import messaging.MessageBus;
import app.canvas.ViewUtilsKt;
import app.cms2.ModelInfo;
import app.mivovia.model.MivoViaModelRegistry;
import app.ui.view.DebouncedClickListenerBase;
import ai.agent.config.AgentRegistry;
import util.DimenUtil;

import com.talvovex.wellevex2.WelleVex2PanelLayer;
import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.PanelStatReporter;
import com.talvovex.wellevex2.UploadLayoutAnimator;
import com.talvovex.wellevex2.tab.common.WelleVex2PanelEditView;
import com.talvovex.base.HorizontalScrollViewEx;
import com.talvovex.base.ReverseLinearLayout;
import com.talvovex.input.InputUtils;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WelleVex2UploadWidget extends HorizontalScrollViewEx implements ActionHandler, EventListener {
    /**
     * Holds the six item views added in initView; refreshItems binds fileItems to them by index.
     */
    public ReverseLinearLayout itemLayout;
    public List<UploadFileItem> fileItems = new ArrayList<>();

    /**
     * Each listener gets onStart on every refresh and onResult on every upload status change;
     * addListener keeps out duplicates.
     */
    public List<UploadListener> listeners = new ArrayList<>();

    // Counts seen at the last refresh, used to detect changes
    public int lastFileCount = 0;
    /**
     * Counts items whose page index is 3, the status written by onUploadStatusChanged.
     */
    public int lastImageCount = 0;

    /**
     * Sent as the type of every event-bus message and as a stat parameter.
     */
    String panelType = "ai_image";
    public List<WelleVex2UploadItemView> itemViews = new ArrayList<>();
    /**
     * Receives every action id that handleAction does not handle itself; it may be null, in which
     * case those actions return false.
     */
    ActionHandler observer;
    public UploadLayoutAnimator tabViewAnimator;
    /**
     * Last mode given to setPanelMode; updateAnimatorState replays it whenever the file count or
     * status count changes.
     */
    public MellaZoPanelNavigateManger.MellaZoPanelMode panelMode;

    public WelleVex2UploadWidget(@NonNull Context context, ActionHandler handler, String panelType) {
        super(context);
        observer = handler;
        this.panelType = panelType;
        initView();
        initEvents();
        refreshTheme();
    }

    private void initView() {
        // A generated id gives the widget an id without declaring one in XML.
        setId(View.generateViewId());
        setClipToPadding(false);
        // Clipping is off on the widget and the inner layout so that scaled or animated items are
        // not cut at the edges.
        setClipChildren(false);
        setHorizontalScrollBarEnabled(false);

        itemLayout = new ReverseLinearLayout(getContext());
        itemLayout.setClipToPadding(false);
        itemLayout.setClipChildren(false);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER);

        int themeIndex = ResourceUtil.sThemeIndex;
        int padding = DimenUtil.dpToPx(12.0F);
        itemLayout.setPadding(padding, padding, padding, padding);

        // Slot 0 is 132x176 dp and starts visible. Slots 1 to 5 are 48x48 dp with a 12 dp gap and
        // start at alpha 0. Only slot 1 starts visible; the rest are GONE until refreshItems shows
        // them.
        for (int i = 0; i < 6; i++) {
            WelleVex2UploadItemView itemView = new WelleVex2UploadItemView(getContext(), i == 0, this);
            LinearLayout.LayoutParams layoutParams;
            if (i == 0) {
                layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(132.0F), DimenUtil.dpToPx(176.0F));
            } else {
                layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(48.0F), DimenUtil.dpToPx(48.0F));
                layoutParams.leftMargin = DimenUtil.dpToPx(12.0F);
                itemView.setAlpha(0.0F);
                itemView.setVisibility(i > 1 ? GONE : VISIBLE);
            }
            itemLayout.addView(itemView, layoutParams);
            itemViews.add(itemView);
        }
        addView(itemLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private boolean scrollEnable = true;

    /** Whether the row scrolls sideways; UploadLayoutAnimator turns it off while the items fit. */
    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, the widget neither intercepts nor consumes touches, so they stay
        // with the item views.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }

    private void initEvents() {
        for (WelleVex2UploadItemView itemView : itemViews) {
            // Each callback captures its own view, so handleItemAction knows which slot raised the
            // action.
            itemView.setOnActionCallback(action -> handleItemAction(itemView, action));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme listener is registered only while attached and dropped on detach. Calling
        // refreshTheme here picks up any theme change made while the widget was detached.
        EventBus.INSTANCE.register(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        refreshTheme();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.INSTANCE.unregister(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing unless the panel layer, its open params and the edit view can all be found. The
     * picker gets an UploadSelectionListener carrying the slot and the replace flag, so it knows
     * which slot to fill.
     */
    private void openImagePicker(WelleVex2UploadItemView view, boolean replace) {
        WelleVex2PanelLayer layer = WelleVexHelper.getPanelLayer(this);
        PanelOpenParams openParams = layer != null ? layer.getOpenParams() : null;
        WelleVex2PanelEditView editView = WelleVexHelper.getPanelEditView(this);
        if (openParams != null && editView != null) {
            boolean keyboardShown = InputUtils.isKeyboardShowing();
            // Sends action 15 with showPanel false and the current keyboard state before the
            // picker opens.
            notifyPanelState(false, keyboardShown, false);
            // Give the keyboard time to hide before the picker opens
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER, 0, 0,
                            new UploadSelectionListener(WelleVex2UploadWidget.this, replace, view, layer, openParams));
                }
            }, keyboardShown ? 100L : 0L);
        }
    }

    private void playClickAnimation(WelleVex2UploadItemView view, boolean replace) {
        // Both axes scale 1 to 0.8 and back over 350 ms. The picker opens only in onAnimationEnd,
        // so the press feedback finishes before the picker appears.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 0.8F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 0.8F, 1.0F});
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.setDuration(350L);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                openImagePicker(view, replace);
            }
        });
        set.start();
    }

    /**
     * Static entry for callers outside the class; it forwards to the private handleItemAction.
     */
    static void onItemAction(WelleVex2UploadWidget widget, WelleVex2UploadItemView view, int action) {
        widget.handleItemAction(view, action);
    }

    /**
     * The item's reference type was picked in its type list (the layout has already written it to
     * the item's source). Only one item may keep the "ow" type, the same rule as action 22.
     */
    static void onItemReferTypeSelected(WelleVex2UploadWidget widget, WelleVex2UploadItemView view, int index) {
        // A slot with no bound item has nothing to check, so it returns at once.
        UploadFileItem fileItem = view.getFileItem();
        if (fileItem == null) {
            return;
        }
        Map<Object, Object> args = new HashMap<>();
        args.put(SequentialIds.firstId, fileItem);
        widget.handleAction(22, args, null);
    }

    /**
     * Action 0 cancels the slot's upload, removes its item and refreshes. Action 1 either replaces
     * the image through the picker (when the replace mask shows) or retries the upload. Action 2
     * opens or expands the panel. Action 3 logs a stat and opens the picker to add an image. Any
     * other value is ignored.
     */
    private void handleItemAction(WelleVex2UploadItemView view, int action) {
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action == 3) {
                        PanelStatReporter.statUploadClick(WelleVexHelper.getSubPanel(observer), WelleVexHelper.getTabName(this), getFileItems().size(), panelType);
                        playClickAnimation(view, false);
                    }
                } else {
                    WelleVex2PanelLayer layer = WelleVexHelper.getPanelLayer(this);
                    PanelOpenParams openParams;
                    if (layer != null) {
                        openParams = layer.getOpenParams();
                    } else {
                        openParams = null;
                    }
                    // Without a layer and its open params there is no panel to open, so action 2
                    // does nothing.
                    if (layer == null || openParams == null) {
                        return;
                    }
                    boolean hideKeyboardStyle = openParams.getPanelMode().getHideKeyboardStyle();
                    boolean keyboardShown = InputUtils.isKeyboardShowing();
                    // A closed panel that must expand switches to full mode with the keyboard
                    // hidden, and skips the open-panel step below.
                    if (!layer.isOpen() && openParams.needExpandPanel()) {
                        PanelStatReporter.statUploadClick(openParams, WelleVexHelper.getTabName(this), getFileItems().size(), panelType);
                        switchToFullMode(true);
                        return;
                    }
                    // The layer is opened straight away only when the keyboard is down and the
                    // mode does not use the hide-keyboard style. Otherwise action 15 is sent with
                    // showPanel set to the opposite of the keyboard state and byUser true.
                    if (!keyboardShown && !hideKeyboardStyle) {
                        layer.setNeedShowKBAfterShow(false);
                        layer.openPanel(false);
                    } else {
                        notifyPanelState(!keyboardShown, false, true);
                    }
                }
            } else if (view.isShowReplaceMask()) {
                PanelStatReporter.statUploadClick(WelleVexHelper.getSubPanel(observer), WelleVexHelper.getTabName(this), getFileItems().size(), panelType);
                playClickAnimation(view, true);
            } else {
                // Retry: restarts the upload of the slot's own item, with status reported through
                // uploadCallback.
                UploadManager.getInstance().upload(view.getFileItem(), false, uploadCallback);
            }
        } else {
            // The upload is cancelled before the item is removed, so UploadManager still gets the
            // same item object.
            UploadManager.getInstance().cancelUpload(view.getFileItem());
            fileItems.remove(view.getFileItem());
            refreshItems();
        }
    }

    static void openFullModeFor(WelleVex2UploadWidget widget, boolean hideKeyboard) {
        widget.switchToFullMode(hideKeyboard);
    }

    static void sendPanelStateFor(WelleVex2UploadWidget widget, boolean showPanel, boolean keyboardShown, boolean byUser) {
        widget.notifyPanelState(showPanel, keyboardShown, byUser);
    }

    /**
     * The hide-keyboard flag is written onto the FULL_MODE object itself, not onto a copy, and
     * then sent as action 19.
     */
    private void switchToFullMode(boolean hideKeyboard) {
        MellaZoPanelNavigateManger.MellaZoPanelMode mode = MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE;
        mode.setHideKeyboardStyle(hideKeyboard);
        HashMap<Object, Object> map = new HashMap<>();
        map.put(SequentialIds.firstId, mode);
        handleAction(19, map, null);
    }

    private void notifyPanelState(boolean showPanel, boolean keyboardShown, boolean byUser) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put(SequentialIds.fifthId, showPanel);
        map.put(SequentialIds.seventhId, keyboardShown);
        map.put(SequentialIds.sixthId, byUser);
        handleAction(15, map, null);
    }

    public void updateAnimatorState() {
        // Needs tabViewAnimator to have been set first. It animates only when the widget is shown
        // and has been measured with a width above zero.
        tabViewAnimator.animateTo(panelMode, isShown() && getMeasuredWidth() > 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A widget that is fully transparent or not visible returns false, so none of its children
        // get touches.
        if (getAlpha() == 0 || getVisibility() != VISIBLE) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void addListener(UploadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearFileItems() {
        fileItems.clear();
        refreshItems();
    }

    public List<UploadFileItem> getFileItems() {
        return fileItems;
    }

    public View getLayout() {
        return itemLayout;
    }

    public int getLimit() {
        return limit;
    }

    public String getPanelType() {
        return panelType;
    }

    public UploadLayoutAnimator getTabViewAnimator() {
        return tabViewAnimator;
    }

    public int getVisibleItemViewCount() {
        int count = 0;
        for (WelleVex2UploadItemView itemView : itemViews) {
            if (itemView.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    /**
     * True as soon as any bound item reports isEnabled false; empty slots are skipped.
     */
    public boolean hasPendingUpload() {
        for (int i = 0; i < itemViews.size(); i++) {
            WelleVex2UploadItemView itemView = itemViews.get(i);
            if (itemView != null && itemView.getFileItem() != null && !itemView.getFileItem().isEnabled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleAction(int id, Map<Object, Object> args, Map<Object, Object> data) {
        // Action 22 is handled here and always returns true without reaching the observer. When
        // the given item's source is "ow", every other bound item with source "ow" is set to "ai"
        // and its type list is re-checked, and a toast appears if any item changed. Items with
        // other sources change nothing.
        if (id == 22) {
            UploadFileItem fileItem = MapLookup.getTypedValue(args, SequentialIds.firstId, UploadFileItem.class, null);
            if (fileItem != null && "ow".equals(fileItem.getSource())) {
                boolean isChanged = false;
                // Only one item may keep the "ow" reference type; switch the others to "ai"
                for (WelleVex2UploadItemView itemView : itemViews) {
                    if (itemView.getFileItem() != null && itemView.getFileItem() != fileItem && "ow".equals(itemView.getFileItem().getSource())) {
                        isChanged = true;
                        itemView.getFileItem().setSource("ai");
                        itemView.getReferTypeLayout().setCheckedItem(itemView.getFileItem());
                    }
                }
                if (isChanged) {
                    ViewUtilsKt.showExtendedToast("其它参考图已自动切换为智能参考");
                }
            }
            return true;
        }

        // Every other id goes to the observer; with no observer the action counts as not handled.
        return observer != null && observer.handleAction(id, args, data);
    }

    public UploadFileItem getFileItemAt(int position) {
        // An out-of-range index gives null, which lets refreshItems clear the slots that lie past
        // the end of the list.
        if (position < 0 || position >= fileItems.size()) {
            return null;
        }
        return fileItems.get(position);
    }

    public List<UploadFileItem> getFileItemsByType(int pageIndex) {
        List<UploadFileItem> list = new ArrayList<>();
        for (UploadFileItem item : fileItems) {
            if (item.getPageIndex() == pageIndex) {
                list.add(item);
            }
        }
        return list;
    }

    protected void refreshItems() {
        // After this line fileItems is a subList view of the old list, so later add and remove
        // calls act on that view.
        if (fileItems.size() > limit) {
            fileItems = fileItems.subList(0, limit);
        }
        int count = fileItems.size();
        int i = 0;
        for (UploadFileItem fileItem : fileItems) {
            // Only the first item is marked retryable and not cancelled; every later item gets the
            // opposite flags.
            if (i == 0) {
                fileItem.setRetryable(true);
                fileItem.setCancelled(false);
            } else {
                fileItem.setRetryable(false);
                fileItem.setCancelled(true);
            }
            i++;
        }
        for (int j = 0; j < itemViews.size(); j++) {
            itemViews.get(j).setFileItem(getFileItemAt(j), j);
            // A slot is hidden when it lies beyond the first empty slot (and is not slot 0 or 1),
            // or when its index reaches limit. Example: limit 6 and 1 item show slots 0 and 1 and
            // hide slot 2 and up. Limit 2 and 0 items show slots 0 and 1. Hidden slots are GONE,
            // except when limit is 1; then slot 1 turns INVISIBLE and keeps its space.
            itemViews.get(j).setVisibility(j > count && j > 1 || j >= limit ? limit > 1 ? View.GONE : View.INVISIBLE : View.VISIBLE);
        }
        int size = fileItems.size();
        int imageCount = getFileItemsByType(3).size();
        // The animator is asked to move only when the item count or the status-3 count changed
        // since the last refresh.
        if (lastFileCount != size || lastImageCount != imageCount) {
            updateAnimatorState();
        }
        for (UploadListener listener : listeners) {
            listener.onStart();
            if (lastFileCount != size) {
                listener.onProgress(size);
            }
        }
        // The bus event is dispatched once per change, whatever the number of listeners.
        if (lastFileCount != size) {
            EventMessage message = new EventMessage();
            message.setType(panelType);
            HashMap<String, Object> params = new HashMap<>();
            params.put("method", 1);
            params.put("showCount", size);
            params.put("welleVexOpenParams", WelleVexHelper.getSubPanel(observer));
            message.setData(params);
            EventBus.INSTANCE.dispatch("uploadFileDateChanged", message);
        }
        // The counts are saved after the checks, so the next refresh compares against this one.
        lastFileCount = size;
        lastImageCount = imageCount;
    }

    public void applyModelLimit(String str) {
        int i = 0;
        // The model's max picture number is parsed with 0 as the default. Zero, or no model found,
        // falls back to 6 for "midjourney" and 2 for any other id.
        ModelInfo model = AgentRegistry.INSTANCE.findAgent(str);
        String name = "";
        if (model != null) {
            i = ViewUtilsKt.toInt(model.getMaxPicNum(), 0);
            if (model.getName() != null) {
                name = model.getName();
            }
        }
        if (i == 0) {
            i = "midjourney".equals(str) ? 6 : 2;
        }
        // The toast only warns that items will be cut; the cut itself happens in refreshItems,
        // through setLimit.
        if (getFileItems().size() > i) {
            ViewUtilsKt.showExtendedToast(name + "仅支持" + i + "张参考图，已自动删减");
        }
        setLimit(i);
        // Every slot gets the style options of the same agent, whether or not it holds an item.
        for (WelleVex2UploadItemView itemView : itemViews) {
            itemView.setReferTypeList(AgentRegistry.INSTANCE.getStyleOptions(str));
        }
    }

    public void updateFileItems(List<UploadFileItem> list, boolean replace) {
        if (replace) {
            fileItems.clear();
        }

        if (list != null) {
            fileItems.addAll(list);
        }

        // The refresh runs first, so items past the limit are dropped before any upload starts.
        refreshItems();

        // An upload is started for every item left in the list, including items kept from earlier
        // calls when replace is false.
        for (UploadFileItem item : fileItems) {
            UploadManager.getInstance().upload(item, false, uploadCallback);
        }
    }

    @Override
    public void onEvent(@NonNull String eventName, @Nullable Object param) {
        // The only event registered is the theme change, but the name is still checked before the
        // refresh.
        if (String.valueOf(NotificationDef.N_THEME_CHANGE).equals(eventName)) {
            refreshTheme();
        }
    }

    public void refreshTheme() {
        for (WelleVex2UploadItemView itemView : itemViews) {
            itemView.applyTheme();
        }
    }

    /**
     * Same lookup as applyModelLimit, but against the video model registry. The fallback is 1 for
     * "wan25" and 2 otherwise, and the slots' type lists are left unchanged.
     */
    public void applyVideoModelLimit(String modelId) {
        int maxPic;
        ModelInfo model = MivoViaModelRegistry.INSTANCE.findModel(modelId);
        if (model != null) {
            maxPic = ViewUtilsKt.toInt(model.getMaxPicNum(), 0);
        } else {
            maxPic = 0;
        }
        if (maxPic == 0) {
            maxPic = "wan25".equals(modelId) ? 1 : 2;
        }
        // The toast shows only when the limit drops to one and more than one item is held;
        // refreshItems then keeps only the first.
        if (maxPic == 1 && getFileItems().size() > 1) {
            ViewUtilsKt.showToast20("当前模型仅支持首帧生视频");
        }
        setLimit(maxPic);
    }

    /**
     * Maximum number of items; it starts at 2. refreshItems uses it both to cut fileItems and to
     * decide which slots are shown.
     */
    private int limit = 2;

    public void setLimit(int i) {
        // Setting the limit it already has does nothing, so neither the refresh nor the animator
        // runs.
        if (limit != i) {
            limit = i;
            refreshItems();
            updateAnimatorState();
        }
    }

    public void setObserver(ActionHandler handler) {
        observer = handler;
    }

    public void setRefImgPublic(boolean visible) {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setRefImgPublic(visible);
        }
    }

    public void setReplaceMask(boolean visible) {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setShowReplaceMask(visible);
        }
    }

    public void setTabViewAnimator(UploadLayoutAnimator animator) {
        tabViewAnimator = animator;
    }

    /**
     * The status is stored in the item's page index, so getFileItemsByType(3) counts items whose
     * last status was 3. Statuses: 3 start and finish, 1 progress, 2 failure (result is the error
     * code).
     */
    protected void onUploadStatusChanged(UploadFileItem fileItem, int status, Object result) {
        // The status is stored in the item before the refresh, so the status-3 count in
        // refreshItems already includes this change.
        fileItem.setPageIndex(status);
        // Progress is read only from an Integer result with status 1; everything else gives -1.
        int progress = status == 1 && result instanceof Integer ? (Integer) result : -1;
        if (status == 1 && result instanceof Integer) {
            fileItem.setPageCount(progress);
        }
        refreshItems();
        Iterator<UploadListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onResult(fileItem, status, result);
        }

        // Only status 3 sends this event, so its progress value is always -1.
        if (status == 3) {
            EventMessage message = new EventMessage();
            message.setType(panelType);
            HashMap<String, Object> params = new HashMap<>();
            params.put("method", 2);
            params.put("item", fileItem);
            params.put("uploadStatus", status);
            params.put("progress", progress);
            params.put("fileItemSize", fileItems.size());
            params.put("welleVexOpenParams", WelleVexHelper.getSubPanel(observer));
            message.setData(params);
            EventBus.INSTANCE.dispatch("uploadFileDateChanged", message);
        }
    }

    public void setPanelMode(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        panelMode = mode;
        // Unlike updateAnimatorState, this checks for a missing animator and does not require a
        // measured width.
        if (tabViewAnimator != null) {
            tabViewAnimator.animateTo(mode, isShown());
        }
    }

    public void setLayoutClickable(boolean clickable) {
        View layoutRef = itemLayout;
        if (clickable) {
            // A click on the layout outside the slots is handled as action 2 on slot 0; the click
            // listener is debounced.
            layoutRef.setOnClickListener(new DebouncedClickListenerBase(true) {
                @Override
                public void onDebouncedClick(View v) {
                    handleItemAction(itemViews.get(0), 2);
                }
            });
        } else {
            layoutRef.setOnClickListener(null);
        }
        layoutRef.setClickable(clickable);
    }

    /**
     * onStart and onFinish both report status 3 with -1. Progress reports status 1 with the
     * percentage, and failure reports status 2 with the error code.
     */
    private UploadStateListener uploadCallback = new UploadStateListener() {
        @Override
        public void onStart(UploadFileItem param, Map<String, String> args) {
            onUploadStatusChanged(param, 3, -1);
        }

        @Override
        public void onFinish(UploadFileItem param) {
            onUploadStatusChanged(param, 3, -1);
        }

        @Override
        public void onCancel(UploadFileItem item) {
            // A cancelled item is removed and the row refreshed without calling onResult on any
            // listener.
            fileItems.remove(item);
            refreshItems();
        }

        @Override
        public void onFailure(UploadFileItem param, String code, String msg, Map<String, String> extra) {
            // The current toast is dismissed so the new one shows at once. Code "80013" picks the
            // unsupported-format message; every other code picks the generic failure message.
            ToastManager.getInstance().dismiss();
            String str = "80013".equals(code) ? "图片格式不支持" : "图片导入失败";
            ViewUtilsKt.showExtendedToast(str);
            onUploadStatusChanged(param, 2, code);
        }

        @Override
        public void onProgress(UploadFileItem param, int progress) {
            onUploadStatusChanged(param, 1, progress);
        }
    };

}
