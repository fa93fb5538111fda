/*
 * A bottom-anchored dialog that offers three navigation entries (left, center, right) built from
 * CMS guidance widgets and adds the ones the user selects. loadData fetches the widgets, fills one
 * item list per slot, shows the titles at once and counts the icons that still have to load.
 * onIconUpdate counts each arriving icon, and when the counts match it binds the icons and calls
 * tryShow. The dialog is shown only if the UploadLogger allows it and no slot ended up without an
 * icon. Slot index i links widgets, itemGroups, itemViews and selectedFlags, which toggleItem,
 * refreshSelection and onClick all share.
 */
package com.alrivik.feature.navigation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.sdk.cms.ut.CMSStatHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.homepage.SelneTixKeys;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.cms.CmsNavigationConverter;
import com.alrivik.feature.navigation.cms.data.CmsNaviGuidanceWidget;
import com.alrivik.feature.navigation.cms.model.NaviGuidanceManager;
import com.alrivik.feature.navigation.model.NaviIconCache;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.msg.MessageDef;

import appcontext.AppContextHolder;
import guidance.UploadLogger;
import messaging.MessageBus;
import guidance.CmsGuidanceData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NaviGuidanceDialog extends ProDialog implements View.OnClickListener, NaviIconCache.IconUpdateListener {
    private final NavigationController navigationController;
    /**
     * Decides whether the guidance may be shown, checks whether an item is already added, and
     * performs the folder or single-site add.
     */
    private final UploadLogger guidanceManager;

    private NaviGuidanceItemView leftView;
    private NaviGuidanceItemView centerView;
    private NaviGuidanceItemView rightView;

    /**
     * Assigned by loadData and sorted there; entries 0, 1 and 2 feed the left, center and right
     * slots, and the selection limit is read from entry 0.
     */
    private List<CmsNaviGuidanceWidget> widgets;

    //用于组合Navi
    private final List<WidgetInfo> leftItems = new ArrayList<>();
    /**
     * Together with leftItems, each list holds the sites of one slot, is cleared on every loadData
     * and is filled by CmsNavigationConverter.fillGuidanceItems.
     */
    private final List<WidgetInfo> centerItems = new ArrayList<>();
    private final List<WidgetInfo> rightItems = new ArrayList<>();

    //需要加载的图标个数
    private int pendingIconCount = 0;
    //已加载的图标个数
    private int loadedIconCount = 0;

    //每个Navi对应的子项
    private final List<List<WidgetInfo>> itemGroups = new ArrayList<>();

    //子布局
    private final List<NaviGuidanceItemView> itemViews = new ArrayList<>();

    //选中项
    private final int[] selectedFlags = new int[3];

    //弹窗是否需要显示,图标缺失的时候不显示
    private boolean iconMissing = false;

    /**
     * The content view must be set before initView, because initView looks up its child views with
     * findViewById.
     */
    public NaviGuidanceDialog(Context context, NavigationController navigationController, UploadLogger guidanceManager) {
        super(context, R.style.dialog_theme);
        this.navigationController = navigationController;
        this.guidanceManager = guidanceManager;

        setContentView(R.layout.dialog_navi_guidance);
        initView();
        initWindow();
    }

    /**
     * Picks the background for night or day mode, styles the two buttons and registers this dialog
     * as click listener for the buttons and the three slots.
     */
    private void initView() {
        ImageView guidanceBg = findViewById(R.id.bg_imageView);
        if (ResourceUtil.isNightMode()) {
            guidanceBg.setImageResource(R.drawable.bg_dialog_guidance_dark);
        } else {
            guidanceBg.setImageResource(R.drawable.bg_dialog_guidance);
        }

        ImageView iconImageView = findViewById(R.id.icon_imageView);
        iconImageView.setImageDrawable(ResourceUtil.getDrawable("icon_navi_guidance_dialog.png"));

        TextView tips = findViewById(R.id.tips);
        tips.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tips.setBackground(ResourceUtil.getDrawable("dialog_navi_guidance_tips_bg.png"));

        TextView discoverMoreTextView = findViewById(R.id.discover_more_textView);
        discoverMoreTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        RoundRectDrawable drawable = new RoundRectDrawable(ResourceUtil.convertDipToPixels(15), ResourceUtil.getColor("default_button_gray"));
        discoverMoreTextView.setBackground(drawable);
        discoverMoreTextView.setOnClickListener(this);

        TextView addNavi = findViewById(R.id.add_navi);
        addNavi.setTextColor(ResourceUtil.getColor("default_button_purpleblue"));
        RoundRectDrawable drawable1 = new RoundRectDrawable(ResourceUtil.convertDipToPixels(12), ResourceUtil.getColor("login_get_idcode_bg_color"));
        addNavi.setBackground(drawable1);
        addNavi.setOnClickListener(this);

        leftView = findViewById(R.id.left_View);
        centerView = findViewById(R.id.center_View);
        rightView = findViewById(R.id.right_View);

        leftView.setOnClickListener(this);
        centerView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        // Insertion order makes itemViews index i match selectedFlags[i] and widgets.get(i).
        itemViews.add(leftView);
        itemViews.add(centerView);
        itemViews.add(rightView);

        //默认选中第一项
        selectedFlags[0] = 1;
        // Runs after the three slot views are assigned, because refreshSelection dereferences
        // them.
        refreshSelection();
    }

    private void initWindow() {
        final Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_pushpop);
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.dimAmount = 0.65F;
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(localLayoutParams);
        // A touch outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Both conditions must hold: the manager must allow guidance, and no bindItem call since the
     * last loadData may have flagged a missing icon.
     */
    private void tryShow() {
        //收集图标完成
        if (guidanceManager.canShowGuidance() && !iconMissing) {
            show();
            guidanceManager.onGuidanceShown();

            // Gravity is applied to the window attributes again after show().
            Window window = getWindow();
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(localLayoutParams);

            // Reports the display to CMS stats, then records an exposure carrying the channel
            // value.
            CMSStatHelper.statDisplay("cms_home_navigation_guidance", null);

            HashMap<String, String> arg = new HashMap<>();
            arg.put("ch", SoftInfo.getCh());
            StatAgent.exposure(SelneTixKeys.NAVI_GUIDANCE_DISPLAY, arg);
        }
    }

    /**
     * Records which widget lacked an icon by sending its title, type and selectType as a custom
     * stat.
     */
    private void statIconMissing(CmsNaviGuidanceWidget widget) {
        HashMap<String, String> arg = new HashMap<>();
        arg.put("title", widget.getTitle());
        arg.put("type", widget.getType() + "");
        arg.put("selectType", widget.selectType + "");
        StatAgent.customStat(19999, SelneTixKeys.NAVI_GUIDANCE_ICON_MISSING, arg);
    }


    /**
     * Binding needs all three widgets; it can set iconMissing, so it must run before tryShow reads
     * that flag.
     */
    private void refreshItems() {
        if (null == widgets || widgets.size() < 3) return;

        bindItem(leftView, leftItems, widgets.get(0));
        bindItem(centerView, centerItems, widgets.get(1));
        bindItem(rightView, rightItems, widgets.get(2));
    }

    /**
     * @param position 选中的位置
     */
    private void toggleItem(int position) {
        // Tapping a selected slot clears it; tapping an unselected slot adds it within a limit
        // read from widget 0, where 0 counts as 1.
        if (widgets == null || widgets.isEmpty()) return;
        if (selectedFlags[position] == 1) {//再按一次取消
            selectedFlags[position] = 0;
            refreshSelection();
        } else {
            int selectLimit = widgets.get(0).selectLimit;
            if (selectLimit == 0) selectLimit = 1;
            // With a limit of 1 the slots act as radio buttons: flags {1,0,0} followed by a tap on
            // slot 2 give {0,0,1}.
            if (selectLimit == 1) {
                Arrays.fill(selectedFlags, 0);
                selectedFlags[position] = 1;
                refreshSelection();
            } else if (selectedNumber() < selectLimit) {//不能超过规定的选择上限
                selectedFlags[position] = 1;
                refreshSelection();
            }
        }

        //统计
        if (widgets.size() < 3) return;

        int type = widgets.get(position).type;
        String title = widgets.get(position).getTitle();

        HashMap<String, String> arg = new HashMap<>();
        if (type == 0) {
            arg.put("navi_singe", title);
        } else {
            arg.put("navi_file", title);
        }
        StatAgent.clickWithParams(SelneTixKeys.NAVI_GUIDANCE_ITEM_CLICK, arg);

    }

    /**
     * Does nothing when the slot has no items or no widget, and it ignores widget types other than
     * 0 and 1.
     */
    private void bindItem(NaviGuidanceItemView view, List<WidgetInfo> data, CmsNaviGuidanceWidget widget) {
        if (data == null || data.isEmpty() || widget == null) return;
        int type = widget.type;
        if (type == 0) {//单个网址
            // A single-site slot shows the icon of its first item; a null icon flags the dialog so
            // that it is not shown.
            Drawable naviIcon = getItemIcon(data.get(0));

            if (naviIcon != null) {
                view.setImageIcon(naviIcon);
            } else {
                iconMissing = true;
                statIconMissing(widget);
            }

        } else if (type == 1) {//文件夹网址
            Drawable[] icons = null;
            try {
                List<Drawable> list = new ArrayList<>();
                // A folder slot gathers the non-null icons of all its items; it counts as missing
                // only if none of them resolves.
                for (WidgetInfo widgetInfo : data) {
                    if (getItemIcon(widgetInfo) != null) {
                        list.add(getItemIcon(widgetInfo));
                    }
                }

                icons = list.toArray(new Drawable[list.size()]);
            } catch (Exception e) {
            }


            if (icons != null && icons.length > 0) {
                view.setFolderIcons(icons);
            } else {
                iconMissing = true;
                statIconMissing(widget);
            }
        }
    }

    /**
     * Counts the slots whose flag equals 1.
     */
    private int selectedNumber() {
        int selectedNumber = 0;
        for (int selectedFlag : selectedFlags) {
            if (selectedFlag == 1) {
                selectedNumber++;
            }
        }
        return selectedNumber;
    }

    /**
     * Clears all three highlights first and then highlights each slot flagged 1, so the views
     * always mirror selectedFlags.
     */
    private void refreshSelection() {
        leftView.setSelectedItem(false);
        centerView.setSelectedItem(false);
        rightView.setSelectedItem(false);

        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i] == 1) {
                itemViews.get(i).setSelectedItem(true);
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Dispatches on the view id: the discover button, the add button or one of the three
        // slots.
        int id = v.getId();
        if (id == R.id.discover_more_textView) {
            // Asks for the navigation page to be opened through the message bus, then closes the
            // dialog.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PLUSNAVI);
            dismiss();
            StatAgent.click(SelneTixKeys.NAVI_GUIDANCE_DISCOVER_MORE);
        } else if (id == R.id.add_navi) {
            try {
                if (null == widgets) return;
                // Walks the selected slots in order; dismiss() does not leave the loop, so later
                // selected slots are still added, while any return ends the click with the dialog
                // still open.
                for (int i = 0; i < selectedFlags.length; i++) {
                    if (selectedFlags[i] == 1) {
                        CmsNaviGuidanceWidget widget = widgets.get(i);
                        List<WidgetInfo> dataList = itemGroups.get(i);

                        //选择次数统计
                        String naviName = widget.getTitle();
                        HashMap<String, String> arg = new HashMap<>();
                        arg.put("add_navi_name", naviName);
                        StatAgent.clickWithParams(SelneTixKeys.NAVI_GUIDANCE_ADD, arg);

                        //文件夹
                        if (widget.type == 1) {
                            // Only one folder widget is allowed, so a folder slot is refused if
                            // the controller already has one.
                            if (navigationController.hasFolderWidget()) {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_only_one_folder), Toast.LENGTH_LONG);
                                return;
                            }

                            //过滤已经添加过的对象
                            Iterator<WidgetInfo> iterator = dataList.iterator();
                            while (iterator.hasNext()) {
                                WidgetInfo info = iterator.next();
                                if (guidanceManager.isAdded(info)) {
                                    iterator.remove();
                                }
                            }

                            //全删掉了
                            if (dataList.isEmpty()) {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_already_add_page), Toast.LENGTH_LONG);
                                return;
                            }

                            // The folder is added with the widget title and with the tip name of
                            // its first remaining site.
                            guidanceManager.addFolder(dataList, widget.getTitle(), dataList.get(0).getTipName());
                            dismiss();
                            //单个网址
                        } else if (widget.type == 0) {
                            // A single-site slot uses its first item and is refused if that item
                            // was added before.
                            WidgetInfo info = dataList.get(0);
                            if (guidanceManager.isAdded(info)) {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_already_add_page), Toast.LENGTH_LONG);
                                return;
                            }
                            info.setShowGuidance(true);
                            guidanceManager.addWidget(info);
                            dismiss();
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.left_View) {
            toggleItem(0);
        } else if (id == R.id.center_View) {
            toggleItem(1);
        } else if (id == R.id.right_View) {
            toggleItem(2);
        }
    }

    /**
     * Ignores the key and path; each callback counts as one loaded icon, and only the callback
     * that makes the count equal to pendingIconCount binds the icons and tries to show the dialog.
     */
    @Override
    public void onIconUpdate(String iconKey, String iconPath) {
        loadedIconCount++;
        if (loadedIconCount == pendingIconCount) {
            refreshItems();
            tryShow();
        }
    }

    protected Drawable getItemIcon(WidgetInfo data) {
        Drawable naviIcon;
        // Function URLs that have no user custom icon get their icon from the function-icon
        // lookup.
        if (data.getUrl() != null && data.getUrl().startsWith("ext:navifunc:") &&
                data.getUserCustomIconName() == null) {
            naviIcon = NaviIconCache.getInstance().getNaviFuncIcon(data.getUrl());
        } else {
            String extIconKey;
            // Otherwise a non-empty hardcoded icon name serves as the extension key, else a key
            // derived from the URL, and the cache resolves the icon from the icon names, that key
            // and the custom name.
            if (TextUtils.isEmpty(data.getHardcodeIconName())) {
                extIconKey = NaviIconCache.getExtIconKey(data.getUrl());
            } else {
                extIconKey = data.getHardcodeIconName();
            }
            naviIcon = NaviIconCache.getInstance().getIcon(AppContextHolder.getAppContext(), data.getIconName(), data.getBackupIconName(), extIconKey, data.getUserCustomIconName(), data);
        }

        return naviIcon;
    }

    /**
     * Fewer than three widgets, or no data at all, ends loading without touching the slot lists.
     */
    public void loadData() {
        try {
            iconMissing = false;

            CmsGuidanceData data = NaviGuidanceManager.getInstance().getGuidanceWidget();
            if (null == data) {
                return;
            }

            widgets = data.getGuidanceWidgets();
            if (widgets == null || widgets.isEmpty()) return;
            if (widgets.size() < 3) return;

            // Sorting happens before slots are assigned, so the comparator decides which widget
            // lands left, center or right.
            Collections.sort(widgets, new AnimatorSequence());

            leftItems.clear();
            centerItems.clear();
            rightItems.clear();

            // The counters and lists are reset so that a reload starts a fresh icon countdown.
            itemGroups.clear();
            loadedIconCount = 0;

            // Each call fills its slot list, registers this dialog for icon updates and returns
            // how many icons are still loading; the three results are summed as the countdown
            // target.
            int pendingIconCount1 = CmsNavigationConverter.fillGuidanceItems(leftItems, data, widgets.get(0), this);
            int pendingIconCount2 = CmsNavigationConverter.fillGuidanceItems(centerItems, data, widgets.get(1), this);
            int pendingIconCount3 = CmsNavigationConverter.fillGuidanceItems(rightItems, data, widgets.get(2), this);

            pendingIconCount = pendingIconCount1 + pendingIconCount2 + pendingIconCount3;

            //添加渲染顺序
            itemGroups.add(leftItems);
            itemGroups.add(centerItems);
            itemGroups.add(rightItems);

            //文案先显示,图标动态更新
            if (widgets.get(0).type == 0) {//单个网址
                if (!leftItems.isEmpty()) {
                    leftView.setNaviName(leftItems.get(0).getDisplayTitle());
                }
            } else {
                leftView.setNaviName(widgets.get(0).getTitle());
            }

            if (widgets.get(1).type == 0) {//单个网址
                if (!centerItems.isEmpty()) {
                    centerView.setNaviName(centerItems.get(0).getDisplayTitle());
                }
            } else {
                centerView.setNaviName(widgets.get(1).getTitle());
            }

            if (widgets.get(2).type == 0) {//单个网址
                if (!rightItems.isEmpty()) {
                    rightView.setNaviName(rightItems.get(0).getDisplayTitle());
                }
            } else {
                rightView.setNaviName(widgets.get(2).getTitle());
            }

            // If no icon is pending, onIconUpdate will not fire for this load, so binding and
            // showing happen here at once.
            if (pendingIconCount == 0) {
                refreshItems();
                tryShow();
            }

        } catch (Exception e) {
        }
    }

}
