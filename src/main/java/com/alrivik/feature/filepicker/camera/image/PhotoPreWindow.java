/*
 * Shows picked photos one page at a time in a horizontal snapping list, with a strip of thumbnails
 * for the selected ones, a select toggle and a next-step button. The constructor builds it all
 * from a PhotoPreViewModel: it takes every file or only the selected ones, sorts selected photos
 * by select index, makes strip copies of them and scrolls both lists into place. Selection lives
 * on the model's FileData objects and is recounted from the model's list. The strip holds copies,
 * matched back by full path, and helper classes reach private state through the static methods.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.filepicker.FilePickerCallback;
import com.alrivik.feature.filepicker.FilePickerStats;
import com.alrivik.feature.filepicker.section.LMRecyclerView;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import dimen.DimenUtils;
import fileutil.FileSizeFormatter;
import app.camera.contract.PageInfo;
import messaging.MessageCenter;
import login.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 图片预览
 */
public class PhotoPreWindow extends AbsWindow implements PageInfo {


    @Override
    public Map<String, String> getExtras() {
        return null;
    }

    @Override
    public String getPageName() {
        return "PhotoPreWindow";
    }

    @Override
    public String getSpm() {
        return "visual.PhotoPreWindow";
    }

    protected RelativeLayout bottomBar;
    protected TextView indexText;
    protected RelativeLayout titleBar;
    protected TextView importButton;
    private LinearLayoutManager selectLayoutManager;
    protected LMRecyclerView selectList;
    protected RecyclerView bottomList;

    private LinearLayoutManager bottomLayoutManager;
    protected ImageView selectIcon;
    protected TextView selectTitle;
    //photoList是预览的图片列表，bottomData中是选中项的Copy数据，用于底部列表展示
    protected List<FileData> photoList;
    protected List<FileData> bottomData;
    protected View rootView;
    protected PhotoPreViewModel model;
    private PhotoPreAdapter selectAdapter;
    protected PhotoPreAdapter bottomAdapter;
    protected ImageView backButton;
    /**
     * Index into photoList of the page shown. It starts at the model's current index and is
     * changed by bottom taps and through setCurrentPosition.
     */
    private int selectedIndex = -1;
    private Context context;
    /**
     * Told when the next step goes ahead.
     */
    private FilePickerCallback listener;

    public PhotoPreWindow(Context context, FilePickerCallback listener, PhotoPreViewModel model) {
        super(context);
        setWindowGroup("camera");
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        setWindowStatusBarMode(0);
        this.listener = listener;
        this.context = context;
        this.model = model;
        setEnableSwipeGesture(false);
        // With showAllFiles every file is paged; otherwise only the selected ones are. So a
        // position in photoList need not match the same position in the model's list.
        if (model.getShowAllFiles()) {
            photoList = new ArrayList<>(model.getFileList());
        } else {
            photoList = new ArrayList<>();
            for (FileData fileData : model.getFileList()) {
                if (fileData != null && fileData.isSelected()) {
                    photoList.add(fileData);
                }
            }
        }
        rootView = View.inflate(context, getLayoutResId(), null);
        backButton = rootView.findViewById(R.id.photo_pre_back);
        backButton.setOnClickListener(view -> {
            // Clickable is off for one second so quick repeated taps do not send several exit
            // events.
            view.setClickable(false);
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> view.setClickable(true), 1000);
            getUICallbacks().onWindowExitEvent(false);
        });
        bottomBar = rootView.findViewById(R.id.photo_pre_img_bottom_bar);
        indexText = rootView.findViewById(R.id.photo_pre_index);
        titleBar = rootView.findViewById(R.id.photo_pre_title_bar);
        LinearLayout containerSelect = rootView.findViewById(R.id.photo_pre_select_img_container);
        // The counter is built before the sort below. Math.max shows at least 1, so index -1 on
        // three photos reads 1/3.
        indexText.setText(Math.max(1, model.getCurrentIndex() + 1) + "/" + photoList.size());
        selectedIndex = model.getCurrentIndex();
        importButton = rootView.findViewById(R.id.photo_pre_import);
        importButton.setOnClickListener(view -> {
            // Same one-second lock as the back button, so repeated taps do not run the next step
            // several times.
            importButton.setClickable(false);
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> importButton.setClickable(true), 1000);
            goNextStep();
        });
        updateImportButton(getSelectedCount());

        selectList = rootView.findViewById(R.id.photo_pre_select_img_list);
        selectLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        selectList.setLayoutManager(selectLayoutManager);
        // The snap helper stops each fling on a single page, and LMRecyclerView is given the
        // helper as well.
        PagerSnapHelper selectSnapHelper = new PagerSnapHelper();
        selectSnapHelper.attachToRecyclerView(selectList);
        selectList.setSnapHelper(selectSnapHelper);
        // Collections.sort is stable, so photos with an equal select index keep their order. For
        // example, select indexes 3, 1, 2 become 1, 2, 3.
        if (!model.getShowAllFiles() && photoList.size() >= 2) {
            Collections.sort(photoList, PhotoPreWindow::compareBySelectIdx);
        }
        selectAdapter = new PhotoPreAdapter(context);
        // One listener serves both the adapter and the list's page changes.
        PhotoPreScrollListener2 listener2 = new PhotoPreScrollListener2(this);
        selectAdapter.setPageListener(listener2);
        selectList.setPageChangeListener(listener2);
        selectList.setAdapter(selectAdapter);
        selectAdapter.setItems(photoList);
        // Posted so it runs after layout. In selected-only mode it opens on the photo with select
        // index 1, falling back to the model's index only when no photo has 1.
        selectList.post(() -> {
            int scrollPosition = model.getCurrentIndex();
            if (!model.getShowAllFiles()) {
                for (int index = 0; index < photoList.size(); index++) {
                    FileData data = photoList.get(index);
                    if (data.getSelectIdx() == 1) {
                        scrollPosition = index;
                        break;
                    }
                }
            }
            selectLayoutManager.scrollToPosition(scrollPosition);
        });


        //下面准备底部。
        bottomList = rootView.findViewById(R.id.photo_pre_img_list);
        bottomLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        bottomList.setLayoutManager(bottomLayoutManager);
        bottomAdapter = new PhotoPreAdapter(context);
        bottomAdapter.setUiStyle(model.getUiStyle());
        // The last-item rule reads the bottom list's current item count at layout time, so later
        // adds or removes are followed.
        bottomList.addItemDecoration(new ImageSpaceDecoration(ResourceUtil.convertDipToPixels(8.0F)));
        bottomList.setAdapter(bottomAdapter);
        if (bottomData == null) {
            bottomData = new ArrayList<>();
        }
        bottomData.clear();
        List<FileData> firstInitList = new ArrayList<>(photoList);
        for (FileData originalBottomData : firstInitList) {
            FileData copyData = new FileData();
            // Only selected photos get a strip entry. Each is a new FileData carrying path,
            // thumbnail, select index and id, so highlight flags set on the copies leave the
            // preview items alone.
            if (originalBottomData != null && originalBottomData.isSelected()) {
                copyData.setItemType(2105860);
                copyData.setFullPath(originalBottomData.getFullPath());
                copyData.setThumbnail(originalBottomData.getThumbnail());
                copyData.setSelectIdx(originalBottomData.getSelectIdx());
                copyData.setId(originalBottomData.getId());
                bottomData.add(copyData);
            }
        }
        // Same ascending select-index order as the preview list.
        if (!bottomData.isEmpty() && bottomData.size() >= 2) {
            Collections.sort(bottomData, PhotoPreWindow::compareBySelectIdxForBottom);
        }
        bottomAdapter.setItems(bottomData);
        bottomList.setVisibility(bottomData.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // Picks the thumbnail to highlight: the first one in selected-only mode. With all files,
        // it picks the one whose path matches the opening page, or none (-1) when that page is not
        // selected.
        if (!bottomData.isEmpty()) {
            int index = -1;
            if (!model.getShowAllFiles()) {
                index = 0;
            } else {
                if (model.getCurrentIndex() >= 0 && model.getCurrentIndex() < photoList.size()) {
                    index = indexOfFile(photoList.get(model.getCurrentIndex()), bottomData);
                }
            }
            // Copied into a final local because the delayed lambda can only capture effectively
            // final variables.
            int finalIndex = index;
            if (finalIndex != -1) {
                FileData fileDataToSelect = bottomData.get(index);
                fileDataToSelect.setShowHighLighted(true);
                bottomList.postDelayed(() -> {
                    this.bottomLayoutManager.scrollToPosition(finalIndex);
                    this.bottomAdapter.notifyDataSetChanged();
                }, 200);
            }
        }
        bottomAdapter.setListener(new PhotoPreSelectHandler(this));
        selectTitle = rootView.findViewById(R.id.photo_pre_select_title);
        selectIcon = rootView.findViewById(R.id.photo_pre_select_icon);
        // The toggle starts from the opening page's item; an index outside photoList shows it
        // unselected.
        if (model.getCurrentIndex() < photoList.size() && model.getCurrentIndex() >= 0) {
            FileData fileData = photoList.get(model.getCurrentIndex());
            updateSelectState(fileData.isSelected());
        } else {
            updateSelectState(false);
        }
        // Select toggle. Each refusal shows a toast and returns before anything changes. Only a
        // passing tap flips the item, refreshes the button, tells the model's listener, records a
        // stat and updates the strip.
        rootView.findViewById(R.id.ll_photo_select).setOnClickListener(view -> {
            PhotoPreViewModel cachedModel = PhotoPreWindow.this.model;
            if (selectedIndex >= photoList.size() || selectedIndex < 0) {
                return;
            }
            FileData data = photoList.get(selectedIndex);
            // A photo with no path, or whose file no longer exists, cannot be toggled either way.
            if (TextUtils.isEmpty(data.getFullPath()) || !FileSizeFormatter.isFileExist(data.getFullPath())) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ImagePickerItemView_6f00bee5), 0);
                return;
            }
            if (!cachedModel.getAllowGif() && data.getFullPath() != null && data.getFullPath().toLowerCase().endsWith(".gif")) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PhotoPreWindow_832b9ad4), 0);
                return;
            }
            boolean isSelected = data.isSelected();
            int selectCount = getSelectedCount();
            // Only new selections are capped. With maxCount 9 and nine selected, a tenth is
            // refused, yet any of the nine can still be unselected.
            if (!isSelected && selectCount >= cachedModel.getMaxCount()) {
                String content = String.format(ResourceUtil.getString(R.string.PhotoPreWindow_a61468a3), cachedModel.getMaxCount());
                ToastManager.getInstance().showToast(content, 1);
                return;
            }

            if (data.getRatio() > cachedModel.getRatioLimit()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PhotoPreWindow_e487b811), 0);
                return;
            }
            boolean finalSelected = !isSelected;
            // Changes the shared FileData, so the model's list, and the selected count read from
            // it, reflect the toggle at once.
            data.setSelected(finalSelected);

            updateImportButton(getSelectedCount());
            if (cachedModel.selectListener != null) {
                cachedModel.selectListener.onSelectChanged(data, finalSelected);
            }
            FilePickerStats.statSelectClick(cachedModel.getSource(), cachedModel.getFrom(), cachedModel.getTabId());
            updateBottomList(data);
        });
        // Replaces whatever the layer container held with this layout.
        getLayerContainer().removeAllViews();
        getLayerContainer().addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // This local shadows the importButton field. It is the layout's exit button, which closes
        // the window and is shown only when the select bar is off.
        View importButton = findViewById(R.id.photo_pre_import_exit);
        importButton.setOnClickListener(v -> getUICallbacks().onWindowExitEvent(false));
        if (!model.getShowSelectBar()) {
            bottomList.setVisibility(View.GONE);
            importButton.setVisibility(View.VISIBLE);
        }
        // The hook runs once all views are wired and attached, before the page-show stat.
        onViewReady();
        // Setting a listener makes the window clickable, so taps on its empty areas are consumed
        // here and do nothing.
        setOnClickListener(view -> {

        });
        FilePickerStats.statPageShow(this.model.getSource(), this.model.getFrom(), this.model.getTabId());
    }


    /**
     * Does nothing while no photo is selected. If login is required and the account is logged out,
     * it raises the loading flag, registers a login listener for this window and asks for the
     * login window. Otherwise it tells the listener and records the step with the selected count.
     */
    private void goNextStep() {
        int selectCount = getSelectedCount();
        if (selectCount > 0) {
            PhotoPreViewModel cachedModel = PhotoPreWindow.this.model;

            if (cachedModel.getNeedLogin() && CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                cachedModel.getLoadingLiveData().setValue(true);
                LoginManager.getInstance().addListener(new PhotoPreLoginListener2(this));
                List<Object> params = new ArrayList<>();
                params.add(false);
                params.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.PHOTO_PRE, AccountDefine.SourceInfo.CAMERA));
                params.add("2");
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params);
            } else {
                if (listener != null) {
                    listener.onNextStepClick();
                }
                FilePickerStats.statNextStep(cachedModel.getSource(), cachedModel.getFrom(), cachedModel.getTabId(), "look_page", selectCount);
            }
        }
    }

    /**
     * Compares the model's source, not its uiStyle, with STYLE_AI_PIC. When true, the toggle icons
     * and the import button use the alternate look.
     */
    private boolean isMellaZo() {
        return PhotoPreViewModel.UI_STYLE.STYLE_AI_PIC.equals(model.getSource());
    }


    /**
     * Matches by full path, because the strip holds copies rather than the same objects. It
     * returns the first match or -1, and two null paths count as equal under TextUtils.equals.
     */
    private int indexOfFile(FileData file, List<FileData> dataList) {
        if (file == null || dataList == null || dataList.isEmpty()) {
            return -1;
        }
        for (int index = 0; index < dataList.size(); index++) {
            if (TextUtils.equals(dataList.get(index).getFullPath(), file.getFullPath())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * bottomData.remove uses equals, so the caller must pass an entry from the strip itself. The
     * toggle reverts only when that entry's path is the page shown, and selectedIndex must be
     * inside photoList for that check.
     */
    protected void removeFromBottom(FileData adapterData) {
        bottomData.remove(adapterData);
        bottomAdapter.setItems(bottomData);
        bottomAdapter.notifyDataSetChanged();
        if (photoList.get(selectedIndex).getFullPath().equals(adapterData.getFullPath())) {
            updateSelectState(false);
        }
        bottomList.setVisibility(bottomData.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Subclasses may supply another layout, which must still contain every view id the constructor
     * looks up.
     */
    protected int getLayoutResId() {
        return R.layout.camera_photo_pre_layout;
    }


    /**
     * Counts selected items in the model's list, not in the strip, iterating over a copy of the
     * list. A null list counts as 0.
     */
    protected int getSelectedCount() {
        PhotoPreViewModel cachedModel = model;
        List<FileData> fileList = cachedModel.getFileList();
        int count = 0;
        if (fileList != null) {
            for (FileData fileData : new ArrayList<>(cachedModel.getFileList())) {
                if (fileData != null && fileData.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * Empty hook for subclasses, called once the layout is attached.
     */
    protected void onViewReady() {

    }


    /**
     * Keeps the strip in step with one toggled photo. An unselect removes the first copy with the
     * same path. A select appends a fresh copy as the only highlighted entry, so after toggles the
     * strip is in toggle order rather than the sorted order the constructor set.
     */
    protected void updateBottomList(FileData adapterData) {
        // A null photo or a null strip list just hides the strip.
        if (adapterData == null || bottomData == null) {
            bottomList.setVisibility(View.INVISIBLE);
            return;
        }
        if (!adapterData.isSelected()) {
            for (int index = 0; index < bottomData.size(); index++) {
                FileData beSelectedData = bottomData.get(index);
                if (TextUtils.equals(beSelectedData.getFullPath(), adapterData.getFullPath())) {
                    bottomData.remove(beSelectedData);
                    break;
                }
            }
            updateSelectState(false);
        } else {
            FileData copyData = new FileData();
            copyData.setItemType(2105860);
            copyData.setFullPath(adapterData.getFullPath());
            copyData.setThumbnail(adapterData.getThumbnail());
            copyData.setSelectIdx(adapterData.getSelectIdx());
            copyData.setId(adapterData.getId());
            copyData.setShowHighLighted(true);
            for (FileData inner : bottomData) {
                inner.setShowHighLighted(false);
            }
            bottomData.add(copyData);
            updateSelectState(true);
        }
        bottomList.setVisibility(bottomData.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        bottomAdapter.setItems(bottomData);
        bottomAdapter.notifyDataSetChanged();
        if (adapterData.isSelected()) {
            // Scrolls to the new last thumbnail only when adding and when more than one thumbnail
            // is shown.
            if (bottomList != null && bottomData.size() > 1) {
                bottomList.smoothScrollToPosition(bottomData.size() - 1);
            }
        }
    }

    /**
     * These static methods give helper classes in this package the private page index and the
     * strip list.
     */
    static int getCurrentPosition(PhotoPreWindow window) {
        return window.selectedIndex;
    }

    static void setCurrentPosition(PhotoPreWindow window, int position) {
        window.selectedIndex = position;
    }

    static RecyclerView getThumbnailListView(PhotoPreWindow window) {
        return window.bottomList;
    }

    /** A bottom thumbnail was tapped (PhotoPreAdapter through PhotoPreSelectHandler). */
    static void onPreviewItemSelected(PhotoPreWindow window, int position, FileData fileData) {
        window.handleBottomItemClick(position, fileData);
    }

    /** The login asked for by goNextStep succeeded: the next step runs now. */
    static void handleLoginSuccess(PhotoPreWindow window) {
        window.model.getLoadingLiveData().setValue(false);
        window.goNextStep();
    }

    /**
     * Ascending by select index: 2 against 5 gives -3, so the 2 sorts first.
     */
    public static int compareBySelectIdx(FileData data1, FileData data2) {
        return data1.getSelectIdx() - data2.getSelectIdx();
    }

    /**
     * Same order as compareBySelectIdx, used for the strip.
     */
    private static int compareBySelectIdxForBottom(FileData data1, FileData data2) {
        return data1.getSelectIdx() - data2.getSelectIdx();
    }

    /**
     * Looks up the tapped entry by path through position and ignores fileData. For example, if
     * strip entry 0 is the photo at photoList index 2, the preview jumps there, selectedIndex
     * becomes 2 and the counter reads 3/N. The toggle then shows selected, since strip entries are
     * made only from selected photos.
     */
    private void handleBottomItemClick(int position, FileData fileData) {
        int newIndex;
        //底部点击后，如果已经在了，应该滚动到对应的位置。
        if ((newIndex = indexOfFile(bottomData.get(position), photoList)) != -1) {
            selectLayoutManager.scrollToPosition(newIndex);
            selectedIndex = newIndex;
            indexText.setText(String.format("%d/%d", newIndex + 1, photoList.size()));
        }
        updateSelectState(true);
    }


    /**
     * Only the toggle's icon, label and colour change; the FileData stays as it is.
     */
    protected void updateSelectState(boolean selected) {
        if (selected) {
            if (isMellaZo()) {
                selectIcon.setImageDrawable(ResourceUtil.getDrawableByName("mellazo_image_picker_selected.png"));
            } else {
                selectIcon.setImageResource(R.drawable.camera_photo_selected);
            }
            selectTitle.setText(ResourceUtil.getString(R.string.PhotoPreWindow_1e88d328));
            selectTitle.setTextColor(Color.parseColor("#222222"));
        } else {
            if (isMellaZo()) {
                selectIcon.setImageDrawable(ResourceUtil.getDrawableByName("mellazo_image_picker_unselected.png"));
            } else {
                selectIcon.setImageResource(R.drawable.camera_photo_unselected);
            }
            selectTitle.setText(ResourceUtil.getString(R.string.PhotoPreWindow_1519ab19));
            selectTitle.setTextColor(Color.parseColor("#db000000"));
        }
    }


    protected void updateImportButton(int selectCount) {
        if (importButton != null) {
            importButton.setText(String.format(ResourceUtil.getString(R.string.PhotoPreWindow_d1d61323), selectCount, model.getMaxCount()));
            // Enabled when at least one photo is selected, and in single-select mode only at
            // exactly maxCount. For example, maxCount 1 with one selected enables it; maxCount 2
            // with one selected does not.
            boolean enable = selectCount > 0 && (!model.getSingleSelect() || (model.getSingleSelect() && selectCount == model.getMaxCount()));
            importButton.setClickable(enable);
            // For the STYLE_AI_PIC source the background is a rounded dark fill, drawn at half
            // alpha when disabled; otherwise it is one of two drawables.
            if (isMellaZo()) {
                int dp = DimenUtils.dpToPx(12f);
                importButton.setBackground(ResourceUtil.getRoundedRectDrawable(dp, dp, dp, dp, ResourceUtil.getColorWithAlpha(0xff222222, enable ? 1f : 0.5f)));
            } else {
                importButton.setBackground(enable ? ResourceUtil.getDrawable(R.drawable.camera_photo_pre_select_bg) : ResourceUtil.getDrawable(R.drawable.camera_photo_pre_unselect_bg));
            }

        }
    }


    /**
     * Spaces the strip: the first thumbnail gets a 20dp left inset, the last has no right margin,
     * and inner sides get half the spacing each. Neighbours thus end up one spacing apart; with
     * 8dp that is 4dp plus 4dp.
     */
    public class ImageSpaceDecoration extends RecyclerView.ItemDecoration {
        private final float spacing;

        public ImageSpaceDecoration(float spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // A view without an adapter position gets -1 and so takes the middle spacing. A lone
            // thumbnail is position 0 and takes the first-item rule.
            int position = parent.getChildAdapterPosition(view);
            // 第一个 Item
            if (position == 0) {
                outRect.left = DimenUtils.dpToPx(20.0F);
                outRect.right = (int) (spacing / 2); // 设置右边距
            }
            // 最后一个 Item
            else if (position == state.getItemCount() - 1) {
                outRect.right = 0; // 最后一个Item没有右边距
                outRect.left = (int) (spacing / 2); // 设置左边距
            }
            // 中间的 Item
            else {
                outRect.right = (int) (spacing / 2); // 设置右边距
                outRect.left = (int) (spacing / 2); // 设置左边距
            }
        }
    }

}
