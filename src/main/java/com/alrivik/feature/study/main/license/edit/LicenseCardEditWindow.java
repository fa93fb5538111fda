/*
 * Runs the edit screen for scanned license and card pages: the constructor builds a title bar with
 * a page counter, a page RecyclerView, a bottom panel where a filter picker and a typeset
 * (page-layout) picker take turns, a toolbar with a finish button, and two loading overlays. It
 * then reacts to view-model events. Page clicks become flat page indexes, typeset changes rewrite
 * the session mode and refresh the adapter, and loading events show or hide the overlays. The edit
 * session and selected pages live in the view model, which this window reads and writes from its
 * handlers. Finish reports an export stat, then either asks for login or goes on to member export
 * or the purchase page.
 */
package com.alrivik.feature.study.main.license.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.certificate.adapter.LicenseEditAdapter;
import com.alrivik.feature.study.main.certificate.view.PopLabelView;
import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.license.view.LicenseFilterSelectView;
import com.alrivik.feature.study.main.license.view.TypesetView;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.MembershipHelper;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import certificate.stats.CertificateStats;
import executor.ExecutorHolder;
import login.LoginManager;
import messaging.MessageBus;
import app.camera.contract.ExtendedPageInfo;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also supplies a fixed page name and spm for tracking through ExtendedPageInfo.
 */
public class LicenseCardEditWindow extends AbsWindow implements ExtendedPageInfo {

    private Context context;
    private RecyclerView recyclerView;
    private LicenseEditAdapter editAdapter;
    private TextView pageIndexText;
    /**
     * Page total shown after the slash in the title, recomputed by refreshPageIndex.
     */
    private int pageCount;
    private LicenseCardEditToolBar toolBar;
    private LicenseFilterSelectView filterSelectView;
    private TypesetView typesetView;
    private LicenseCardEditViewModel viewModel;
    /**
     * One-shot typeset tip; nulled whenever it is dismissed, so a null here means no tip is on
     * screen.
     */
    private PopLabelView popLabelView;
    private LicenseCardEditController.EntryData entryData;
    /**
     * Set once in onLayout after the tip has been aligned. Once set, onLicenseChanged will not
     * create the tip again.
     */
    private boolean labelPositioned;
    /**
     * Guards the VIP guide exposure stat so it is reported at most once per window.
     */
    private boolean vipGuideShown;
    private ImageView finishButton;
    /**
     * Used for loading codes 1 and 2; exportLoadingView serves codes 3 and 4.
     */
    private CameraLoadingView loadingView;
    private CameraLoadingView exportLoadingView;

    /**
     * Turns a clicked row and column into a flat page index, using a column count taken from the
     * session mode. A click from outside the list only fires the select event. A list click on an
     * unselected page makes it the sole selection. A click on the page that is already selected
     * fires the select event instead.
     */
    private   void    onPageClick(final LicenseCardEditViewModel.LicenseCardPageElement pageClick) {
        if (viewModel.getEditSession() == null) {
            return;
        }
        // Any mode not listed below, such as a single-page mode, keeps one column.
        int columnCount = 1;
        String pageSet = viewModel.getEditSession().getMode();
        switch (pageSet) {
            case "double":
            case "horizon":
                columnCount = 2;
                break;
            case "triple":
                columnCount = 3;
                break;
            case "quadruple":
            case "doubledouble":
                columnCount = 4;
                break;
            case "doubletriple":
                columnCount = 6;
                break;
            case "doublequadruple":
                columnCount = 8;
                break;
        }
        // Example: mode "doubletriple" gives 6 columns, so row 2, column 3 gives index 3 + 2 * 6 =
        // 15.
        final int index = pageClick.column + pageClick.row * columnCount;
        if (pageClick.fromExternal) {
            viewModel.getSelectPageEvent().setValue(index);
        } else {   //click on Recyclerview
            List<Integer> indexList = viewModel.getSelectedPages();
            // A null or empty selection, or one without this index, counts as a first click on
            // this page.
            if (indexList == null || indexList.isEmpty() || !indexList.contains(index)) {
                viewModel.setSelectedPages(Collections.singletonList(index));
                if (indexList != null && !indexList.isEmpty()) {
                    // Adapter items are rows, so the old selection's row is found by integer
                    // division. Old index 7 with 4 columns is row 1, and that row is redrawn to
                    // clear its highlight.
                    int oldRow = indexList.get(0) / columnCount;
                    // Same-row cases are skipped here because the clicked row is always redrawn
                    // below.
                    if (oldRow != pageClick.row) {
                        editAdapter.notifyItemChanged(oldRow);
                    }
                }
            } else {
                viewModel.getSelectPageEvent().setValue(index);
            }
            // Runs for both list branches, so the clicked row always shows the new state.
            editAdapter.notifyItemChanged(pageClick.row);
        }
        if (viewModel.getEditSession() != null) {
            LicenseEditTracker.reportPageSelect(viewModel.getEditSession().getExtras());
        }

    }

    /**
     * A null value is ignored. True shows the typeset picker and hides the filter picker; false
     * does the reverse. INVISIBLE keeps both in the layout.
     */
    private   void    onTypesetVisibleChanged(final Boolean visible) {
        if (visible == null) {
            return;
        }
        typesetView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        filterSelectView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        // Switching panels removes the typeset tip so it is not left pointing at a hidden control.
        if (popLabelView != null) {
            popLabelView.dismiss();
            popLabelView = null;
        }
        if (viewModel.getEditSession() != null) {
            LicenseEditTracker.reportTypesetSwitch(viewModel.getEditSession().getExtras());
        }

    }

    /**
     * Rebinds the current session to the typeset view and the adapter. It then hides loading code
     * 1 once the adapter's refresh task finishes, and resets the page counter.
     */
    private   void    onLicenseChanged(final Boolean changed) {
        typesetView.bindSession(viewModel.getEditSession());
        editAdapter.setSession(viewModel.getEditSession());
        editAdapter.getRefreshTask().addListener(new Runnable() {
                    @Override
                   public void run() {
                                               viewModel.getLoadingEvent().setValue(new Pair<>(1, false));
                       }
                   }
                , ExecutorHolder.getExecutor());
        refreshPageIndex();

        // The rebinding and refresh above run even for a null session; only the typeset and tip
        // steps below need one.
        LicenseEditSession session = viewModel.getEditSession();
        if (session == null) {
            return;
        }
        boolean supportTypeSet = CardRegistry.isTypesetEnabled(session.getLicense());
        toolBar.setTypesetEnabled(supportTypeSet);
        // The tip appears only if the license supports typesetting, it was not positioned before,
        // and the persisted flag is unset. The flag is written first, so the tip shows at most
        // once across launches.
        if (supportTypeSet && !labelPositioned && !SettingFlags.getBoolean("has_license_show_tips", false)) {
            SettingFlags.putBoolean("has_license_show_tips", true);
            popLabelView = new PopLabelView(getContext());
            popLabelView.setLabelText(ResourceUtil.getString(R.string.license_edit_typeset_tip));
            popLabelView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams labelLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            labelLP.gravity = Gravity.BOTTOM;
            // A temporary spot 54dp from the bottom; onLayout later aligns the label to the
            // toolbar's typeset control.
            labelLP.bottomMargin = DimenUtil.dpToPx(54);
            getLayerContainer().addView(popLabelView, labelLP);
            popLabelView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                       public boolean onTouch(final View v, final MotionEvent event) {
                                                   if (popLabelView != null) {
                                    popLabelView.dismiss();
                                    popLabelView = null;
                                }
                                return true;
                           }
                       }
                    );
        }
        LicenseEditTracker.reportEditPageShow(viewModel.getEditSession().getExtras());

    }

    /**
     * Posts its work through ThreadManager with id 2. It clears the page selection, then trims
     * every visible page container that is a FrameLayout down to its first child.
     */
    private   void    onReset(final Object v) {
        ThreadManager.post(2, new Runnable() {
                    @Override
                   public void run() {
                                               viewModel.setSelectedPages(null);
                        if (recyclerView != null) {
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager != null) {
                                int childCount = layoutManager.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    View view = layoutManager.getChildAt(i);
                                    // keep only the first child of each page container
                                    if (view instanceof FrameLayout) {
                                        FrameLayout container = (FrameLayout) view;
                                        int count = container.getChildCount();
                                        // Example: a container with 3 children has children 1 and
                                        // 2 set to GONE, then removeViews(1, 2) removes both and
                                        // keeps index 0.
                                        if (count > 1) {
                                            for (int j = 1; j < count; j++) {
                                                container.getChildAt(j).setVisibility(GONE);
                                            }
                                            container.removeViews(1, count - 1);
                                        }
                                    }
                                }
                            }
                        }
                       }
                   }
                );
    }

    /**
     * Acts only when the chosen mode differs from the session's current mode. Whether or not it
     * acts, the reset event fires afterwards.
     */
    private   void    onTypesetSelected(final String type) {
        if (viewModel.getEditSession() != null
                && !TextUtils.equals(viewModel.getEditSession().getMode(), type)) {//排版样式未改变不处理
            // Sending true here brings the filter panel back after a typeset choice.
            viewModel.getFilterVisibilityEvent().setValue(true);
            viewModel.getEditSession().setMode(type);
            // The mode must be set first because the page count depends on it.
            refreshPageIndex();
            if (editAdapter != null) {
                // Full-screen loading code 4 stays up until the adapter finishes re-laying the
                // pages, then the list returns to page 0.
                viewModel.getLoadingEvent().setValue(new Pair<>(4, true));
                editAdapter.getRefreshTask().addListener(new Runnable() {
                        public void run() {
                                                       viewModel.getLoadingEvent().setValue(new Pair<>(4, false));
                            recyclerView.smoothScrollToPosition(0);
                            viewModel.setCurrentIndex(0);
                           }
                       }
                    , ExecutorHolder.getExecutor());
            }
            LicenseEditTracker.reportPageSetChange(viewModel.getEditSession().getExtras(), type);
        }
        viewModel.getResetEvent().setValue(null);

    }

    /**
     * Blocks repeat taps for 1000 ms. The re-enable is posted before the session check, so the
     * button comes back even on the early return.
     */
    private   void    onFinishClick(final View t) {
        finishButton.setClickable(false);
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                finishButton.setClickable(true);
            }
        }, 1000);

        // 添加打点
        if (viewModel.getEditSession() == null) {
            return;
        }
        Map<String, String> extras = viewModel.getEditSession().getExtras();

        // Copies the session extras so the stat keys added below do not go into the session's own
        // map.
        Map<String, String> statParam = new HashMap<>();
        statParam.putAll(extras);
        statParam.put("page_set", viewModel.getEditSession() != null
                ? viewModel.getEditSession().getMode() : "default");
        // 登录状态(logged_in/loginless/logged_out)
        statParam.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));

        statParam.put("query_entry", entryData.queryEntry);
        // 版式是否相对默认版式修改
        statParam.put("if_change_setting", TextUtils.equals(
                LicenseCard.getDefaultPageSet(viewModel.getEditSession().getLicense()),
                viewModel.getEditSession().getMode()) ? "origin" : "changed");
        // The export stat takes its type from the first page, so the page list must not be empty
        // here.
        LicenseEditTracker.reportExport(viewModel.getEditSession().getPages().get(0).pageType, statParam);

        // Any login state other than UNLOGGED counts as logged in.
        boolean logged = CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED ? false : true;
        if (!logged) {
            // The login window message carries a list of three values, in order: false, the
            // account definition and "2".
            ArrayList<Object> params = new ArrayList<>();
            params.add(false);
            AccountDefine accountDefine = new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.SCAN_EXPORT, AccountDefine.BindSource.OTHERS);
            params.add(accountDefine);
            params.add("2");
            MessageBus.getInstance().postMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params);
            // A listener holding this window is registered so the flow can go on once login
            // completes.
            LoginManager.getInstance().addListener(new LicenseLoginListener(this));
        } else {
            openPurchasePageOrExport();
        }

    }

    /**
     * Builds the layout top to bottom: a 60dp title bar, a content area that takes the remaining
     * height, the bottom picker panel, then a 62dp toolbar. The loading overlays go on the layer
     * container above all of it. Observers are registered next to the views they drive.
     */
    public LicenseCardEditWindow(Context context, LicenseCardEditController.EntryData entryData, final LicenseCardEditViewModel viewModel) {
        super(context);
        setWindowGroup("camera");
        setWindowNickName("license_edit");
        this.context = context;
        this.viewModel = viewModel;
        this.entryData = entryData;
        // Empties the layer container so this window's own layout is the only content.
        getLayerContainer().removeAllViews();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        mStatusBarParam.setBackgroundColor(Color.parseColor("#F4F5FA"));
        setWindowStatusBarMode(0);
        setBackgroundColor(Color.parseColor("#F4F5FA"));
        getLayerContainer().addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The page-click observer is registered before editAdapter exists, and onPageClick uses
        // the adapter.
        viewModel.getPageClickEvent().observe(this::onPageClick);
        LinearLayout.LayoutParams lp;
        {

            ImageView backView = new ImageView(context);
            backView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));
            int padding = DimenUtil.dpToPx(4);
            backView.setPadding(padding, padding, padding, padding);
            backView.setImageDrawable(ResourceUtil.getDrawable("camera_paper_edit_back.png"));
            FrameLayout titleBar = new FrameLayout(context);
            FrameLayout.LayoutParams paramsLeft = new FrameLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
            paramsLeft.setMarginStart(DimenUtil.dpToPx(20));
            paramsLeft.gravity = Gravity.START | Gravity.CENTER;
            titleBar.addView(backView, paramsLeft);
            pageIndexText = new TextView(context);
            pageIndexText.setTypeface(Typeface.DEFAULT_BOLD);
            pageIndexText.setTextColor(Color.parseColor("#DB000000"));
            pageIndexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            FrameLayout.LayoutParams paramsTitle = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsTitle.gravity = Gravity.CENTER;
            titleBar.addView(pageIndexText, paramsTitle);
            int height = DimenUtil.dpToPx(60);
            linearLayout.addView(titleBar, lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            backView.setOnClickListener(new View.OnClickListener() {
                        @Override
                       public void onClick(final View v) {
                                                   // The back button leaves through the window's UI
                                                   // callbacks, passing false.
                                                   getUICallbacks().onWindowExitEvent(false);
                           }
                       }
                    );
        }
        FrameLayout content;
        {//content
            content = new FrameLayout(context);
            content.setBackgroundColor(Color.parseColor("#FFF4F5FA"));
            linearLayout.addView(content, lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            lp.weight = 1;
            // Must run after pageIndexText is created above, because refreshPageIndex writes to
            // it.
            refreshPageIndex();
        }
        {//recycler
            recyclerView = new RecyclerView(context);
            recyclerView.setHasFixedSize(true);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp1.bottomMargin = DimenUtil.dpToPx(14);
            lp1.weight = 1;
            content.addView(recyclerView, lp1);
            LicenseCardPageScrollListener listener = new LicenseCardPageScrollListener(this);
            // The scroll listener gets this window itself, and the adapter is bound to the same
            // view model.
            editAdapter = new LicenseEditAdapter(recyclerView, listener);
            editAdapter.bindViewModel(viewModel);
        }
        {
            FrameLayout frameLayout = new FrameLayout(context);
            linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            {
                // The VIP guide card appears only for a CMS item with a non-empty title and a
                // non-empty jump URL.
                CameraOperationCmsData.CameraOperationItem cameraOperationItem = CameraOperationHelper.fetchCameraOperationItem("cms_license_card_vip_guide");
                if (cameraOperationItem != null
                        && !TextUtils.isEmpty(cameraOperationItem.title)
                        && !TextUtils.isEmpty(cameraOperationItem.jumpUrl)
                ) {
                    CameraOperationLayout operationLayout = new CameraOperationLayout(context, cameraOperationItem.title, cameraOperationItem.jumpUrl);
                    FrameLayout.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(148));
                    layoutParams.setMarginStart(DimenUtil.dpToPx(12));
                    layoutParams.setMarginEnd(DimenUtil.dpToPx(12));
                    frameLayout.addView(operationLayout, layoutParams);
                    if (!vipGuideShown) {
                        vipGuideShown = true;
                        Map<String, String> statMap = new HashMap<>();
                        statMap.put("tab_type", CameraSubTabID.LICENSE_PHOTO.getTab());
                        statMap.put("sub_tab", CameraSubTabID.LICENSE_PHOTO.getSubTab());

                        ScanMemberInfo memberInfo = MemberManager.getInstance().getMemberInfo();
                        // member_status is added only when the member info, its user and the
                        // status are all present.
                        if (memberInfo != null && memberInfo.user != null && memberInfo.user.memberStatus != null) {
                            statMap.put("member_status", memberInfo.user.memberStatus);
                        }
                        // Both the exposure stat and the click stat are posted through
                        // ThreadManager with id 0, and they share the same stat map.
                        ThreadManager.post( 0, () -> {
                            LicenseEditTracker.reportVipGuideShow(statMap);
                        } );
                        operationLayout.setItemClickListener(view -> ThreadManager.post(0, () -> LicenseEditTracker.reportVipGuideClick(statMap)));
                    }
                }
            }
            {

                filterSelectView = new LicenseFilterSelectView(context);
                filterSelectView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));
                filterSelectView.setFilterChangeListener(new LicenseFilterSelectListener(this));
                viewModel.getApplyAllFilterSelected().observeForever(filterSelectView::setApplyAllFilterSelected);
                // The starting selection is the index of the configured paper image type in the
                // filter list.
                filterSelectView.setFilters(entryData.filterConfig.getFilters(), entryData.filterConfig.indexOfFilter(entryData.filterConfig.getPaperImageType()));
                // Selected filter ids from the view model are mapped back to list positions for
                // the picker.
                viewModel.getSelectedFilterIndex().observeForever(id -> {
                    filterSelectView.setSelectedFilter(entryData.filterConfig.indexOfFilter(id));
                });
            }
            {
                typesetView = new TypesetView(getContext());
                // Starts as GONE, so only the filter picker shows at first.
                typesetView.setVisibility(View.GONE);
                typesetView.setOnClickListener(new View.OnClickListener() {
                            @Override
                           public void onClick(final View v) {
                                // Each typeset option carries its mode string as the view tag.
                                String type = (String) v.getTag();
                                       onTypesetSelected(type);

                                   }
                               }
                        );
                FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(116));
                lp1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp1.setMarginStart(DimenUtil.dpToPx(12));
                lp1.setMarginEnd(DimenUtil.dpToPx(12));
                frameLayout.addView(typesetView, lp1);
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(116));
                lp2.setMarginStart(DimenUtil.dpToPx(12));
                lp2.setMarginEnd(DimenUtil.dpToPx(12));
                lp2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // Both pickers share the same 116dp bottom slot. The filter picker is added last,
                // so it draws on top.
                frameLayout.addView(filterSelectView, lp2);
                viewModel.getTypesetVisibleEvent().observe(this::onTypesetVisibleChanged);
                // The mapping is the reverse of onTypesetVisibleChanged: true shows the filter
                // picker here. Either way the reset event fires afterwards.
                viewModel.getTypesetSwitchEvent().observe(cms -> {
                    if (cms == null) {
                        return;
                    }
                    filterSelectView.setVisibility(cms ? View.VISIBLE : View.INVISIBLE);
                    typesetView.setVisibility(cms ? View.INVISIBLE : View.VISIBLE);
                    viewModel.getResetEvent().setValue(null);
                });
                viewModel.getLicenseChangedEvent().observe(this::onLicenseChanged);
                viewModel.getResetEvent().observe(this::onReset);
            }
        }
        //toolbar
        {
            // A row holding the toolbar, a weighted spacer that pushes the finish area to the end,
            // and a 72x50dp finish area.
            LinearLayout toolPanel = new LinearLayout(context);
            toolPanel.setOrientation(LinearLayout.HORIZONTAL);
            toolPanel.setGravity(Gravity.CENTER);
            int toolbarHeight = DimenUtil.dpToPx(62);
            linearLayout.addView(toolPanel, lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight));
            toolBar = new LicenseCardEditToolBar(context, viewModel);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(70));
            lp1.setMarginStart(DimenUtil.dpToPx(20));
            // The toolbar and the view model are both given the same adapter instance.
            toolBar.setLicenseAdapter(editAdapter);
            viewModel.bindAdapter(editAdapter);
            toolPanel.addView(toolBar, lp1);
            View cells = new View(getContext());
            toolPanel.addView(cells, lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
            lp.weight = 1;
            View nilView = new FrameLayout(getContext());
            {
                View shadow = new ImageView(getContext());//底部阴影
                shadow.setBackgroundResource(R.drawable.paper_edit_export_bottom_shadow_blue);
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(72), DimenUtil.dpToPx(40));
                lp2.gravity = Gravity.BOTTOM;
                lp2.topMargin = DimenUtil.dpToPx(4);
                ((FrameLayout) nilView).addView(shadow, lp2);

                // Added after the shadow in the same 72x40dp frame, so it draws above the shadow.
                finishButton = new ImageView(context);
                finishButton.setPadding(DimenUtil.dpToPx(24), DimenUtil.dpToPx(8), DimenUtil.dpToPx(24), DimenUtil.dpToPx(8));
                finishButton.setBackground(ResourceUtil.createRoundRectBackground(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20), DimenUtil.dpToPx(20), DimenUtil.dpToPx(20), Color.parseColor("#0D53FF")));
                Drawable drawable = ResourceUtil.getDrawable("camera_finish.png", 320);
                finishButton.setImageDrawable(drawable);
                ((FrameLayout) nilView).addView(finishButton, new ViewGroup.LayoutParams(DimenUtil.dpToPx(72), DimenUtil.dpToPx(40)));
            }
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(72), DimenUtil.dpToPx(50));
            lp2.rightMargin = DimenUtil.dpToPx(20);
            lp2.gravity = Gravity.CENTER_VERTICAL;
            toolPanel.addView(nilView, lp2);
            finishButton.setOnClickListener(this::onFinishClick);
        }
        {//初始化loading
            loadingView = new CameraLoadingView(context);
            loadingView.setDimmed(true);
            loadingView.setVisibility(INVISIBLE);
            loadingView.setBottomPadding(DimenUtil.dpToPx(100));

            // Starts animating at creation even though it is INVISIBLE until a code 3 or 4 event.
            exportLoadingView = new CameraLoadingView(context, 2);
            exportLoadingView.setDimmed(true);
            exportLoadingView.startAnimating();
            exportLoadingView.setBottomPadding(DimenUtil.dpToPx(80));
            exportLoadingView.setVisibility(INVISIBLE);
            // Added after the main layout, so both overlays sit above the page content.
            getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getLayerContainer().addView(exportLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                    // pair.first picks the overlay and text, and pair.second shows or hides it.
                    // Codes 1 and 2 use loadingView, while codes 3 and 4 use exportLoadingView
                    // with full-screen text. Codes outside 1 to 4 do nothing.
                    viewModel.getLoadingEvent().observe(pair -> {//loading
                if (pair.first == 1) {
                    if (pair.second.equals(true)) {
                        loadingView.setLoadingText(ResourceUtil.getString(R.string.LicenseCardEditWindow_bf6498dc));
                        loadingView.show();
                        loadingView.setClickable(false);
                    } else {
                        loadingView.hide();
                        loadingView.setLoadingText(null);
                    }

                }
               else if (pair.first == 2) {
                    if (pair.second.equals(true)) {
                        // Codes 2 to 4 re-attach their overlay if it was detached; code 1 does
                        // not.
                        if (loadingView.getParent() == null) {
                            getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        }
                        loadingView.setLoadingText(ResourceUtil.getString(R.string.LicenseCardEditWindow_2ecad2b5));
                        loadingView.show();
                        loadingView.setClickable(false);
                    } else {
                        loadingView.hide();
                        loadingView.setLoadingText(null);
                    }
                } else if (pair.first == 3) {
                    if (pair.second.equals(true)) {
                        if (exportLoadingView.getParent() == null) {
                            getLayerContainer().addView(exportLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        }
                        exportLoadingView.setLoadingText(ResourceUtil.getString(R.string.LicenseCardEditWindow_d8a4ece3));
                        exportLoadingView.show();
                    } else {
                        exportLoadingView.hide();
                        exportLoadingView.setLoadingText(null);
                    }
                } else if (pair.first == 4) {//整屏loading，目前用于切换排版布局
                    if (pair.second.equals(true)) {
                        if (exportLoadingView.getParent() == null) {
                            getLayerContainer().addView(exportLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        }
                        exportLoadingView.setLoadingText(ResourceUtil.getString(R.string.LicenseCardEditWindow_9ccad580));
                        exportLoadingView.show();
                    } else {
                        exportLoadingView.hide();
                        exportLoadingView.setLoadingText(null);
                    }
                }

            });

        }
        // Swipe gestures are turned off for this window.
        setEnableSwipeGesture(false);
    }

    // members export right away, others are sent to the purchase page
    private void openPurchasePageOrExport() {
        // Posted through ThreadManager with id 2. It does nothing if the window is no longer
        // attached when the task runs.
        ThreadManager.post(2, () -> {
                   if (!isAttachedToWindow()) {
                       return;
                   }

                   // Members export at once. Others get the purchase page, and its dismiss
                   // callback checks membership again.
                   if (MembershipHelper.isMember()) {
                       MessageBus.getInstance().postMessage(MessageDef.MSG_LICENSE_CARD_EXPORT);
                   } else {
                       MembershipHelper.openPurchasePage(
                               AppContextHolder.getContext(),
                               "camera_licence",
                               "licence",
                               LicenseCardEditWindow::onPurchaseDialogDismissed
                       );
                   }
                   // Reported whichever branch was taken.
                   CertificateStats.reportExportImgCost();
               });
    }


    /**
     * Does nothing without a session. Otherwise it always shows the first page, for example "1/5"
     * when CardRegistry counts 5 pages.
     */
    private void  refreshPageIndex() {
        if (viewModel.getEditSession() == null) {
            return;
        }
        pageCount = CardRegistry.countPages(viewModel.getEditSession());
        pageIndexText.setText("1/" + pageCount);
    }

    /**
     * Exports only if the user became a member before the purchase dialog closed; otherwise
     * nothing happens.
     */
    private static void handlePurchaseDialogDismissed(DialogInterface dialog) {
        if (MembershipHelper.isMember()) {
            MessageBus.getInstance().postMessage(MessageDef.MSG_LICENSE_CARD_EXPORT);
        }
    }

    /**
     * Static, so the purchase page can take it as a method reference without holding a window
     * instance.
     */
    public static void  onPurchaseDialogDismissed(final DialogInterface dialog) {
                           handlePurchaseDialogDismissed(dialog);

                   }

    @Nullable
    @Override
    public Map<String, String>  getExtras() {
                           // No extra tracking parameters are supplied for this page.
                           return null;

                   }

    @NonNull
    @Override
    public String  getPageName() {
                           return "licensecardedit";

                   }

    @NonNull
    @Override
    public String  getSpm() {
                           return "visual.licensecardedit";

                   }

    @Override
    protected void  onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
                           super.onLayout(changed, l, t, r, b);
                               // Runs once, on the first layout after the tip exists. By then the
                               // toolbar's typeset control has a measured position to align to.
                               if (!labelPositioned && popLabelView != null) {
                                   labelPositioned = true;
                                   popLabelView.alignToView(toolBar.getTypesetView());
                               }

                   }

    /** The viewModel of licenseCardEditWindow; for the helper classes that work on it. */
    static LicenseCardEditViewModel getViewModel(LicenseCardEditWindow owner) {
        return owner.viewModel;
    }

    /** The pageIndexText of licenseCardEditWindow; for the helper classes that work on it. */
    static TextView getPageIndexText(LicenseCardEditWindow owner) {
        return owner.pageIndexText;
    }

    /** The pageCount of licenseCardEditWindow; for the helper classes that work on it. */
    static int getPageCount(LicenseCardEditWindow owner) {
        return owner.pageCount;
    }

    /** Purchase or export for licenseCardEditWindow; for the helper classes that work on it. */
    static void openPurchasePageOrExport(LicenseCardEditWindow owner) {
        // Goes through the same posted flow, including the attachment and membership checks.
        owner.openPurchasePageOrExport();
    }

    /** The editAdapter of licenseCardEditWindow; for the helper classes that work on it. */
    static LicenseEditAdapter getEditAdapter(LicenseCardEditWindow owner) {
        return owner.editAdapter;
    }
}
