/*
 * Shows the novel bookshelf for cloud-drive files as a full window: an action bar stacked over a
 * shelf page, an empty-state view and a floating add button. The shelf page reports loaded books
 * through CloudDriveShelfCallback into onShelfItemsLoaded, which switches between the empty view
 * and the shelf. On the first load it may also open the file picker on its own. The file picker is
 * opened by sending a LOAD_URL message, either from the add button or from that first-load check.
 * Window lifecycle calls are forwarded to the shelf page, and the destroyed flag stops the picker
 * from opening once the window is closing.
 */
package com.alrivik.feature.readingcenter.bookshelf.clouddrive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.airship.util.AirShipUtils;
import app.camera.contract.ExtendedPageInfo;
import app.camera.contract.StrUtil;
import app.camera.contract.TrackParamsBuilder;
import app.exchange.BookShelfActionHandler;
import app.exchange.BookShelfActions;
import app.novel.clouddrive.NovelListExistTask;
import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.home.page.BookShelfNativePage;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.feature.readingcenter.DorriTiaModel;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import lifecycle.DataMap;

import util.DimenUtil;

import weakref.CollectionUtils;

import message.MessageBus;

import java.util.List;
import java.util.Map;

/**
 * 网盘入口
 * <p>
 * 通过 flutter 页面选择文件进行阅读
 */
public class CloudDriveBookShelfWindow extends AbsNovelWindow implements ExtendedPageInfo {

    private ClouddriveShelfActionBar actionBar;

    private LinearLayout contentLayout;

    private BookShelfNativePage shelfPage;

    private ImageView addButton;

    /**
     * Set by both onDestroy and handleBack; openFilePicker reads it so that a late background
     * callback or click opens nothing once the window is closing.
     */
    private boolean destroyed;

    /**
     * Limits the auto-open check and the empty-view repositioning in onShelfItemsLoaded to the
     * first report of books.
     */
    private boolean firstLoad = true;

    private RelativeLayout emptyLayout;

    private TextView emptyTextView;

    private ImageView emptyImageView;

    /**
     * False while the constructor runs, so the shelf page is built unable to render;
     * dispatchCreate switches it to true and passes it on.
     */
    private boolean canRender = false;


    public CloudDriveBookShelfWindow(Context context, WindowManager2 windowManager, DataMap model) {
        super(context, windowManager, model);
        setBackgroundColorId(0);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // contentLayout stacks the action bar above the wrapper that holds the shelf page and the
        // empty view.
        getLayerContainer().addView(contentLayout);

        actionBar = new ClouddriveShelfActionBar(getContext());
        actionBar.setLeftBackOnClickListener(new BackClickListener(this));
        contentLayout.addView(actionBar);

        BookShelfNativePage.CloudDriveShelfTab cloudDriveShelfTab =
            BookShelfNativePage.CloudDriveShelfTab.CLOUD_DRIVE;

        ViewGroup wrapViewGroup = new RelativeLayout(getContext());

        // The callback holds this window, so each book update from the page ends in
        // onShelfItemsLoaded.
        shelfPage = new BookShelfNativePage(getContext(), true, new CloudDriveShelfCallback(this), new BookShelfActionHandler());
        shelfPage.setCloudDriveTab(cloudDriveShelfTab);
        shelfPage.setCanRender(canRender);
        wrapViewGroup.addView(shelfPage, new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The empty view starts hidden and appears only after a load reports no items; 377dp is
        // the same margin reapplied on a first load that comes back empty.
        View emptyView = getEmptyView();
        emptyView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = DimenUtil.dpToPx(377);

        wrapViewGroup.addView(emptyView, layoutParams);

        contentLayout.addView(wrapViewGroup, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The action bar gets the shelf page's dispatcher before shelfPage.onCreate runs.
        actionBar.setActionDispatcher(shelfPage.getActionDispatcher());
        shelfPage.onCreate();

        addButton = new ImageView(getContext());
        addButton.setImageResource(R.drawable.novel_bookshelf_clouddrive_add);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            DimenUtil.dpToPx(68), DimenUtil.dpToPx(68));
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        lp.bottomMargin = DimenUtil.dpToPx(50);
        lp.rightMargin = DimenUtil.dpToPx(7);
        // Added to the layer container with FrameLayout params rather than to contentLayout, so
        // the button floats over the shelf at the bottom end corner.
        getLayerContainer().addView(addButton, lp);
        addButton.setOnClickListener(new AddClickListener(this));
        addButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a pixel height, not a margin. For a resume event it is half the screen, e.g. 2000
     * gives 1000. Otherwise it is the screen minus the status bar, e.g. 2000 - 80 = 1920.
     */
    private int calcBottomMargin(boolean isResumeEvent) {
        int statusBarHeight = BarHeightUtils.getStatusBarHeight();
        int windowHeight = AirShipUtils.getScreenHeight();
        return isResumeEvent ? (int) (windowHeight * 0.5) : windowHeight - statusBarHeight;
    }

    /**
     * Built once and cached in emptyLayout, so every later call returns the same view. Generated
     * ids let the text be placed BELOW the image.
     */
    private RelativeLayout getEmptyView() {
        if (emptyLayout == null) {
            RelativeLayout wrap = new RelativeLayout(getContext());
            emptyImageView = new ImageView(getContext());
            emptyImageView.setId(View.generateViewId());
            Drawable logo =
                ResourceUtil.getDrawable("novel_cloud_alvania_book_shelf_empty.png");
            emptyImageView.setImageDrawable(logo);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = DimenUtil.dpToPx(156);
            layoutParams.height = DimenUtil.dpToPx(122);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            emptyImageView.setLayoutParams(layoutParams);
            wrap.addView(emptyImageView);

            emptyTextView = new TextView(getContext());
            emptyTextView.setId(View.generateViewId());
            emptyTextView.setText("书架暂无书");
            emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            emptyTextView.setTextColor(ResourceUtil.getColor("Text_Grey3"));

            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, emptyImageView.getId());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin = DimenUtil.dpToPx(10);
            emptyTextView.setLayoutParams(layoutParams);

            wrap.addView(emptyTextView);

            emptyLayout = wrap;
        }
        return emptyLayout;

    }

    /**
     * The visible argument refers to the empty state. The shelf page is made INVISIBLE, not GONE,
     * so it keeps its place in the RelativeLayout behind the empty view.
     */
    private void setBookShelfStatus(boolean visible) {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (shelfPage != null) {
            shelfPage.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    protected void dispatchCreate() {
        super.dispatchCreate();
        canRender = true;
        if (shelfPage != null) {
            shelfPage.setCanRender(canRender);
        }
        // Fires a JS SDK event with no payload each time the window is created.
        JsSdkBridge.getInstance().sendEvent("EVT_Web_EnterMiddlewareNovel", null);
    }

    @Override
    public void onThemeChanged() {
        mStatusBarParam.setDarkMode(ResourceUtil.isDarkTheme());

        int PageBgGrey = ResourceUtil.getColor("Page_Bg_Grey");
        mStatusBarParam.setStatusBarColor(PageBgGrey);
        changeStatusBarTheme(mStatusBarParam);

        // The same Page_Bg_Grey color is used for both the status bar and the window background.
        setBackgroundColor(PageBgGrey);
        if (emptyTextView != null) {
            emptyTextView.setTextColor(ResourceUtil.getColor("Text_Grey3"));
        }
        if (emptyImageView != null) {
            // Reloads the empty-state image after a theme change, and re-reads the text color
            // above it.
            emptyImageView.setImageDrawable(ResourceUtil.getDrawable(
                "novel_cloud_alvania_book_shelf_empty.png"));
        }
        if (shelfPage != null) {
            shelfPage.onThemeChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shelfPage != null) {
            shelfPage.onResume();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shelfPage != null) {
            shelfPage.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shelfPage != null) {
            shelfPage.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (shelfPage != null) {
            shelfPage.onDestroy();
        }
    }

    @Override
    protected void handleBack() {
        // Marks the window destroyed right after asking it to finish, so picker requests are
        // dropped even before onDestroy runs.
        finishWindow(true);
        destroyed = true;
    }

    /**
     * Runs on every book update from the shelf page. Only the first call may start
     * NovelListExistTask on a worker thread; it does so when the cloud-drive tab is selected and
     * books exist, and a true result opens the picker in resume mode. That first call also moves
     * the empty view, e.g. screen 2000 gives a bottom margin of 1000 plus 50dp when books exist,
     * else 377dp. Every call then shows the empty view exactly when the list is null or empty.
     */
    private void onShelfItemsLoaded(List<ShelfItem> shelfItems) {
        boolean hasShelfItems = CollectionUtils.isNotEmpty(shelfItems);
        if (firstLoad) {
            firstLoad = false;
            if (shelfPage.isCloudDriveTabSelected() && CollectionUtils.isNotEmpty(shelfItems)) {
                ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        if (value) {
                            openFilePicker(CloudDriveBookShelfWindow.this, true);
                        }
                    }
                };
                ThreadManager.execute(new NovelListExistTask(callback));
            }

            // 首次加载时调整空书架视图的位置
            if (emptyLayout != null) {
                // The cast holds because the constructor added this view to wrapViewGroup with
                // RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyLayout.getLayoutParams();
                layoutParams.bottomMargin = hasShelfItems ?
                    calcBottomMargin(true) + DimenUtil.dpToPx(50) :
                    DimenUtil.dpToPx(377);
                emptyLayout.setLayoutParams(layoutParams);
            }
        }
        setBookShelfStatus(!hasShelfItems);
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("page_kknovel_shelf");
    }

    @Override
    public String getPageName() {
        return "page_kknovel_shelf";
    }

    /**
     * Starts from the builder's value and sub-event params, then adds the session user id, the
     * enter mode as a string and a fixed cloud-drive entry tag.
     */
    @Override
    public Map<String, String> getExtras() {
        TrackParamsBuilder builder = TrackParamsBuilder.create();
        builder.withValue("kknovel");
        builder.withSubEvent("kknovel_shelf");
        Map<String, String> extras = builder.getParams();
        String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        extras.put("sq_user_id", userId);
        extras.put("cms_config", DorriTiaModel.getEnterMode() + "");
        extras.put("shelf_entry", "clouddrive");
        return extras;
    }

    private class BackClickListener implements View.OnClickListener {

        final CloudDriveBookShelfWindow window;
        BackClickListener(CloudDriveBookShelfWindow window) {
            this.window = window;
        }

        @Override
        public void onClick(View v) {
            window.handleBack();
        }
    }

    /**
     * Uses non-resume mode, so the picker height is the screen height minus the status bar.
     */
    private class AddClickListener implements View.OnClickListener {

        final CloudDriveBookShelfWindow window;
        AddClickListener(CloudDriveBookShelfWindow window) {
            this.window = window;
        }

        @Override
        public void onClick(View v) {
            openFilePicker(window, false);
        }
    }

    /**
     * Static, so it gets the window passed in explicitly; it is reached both from the add button
     * and from the background task callback.
     */
    private static void openFilePicker(CloudDriveBookShelfWindow window, boolean isResumeEvent) {
        if (window.destroyed || !ClickUtils.isFastClick()) {
            return;
        }

        WebWindowParams params = new WebWindowParams();
        // This height becomes the trailing H value of the page parameters below.
        int windowHeight = window.calcBottomMargin(isResumeEvent);
        // The URL is fixed except for two parts: a flag set to "1" in resume mode and "0"
        // otherwise, and the height H.
        params.tabId = "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/novel/file_picker" +
                "&qk_params=" +
                "%7B%22params%22%3A%7B%22containerType%22%3A%22airship%22%2C%22auto_open%22%3A%22"
                + (isResumeEvent ? "1" : "0") + "%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D"
                + "&page_show_type=iflow_airship"
                + "&airship_biz=F:unclosed|U:false|W:window|A:none|P:2001|T:false|EN:nu|R:none|BGC:#00FFFFFF|BGP:false|HT:1|H:" + windowHeight;
        // The window does not open the page itself; LOAD_URL passes the params through the message
        // bus with both int arguments at 0.
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /**
     * A static nested class that holds the window explicitly instead of capturing it.
     */
    private static class CloudDriveShelfCallback implements BookShelfNativePage.BookShelfPageListener {
        final CloudDriveBookShelfWindow window;
        CloudDriveShelfCallback(CloudDriveBookShelfWindow window) {
            this.window = window;
        }

        @Override
        public void onItemClick(ShelfItem item) {
            // A tap on an item opens the reader for that item directly; the window is not
            // involved.
            BookShelfActions.openReaderByShelfItem(item);
        }

        @Override
        public void onSheetOffsetChanged(int placeholder, int state) {

        }

        @Override
        public void onBooksUpdated(List<Object> books) {
            // An unchecked cast through List<?>, which relies on the shelf page passing only
            // ShelfItem objects; any other element type would fail only later, when it is read as
            // a ShelfItem.
            List<ShelfItem> shelfItems = (List<ShelfItem>) (List<?>) books;
            window.onShelfItemsLoaded(shelfItems);
        }
    }
}
