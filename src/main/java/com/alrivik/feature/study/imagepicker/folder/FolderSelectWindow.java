/*
 * Full-screen window listing image folders. The constructor stacks a fixed-height title bar above
 * a RecyclerView backed by FolderAdapter; the title bar has a back button and a centered title
 * with an arrow, and both close the window through CyleRioWindow2. Slide animations are set when
 * params ask for them. The window registers with AccountChangeRegistry, so an
 * image-pick-data-changed notification replaces the adapter's folder list. Subclasses restyle the
 * protected views, and applyTextColors is the per-row hook the adapter reaches through
 * FolderWindowRef.
 */
package com.alrivik.feature.study.imagepicker.folder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.imagepicker.CameraStatTracker;
import com.alrivik.feature.study.imagepicker.ImagePickerStrings;
import com.alrivik.filepicker.model.FileFolder;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import notification.AccountChangeRegistry;
import notification.NotificationReceiver;

import java.util.List;

import picker.FolderParams;
import picker.FolderWindowRef;

import util.DimenUtil;

import listener.SafeClickListener;

@SuppressLint("ViewConstructor")
public class FolderSelectWindow extends AbsWindow implements NotificationReceiver {

    /**
     * Protected so subclasses can recolor them. All four are assigned inside createTitleBar, so
     * they are usable only after the base constructor returns.
     */
    protected LinearLayout titleLayout;
    protected TextView titleView;
    protected ImageView arrowIcon;
    private final CyleRioWindow2 windowCallback;
    private final FolderParams folderParams;
    protected ImageView backButton;
    private FolderAdapter adapter;

    /**
     * Only stores params: it builds no views, adapter or registration, and leaves windowCallback
     * null.
     */
    public FolderSelectWindow(Context context, FolderParams params) {
        super(context);
        this.folderParams = params;
        this.windowCallback = null;
    }

    public FolderSelectWindow(Context context, FolderParams params, CyleRioWindow2 windowCallbacks) {
        super(context);
        setWindowNickName("FolderSelectWindow");
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setStatusBarColor(Color.WHITE);
        setWindowStatusBarMode(0);
        folderParams = params;
        windowCallback = windowCallbacks;
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addLayer(container);
        if (createTitleBar() != null) {
            container.addView(createTitleBar(), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) ResourceUtil.getDimension(getContext(),60f)));
        }
        // Zero height with weight 1 gives the list all the height below the title bar.
        container.addView(createContent(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1.0f));
        // The push animation slides the window up from one full own-height below (Y from 1 to 0),
        // and the pop animation slides it back down (0 to 1), each over 300 ms.
        if (params.isAnimated()) {
            TranslateAnimation pushAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            pushAnimation.setDuration(300);
            setPushAnimation(pushAnimation);

            TranslateAnimation popAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            popAnimation.setDuration(300);
            setPopAnimation(popAnimation);
        }
        // Registration comes after createContent, so the adapter exists before onNotify can be
        // called.
        ThreadManager.execute(() -> CameraStatTracker.trackPictureClassifyPageShow(params.getPickerOptions()));
        AccountChangeRegistry.getInstance().register(this);
    }

    /**
     * Pairs with the unregister in onDetachedFromWindow. The adapter check means a window made by
     * the two-argument constructor is never registered or unregistered here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) {
            AccountChangeRegistry.getInstance().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null) {
            AccountChangeRegistry.getInstance().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Package-level static accessors let helpers in this package, such as FolderDataRunnable, read
     * the private params and callback.
     */
    static FolderParams getFolderParams(FolderSelectWindow window) {
        return window.folderParams;
    }

    static CyleRioWindow2 getWindowCallback(FolderSelectWindow window) {
        return window.windowCallback;
    }

    /**
     * Only the image-pick-data-changed id is handled. Its payload must be a List<FileFolder>, and
     * a null list leaves the rows unchanged because updateData ignores null.
     */
    @Override
    public void onNotify(int msgId, Object o) {
        if (msgId == NotificationDef.N_NOTIFY_IMAGE_PICK_DATA_CHANGED) {
            List<FileFolder> folderData = (List<FileFolder>) o;
            adapter.updateData(folderData);
        }
    }

    /**
     * The back button sits 24dp from the left and the title group is centered. Both call
     * onWindowExitEvent(true), so tapping the title also closes the window. The default folder
     * name is replaced at once by folderParams.getTitle().
     */
    protected View createTitleBar() {
        FrameLayout container = new FrameLayout(getContext());
        backButton = new ImageView(getContext());
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        FrameLayout.LayoutParams backLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
        backLayoutParams.leftMargin = DimenUtil.dpToPx(24f);
        backLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        backButton.setOnClickListener(v -> {
            windowCallback.onWindowExitEvent(true);
        });
        container.addView(backButton, backLayoutParams);


        titleView = new TextView(getContext());
        titleView.setText(ImagePickerStrings.DEFAULT_FOLDER_NAME);
        titleView.setTextColor(0xff222222);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setMaxEms(12);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(folderParams.getTitle());

        titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams t1lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        t1lp.gravity = Gravity.CENTER_VERTICAL;
        titleLayout.addView(titleView, t1lp);

        arrowIcon = new ImageView(getContext());
        arrowIcon.setImageResource(R.drawable.ic_image_picker_filter_up);
        LinearLayout.LayoutParams t2lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(14f), DimenUtil.dpToPx(14f));
        t2lp.leftMargin = DimenUtil.dpToPx(4f);
        t2lp.gravity = Gravity.CENTER_VERTICAL;
        titleLayout.addView(arrowIcon, t2lp);

        titleLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                windowCallback.onWindowExitEvent(true);
            }
        });
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tlp.gravity = Gravity.CENTER;
        container.addView(titleLayout, tlp);
        return container;
    }

    /**
     * The list has 14dp top and 22dp bottom padding and clips neither children nor padding.
     * showBorder is copied from params only here. FolderWindowRef lets the adapter call
     * applyTextColors on each bind.
     */
    private View createContent() {
        RecyclerView listView = new RecyclerView(getContext());
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setHasFixedSize(true);
        listView.setClipToPadding(false);
        listView.setClipChildren(false);
        listView.setPadding(0, DimenUtil.dpToPx(14), 0, DimenUtil.dpToPx(22));
        adapter = new FolderAdapter(folderParams.getFolders(), new FolderSelectListener(this));
        adapter.showBorder = folderParams.isShowBorder();
        adapter.setListener(new FolderWindowRef(this));
        listView.setAdapter(adapter);
        return listView;
    }

    /**
     * Empty here, so rows keep the layout's text colors; DarkFolderSelectWindow overrides it.
     */
    protected void applyTextColors(android.widget.TextView nameView, android.widget.TextView countView) {

    }
}
