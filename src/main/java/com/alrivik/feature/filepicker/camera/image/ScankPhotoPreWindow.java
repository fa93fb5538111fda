/*
 * Full-screen preview of picked images, shown one per page in a horizontal list with a snap
 * helper, with a checkbox, a position counter and an import button kept in step with the
 * selection. Selection state lives on the FileData objects of the page model's a() list, and
 * fileList holds those same objects, so toggling here is seen by getSelectedCount, which recounts
 * the model list on every call. The package-level static methods let other classes in this package
 * start an import, change the title and read or move currentIndex. Import either requests login
 * through MessageBus after registering a PhotoPreLoginListener, or calls the picker callback's
 * next-step method.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.filepicker.FilePickerCallback;
import com.alrivik.feature.filepicker.FilePickerStats;
import com.alrivik.feature.filepicker.section.LMRecyclerView;
import com.alrivik.feature.study.imagepicker.CameraStatTracker;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.contract.ExtendedPageInfo;
import app.files.FileUtils2;
import selection.SelectionListener;
import login.LoginManager;
import util.DimenUtil;
import ui.drawable.ShapeDrawables;
import messaging.MessageBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ScankPhotoPreWindow extends AbsWindow implements ExtendedPageInfo {

    protected PhotoPreViewModel pageModel;
    /**
     * Pages shown in the list; these are the model's own FileData objects, not copies, so
     * selection changes made through them reach the model.
     */
    protected List<FileData> fileList;
    /**
     * Separate FileData copies of the selected items, sorted by select index; changing a copy
     * leaves the source item untouched.
     */
    protected List<FileData> selectedFileList;
    protected TextView indexText;
    protected ImageView checkedImage;
    protected LMRecyclerView thumbnailList;
    protected TextView importButton;
    protected TextView sortButton;
    protected View rootView;
    private PhotoPreAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Position in fileList of the page in view, starting at the model's d() and moved through
     * changeCurrentIndex; every read is range-checked because it may be negative or past the end.
     */
    private int currentIndex = -1;
    private Context context;
    private FilePickerCallback filePickerCallback;

    public ScankPhotoPreWindow(Context context, FilePickerCallback filePickerCallback,
                               PhotoPreViewModel pageModel){
        super(context);
        setWindowGroup("camera");
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setStatusBarColor(ResourceUtil.getColor("OnPage_Bg_White"));
        setWindowStatusBarMode(0);
        this.filePickerCallback = filePickerCallback;
        this.context = context;
        this.pageModel = pageModel;

        setEnableSwipeGesture(false);
        // When q() is true every item of a() is previewed; otherwise only non-null selected items,
        // so positions in fileList then no longer match positions in a().
        if (pageModel.q()) {
            fileList = new ArrayList<>(pageModel.a());
        } else {
            fileList = new ArrayList<>();
            for (FileData fileData : pageModel.a()) {
                if (fileData != null && fileData.isSelected()) {
                    fileList.add(fileData);
                }
            }
        }

        rootView = View.inflate(context, getLayoutResId(), null);

        ImageView leftButton = rootView.findViewById(R.id.photo_pre_back);
        // The button is disabled for one second before the exit event fires, so a quick second tap
        // cannot send the exit twice.
        leftButton.setOnClickListener((v) -> {
            v.setClickable(false);
            ThreadManager.postDelayed(2, new EnableClickRunnable(v), 1000L);
            getUICallbacks().onWindowExitEvent(false);
        });

        LinearLayout bottomBar = rootView.findViewById(R.id.photo_pre_img_bottom_bar);
        bottomBar.setBackground(ShapeDrawables.createRoundRect(Color.WHITE, 16, 16, 0, 0));

        indexText = rootView.findViewById(R.id.photo_pre_index);

        checkedImage = rootView.findViewById(R.id.photo_checked);
        if (pageModel.g() > 1) {
            checkedImage.setVisibility(View.VISIBLE);
        }

        RelativeLayout bottomBar2 = rootView.findViewById(R.id.photo_pre_title_bar);
        LinearLayout photo_pre_select_img_container = rootView.findViewById(R.id.photo_pre_select_img_container);
        // The counter is 1-based: a d() of 2 gives "3/N", and a negative d() still shows "1/N"
        // because of the max. indexText must already be found here, since setCenterTitle writes to
        // it.
        int initIndex = Math.max(1, pageModel.d() + 1) ;
        setCenterTitle( initIndex + "/" + fileList.size());
        currentIndex = pageModel.d();

        importButton = rootView.findViewById(R.id.photo_pre_import);

        sortButton = rootView.findViewById(R.id.photo_sort);
        sortButton.setBackground(ShapeDrawables.createRoundRect(0xFFF8F8F8, 12));

        if (pageModel.g() == 1) {
            sortButton.setVisibility(View.GONE);
        }

        sortButton.setOnClickListener(new SortClickListener(this) );
        CameraStatTracker.trackPreviewSortExpose();

        importButton.setOnClickListener((v) -> {
            v.setClickable(false);
            ThreadManager.postDelayed(2, new EnableClickRunnable(v), 1000L);
            importSelected();
        });

        // This has to follow the lookups of both importButton and sortButton, because
        // updateImportButton writes to sortButton without a null check.
        updateImportButton(getSelectedCount());

        thumbnailList = rootView.findViewById(R.id.photo_pre_select_img_list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        thumbnailList.setLayoutManager(layoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(thumbnailList);
        thumbnailList.setSnapHelper(snapHelper);

        // Sorting happens only in selected-only mode and before setItems, so the adapter receives
        // the ordered list; with fewer than two items there is nothing to order.
        if (!pageModel.q() && fileList.size() >= 2) {
            Collections.sort(fileList, new ScankPhotoComparator());
        }

        adapter = new PhotoPreAdapter(context);
        PhotoPreScrollListener scrollListener = new PhotoPreScrollListener(this);
        adapter.setPageListener(scrollListener);
        thumbnailList.setPageChangeListener(scrollListener);
        thumbnailList.setAdapter(adapter);

        adapter.setItems(fileList);

        // Deferred through post so it runs after the constructor returns. In selected-only mode
        // the start page is the item whose select index is 1, and d() is kept if no item has that
        // index.
        thumbnailList.post(new Runnable() {
            @Override
            public void run() {
                int position = pageModel.d();
                if (!pageModel.q()) {
                    for (int i = 0; i < fileList.size(); i++) {
                        if (fileList.get(i).getSelectIdx() == 1) {
                            position = i;
                            break;
                        }
                    }
                }
                layoutManager.scrollToPosition(position);
            }
        });

        if (selectedFileList == null) {
            selectedFileList = new ArrayList<>();
        }
        selectedFileList.clear();
        // A snapshot copy is iterated; each selected item becomes a new FileData carrying its
        // path, thumbnail, select index and id plus a fixed item type.
        for (FileData data : new ArrayList<>(fileList)) {
            FileData temp = new FileData();
            if (data != null && data.isSelected()) {
                temp.setItemType(2105860);
                temp.setFullPath(data.getFullPath());
                temp.setThumbnail(data.getThumbnail());
                temp.setSelectIdx(data.getSelectIdx());
                temp.setId(data.getId());
                selectedFileList.add(temp);
            }
        }

        if (!selectedFileList.isEmpty()
                && selectedFileList.size() >= 2) {
            // Ascending select index, so the item picked first ends up at the front.
            Collections.sort(selectedFileList, new BottomListComparator());
        }

        // One copy gets the highlight. In show-all mode it is the copy whose path matches the item
        // at d(), matched by path because the copies are distinct objects, and if nothing matches
        // none is highlighted. In selected-only mode it is the first copy, the lowest select index
        // after sorting.
        if (!selectedFileList.isEmpty()) {
            int position = -1;
            if (pageModel.q()) {
                if (pageModel.d() >= 0 && pageModel.d() < fileList.size()) {
                    FileData fileData = fileList.get(pageModel.d());
                    if (fileData != null && selectedFileList != null && !selectedFileList.isEmpty()) {
                        for (int i = 0; i < selectedFileList.size(); i++) {
                            FileData f = selectedFileList.get(i);
                            if (TextUtils.equals(f.getFullPath(), fileData.getFullPath())) {
                                position = i;
                                break;
                            }
                        }
                    }
                }
            } else {
                position = 0;
            }
            if (position != -1) {
                FileData needShow = selectedFileList.get(position);
                needShow.setShowHighLighted(true);
            }
        }

        // The checkbox starts from the selected state of the item at d(), or unchecked when d() is
        // out of range.
        if (pageModel.d() < fileList.size() && pageModel.d() >= 0) {
            updateCheckbox(fileList.get(pageModel.d()).isSelected());
        } else {
            updateCheckbox(false);
        }

            checkedImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The checks run in order and each one stops the toggle with a toast: missing
                    // file, a GIF when n() is false, a selection count already at g() while
                    // adding, and a ratio above j(). Unselecting skips the count check, so a full
                    // selection can still shrink.
                    if (currentIndex < fileList.size() && currentIndex >= 0) {
                        FileData currentFileData = fileList.get(currentIndex);
                        if (!TextUtils.isEmpty(currentFileData.getFullPath()) && FileUtils2.isPathExists(currentFileData.getFullPath())) {
                            if (!pageModel.n() && currentFileData.getFullPath() != null &&
                                    currentFileData.getFullPath().toLowerCase().endsWith(".gif")) {
                                ToastManager.getInstance().showToast(ResourceUtil.S(R.string.PhotoPreWindow_832b9ad4), Toast.LENGTH_SHORT);
                                return;
                            }
                            boolean selected = currentFileData.isSelected();
                            int selectedCount = getSelectedCount();
                            // With g() of 3 and three items selected, tapping an unselected fourth
                            // item shows the limit toast, while tapping one of the three still
                            // unselects it.
                            if (!selected && selectedCount >= pageModel.g()) {
                                String message = String.format(ResourceUtil.S(R.string.PhotoPreWindow_a61468a3), pageModel.g());
                                ToastManager.getInstance().showToast(message, Toast.LENGTH_LONG);
                                return;
                            }
                            if (currentFileData.getRatio() > pageModel.j()) {
                                ToastManager.getInstance().showToast(ResourceUtil.S(R.string.PhotoPreWindow_e487b811), Toast.LENGTH_SHORT);
                                return;
                            }
                            // The new state goes onto the shared FileData first, so the
                            // getSelectedCount in the next line already includes it before the
                            // listener hears of the change.
                            currentFileData.setSelected(!selected);
                            updateImportButton(getSelectedCount());
                            SelectionListener callback = pageModel.s;
                            if (callback != null) {
                                callback.a(currentFileData, !selected);
                            }
                            FilePickerStats.statSelectClick(pageModel.e(), pageModel.i(), pageModel.b());
                            if (currentFileData.isSelected()) {
                                updateCheckbox(true);
                            } else {
                                updateCheckbox(false);
                            }
                        } else {
                            ToastManager.getInstance().showToast(ResourceUtil.S(R.string.ImagePickerItemView_6f00bee5), Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        // Anything already in the layer container is removed, so rootView fills the window alone.
        getLayerContainer().removeAllViews();
        getLayerContainer().addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // This lookup goes through the window and finds the view only because rootView was added
        // to the container just before.
        View exitView = findViewById(R.id.photo_pre_import_exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getUICallbacks().onWindowExitEvent(false);
            }
        });

        if (!pageModel.o()) {
            exitView.setVisibility(View.VISIBLE);
        }

        FilePickerStats.statPageShow(pageModel.e(), pageModel.i(), pageModel.b());
    }

    /**
     * These package-level static methods let other classes in this package start an import, set
     * the title, and read or move currentIndex without making those members public.
     */
    static void doImport(ScankPhotoPreWindow window) {
        window.importSelected();
    }

    static void updateCenterTitle(ScankPhotoPreWindow window, String title) {
        window.setCenterTitle(title);
    }

    static LinearLayoutManager layoutManagerOf(ScankPhotoPreWindow window) {
        return window.layoutManager;
    }

    static int currentIndexOf(ScankPhotoPreWindow window) {
        return window.currentIndex;
    }

    static void changeCurrentIndex(ScankPhotoPreWindow window, int index) {
        window.currentIndex = index;
    }

    static void enterPreviewSort(ScankPhotoPreWindow window) {
        FilePickerCallback callback = window.filePickerCallback;
        if (callback != null) {
            callback.onEnterPreviewSortWindow();
        }
    }

    /**
     * Shared by the import button and doImport. With nothing selected and g() equal to 1, the page
     * in view is selected with select index 1 and reported to the listener, so a single-pick
     * preview imports without the checkbox being ticked. The count is then read again, and if it
     * is still zero nothing happens.
     */
    private void importSelected() {
        int selectedCount = getSelectedCount();
        if (selectedCount == 0 && pageModel.g() == 1) {
            if (currentIndex < fileList.size() && currentIndex >= 0) {
                FileData fileData = fileList.get(currentIndex);
                fileData.setSelected(true);
                fileData.setSelectIdx(1);
                SelectionListener callback = pageModel.s;
                if (callback != null) {
                    callback.a(fileData, true);

                }
            }
        }
        selectedCount = getSelectedCount();

        if (selectedCount > 0) {
            // When m() is true and the account manager reports UNLOGGED, import waits: f() is set
            // to true, a PhotoPreLoginListener is registered and the login window is requested
            // through MessageBus. Otherwise the picker callback's next step runs and the import
            // statistics are sent with the selected count.
            if (pageModel.m() && CameraAccountManager.l().m() == CameraAccountManager.LoginState.UNLOGGED) {
                pageModel.f().setValue(true);
                LoginManager.getInstance().addListener(new PhotoPreLoginListener(this));
                ArrayList<Object> paramList = new ArrayList<>();
                paramList.add(false);
                AccountDefine loginDefine = new AccountDefine(AccountDefine.Style.DEFAULT,
                        AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.CAMERA_ALBUM , AccountDefine.BindSource.OTHERS);
                paramList.add(loginDefine);
                paramList.add("2");
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, paramList);
            } else {
                if (filePickerCallback != null) {
                    filePickerCallback.onNextStepClick();
                }
                CameraStatTracker.trackPreviewImportClick();
                FilePickerStats.statNextStep(pageModel.e(), pageModel.i(), pageModel.b(), "look_page", selectedCount);
            }
        }
    }

    private boolean isMellaZo() {
        return "ai_pic".equals(pageModel.e());
    }

    /**
     * 按底部列表，选择顺序
     */
    public static int compareBottomOrder(FileData o1, FileData o2) {
        // A select index of 1 against 3 gives -2, so 1 sorts first.
        return o1.getSelectIdx() - o2.getSelectIdx();
    }

    /**
     * Same ascending select-index order as compareBottomOrder.
     */
    public static int compareTopOrder(FileData o1, FileData o2) {
        return o1.getSelectIdx() - o2.getSelectIdx();
    }

    /**
     * When g() is 1 the counter is replaced by a fixed resource string and the given title is
     * ignored.
     */
    private void setCenterTitle(String title) {
        if (pageModel.g() == 1){
            indexText.setText(ResourceUtil.S(R.string.camera_sort_preview_large));
        }else {
            indexText.setText(title);
        }
    }

    /**
     * Handles an item that has been unselected. The item's selected flag must already be false,
     * because the button count is read from the model list. The checkbox is cleared only if the
     * item is the page in view, compared by object identity.
     */
    public void onItemUnchecked(FileData unselectedData) {
        updateImportButton(getSelectedCount());
        SelectionListener callback = pageModel.s;
        if (callback != null) {
            callback.a(unselectedData, false);
        }
        if (currentIndex < fileList.size() && currentIndex >= 0) {
            FileData f1 = fileList.get(currentIndex);
            if (unselectedData == f1) {
                checkedImage.setImageResource(R.drawable.icon_checkbox_off);
            }
        }
    }

    protected void updateImportButton(int count) {
        boolean enable = false;
        boolean singleCamera = false;
        singleCamera = (count == 0 && pageModel.g() == 1);
        // Enabled when at least one item is selected and, if p() is true, exactly g() are
        // selected; also enabled with none selected when g() is 1. With p() true and g() of 4,
        // counts 1 to 3 stay disabled and 4 enables it.
        enable = count > 0 && (!pageModel.p() ||
                        (pageModel.p() && count == pageModel.g())) || singleCamera;
        if (importButton != null) {
            // The empty single-pick state gets a fixed label; every other state shows the count
            // formatted against g().
            importButton.setText(singleCamera ? "导入" : String.format(ResourceUtil.S(R.string.PhotoPreWindow_d1d61323), count, pageModel.g()));

            importButton.setClickable(enable);
            // When e() is "ai_pic" the button uses a dark fill at half opacity while disabled;
            // otherwise it switches between two blue shades.
            if(isMellaZo()){
                int color = 0xFF222222;
                float alpha = enable ? 1.0f : 0.5f;
                int radius = DimenUtil.dpToPx(12.0f);
                importButton.setBackground(ResourceUtil.P(radius, radius, radius, radius, ResourceUtil.s(color, alpha)));
            } else {
                importButton.setBackground(enable ? ShapeDrawables.createRoundRect(0xFF0D53FF, 12)
                        : ShapeDrawables.createRoundRect(0xFF9EBAFF, 12));
            }
        }

        // The sort button text follows the same enable state, grey when import is disabled.
        sortButton.setTextColor(!enable ? 0xFFCCCCCC : 0xFF222222);
    }

    protected void updateCheckbox(boolean checked) {
        if (checked) {
            checkedImage.setImageResource(R.drawable.icon_checkbox_on);
        } else {
            checkedImage.setImageResource(R.drawable.icon_checkbox_off);
        }
    }

    @Override
    public Map<String, String> getExtras() {
        return null;
    }

    @Override
    public String getSpm() {
        return "visual.ScankPhotoPreWindow";
    }

    @Override
    public String getPageName() {
        return "ScankPhotoPreWindow";
    }

    protected int getLayoutResId() {
        return R.layout.scank_camera_photo_pre_layout;
    }

    /**
     * Counts selected items in the model's a() list rather than in fileList, so selections made
     * outside this window are counted too. A null list gives 0, and the loop runs over a snapshot
     * copy.
     */
    protected int getSelectedCount() {
        int ret = 0;
        List<FileData> list = pageModel.a();
        if (list != null) {
            for (FileData fileData : new ArrayList<>(pageModel.a())) {
                if (fileData != null && fileData.isSelected()) {
                    ++ret;
                }
            }
        }
        return ret;
    }




}
