/*
 * Shows four rows for one circle (cover, name, introduction, member nickname) and lets the user
 * replace the cover image. onCreate reads circleId and builds the repository. createView builds
 * the header layout and the rows. onViewCreated observes the repository's info and update-action
 * streams and then starts a fetch. The cover flow runs from onItemClick to AdService, then
 * onAdsLoaded checks the size, previews and uploads the image, and onResult builds an ImageInfo
 * and submits it through the repository. The update-action observer then re-binds the changed row.
 * pendingImage carries the picked item from onAdsLoaded to onResult.
 */
package cz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lifecycle.LifecycleViewHolder;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.manager.circleinfo.data.model.CircleFundamentalInfo;
import com.norveza.platform.community.quark.circle.manager.circleinfo.page.uistate.UpdateActionState;
import com.norveza.platform.community.quark.circle.manager.circleinfo.page.widgets.InfoItemView;
import com.norveza.platform.community.quark.circle.manager.circleinfo.page.widgets.StatefulWithHeaderLayout;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.fileupload.FileUploadedData;
import com.norveza.platform.skin.SkinHelper;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import stateview.StateView;

import file.upload.FileUploadResult;
import file.upload.UploadHandler;
import file.upload.UploadParams;
import file.upload.UploadRequest;
import file.upload.UploadResultListener;
import file.upload.Uploader;

import app.service.api.AdService;
import app.service.api.EventService;

import b60.SkinAware;

import hz.CircleInfoRepository;
import hz.CircleInfoRepositoryImpl;

import app.circle.CircleInfoDataSource;

import ez.CircleInfoLocalSource;

import fz.CacheHelper;

import gz.InfoItemState;

import locator.ServiceLocator;

/**
 * The page is its own callback for the picked item list, the upload result, row clicks and skin
 * changes.
 */
public class CircleFundamentalInfoPage extends LifecycleViewHolder implements AdService.AdListCallback, UploadResultListener, InfoItemView.UiCallback, SkinAware {

    private StatefulWithHeaderLayout stateLayout;
    private LinearLayout contentLayout;
    private InfoItemView coverItem;
    private InfoItemView nameItem;
    private InfoItemView introItem;
    private InfoItemView nickItem;
    private StateView stateView;

    /**
     * Stays null when the page has no params; it is still passed to fetches, submissions and
     * tracking.
     */
    private String circleId;
    private CircleInfoRepository repository;
    private CacheHelper cacheHelper = new CacheHelper();

    /**
     * Set in onAdsLoaded and read in onResult, where both outcomes clear it.
     */
    private AdService.AdInfo pendingImage;

    public CircleFundamentalInfoPage(@NonNull LifecycleViewHolder.HostConfig hostConfig, @NonNull StateView stateView) {
        super(hostConfig);
        this.stateView = stateView;
    }

    /**
     * Null data leaves the row unchanged. The name row is always read-only, with a fixed reason
     * text.
     */
    private void bindNameItem(CircleFundamentalInfo data){
        if (data == null){
            return;
        }
        InfoItemState infoItemState = new InfoItemState();
        infoItemState.setTitle("圈子名称");
        infoItemState.setContent(data.getName());
        infoItemState.setStatus(data.getNameStatus());
        infoItemState.setEditable(false);
        infoItemState.setNoEditableReason("暂不支持修改圈子名称");
        nameItem.setState(infoItemState);
    }

    /**
     * Unlike the other three rows, the cover's editable flag and non-editable reason come from the
     * data.
     */
    private void bindCoverItem(CircleFundamentalInfo data) {
        if (data == null) {
            return;
        }

        InfoItemState state = new InfoItemState();
        state.setTitle("圈子头像");
        state.setImageUrl(data.getCoverUrl());
        state.setShowImage(true);
        state.setStatus(data.getCoverUrlStatus());
        state.setEditable(data.isCoverUrlEditable());
        state.setNoEditableReason(data.getCoverUrlNoEditableReason());
        coverItem.setState(state);
    }

    private void bindIntroItem(CircleFundamentalInfo data){
        if (data == null){
            return;
        }
        InfoItemState infoItemState = new InfoItemState();
        infoItemState.setTitle("圈子简介");
        infoItemState.setContent(data.getIntroduction());
        infoItemState.setStatus(data.getIntroductionStatus());
        infoItemState.setEditable(false);
        infoItemState.setNoEditableReason("暂不支持修改圈子简介");
        introItem.setState(infoItemState);
    }

    private void bindNickItem(CircleFundamentalInfo data){
        if (data == null){
            return;
        }
        InfoItemState infoItemState = new InfoItemState();
        infoItemState.setTitle("圈友昵称");
        infoItemState.setContent(data.getMemberNick());
        infoItemState.setStatus(data.getMemberNickStatus());
        infoItemState.setEditable(false);
        infoItemState.setNoEditableReason("暂不支持修改圈友昵称");
        nickItem.setState(infoItemState);
    }

    /**
     * Only the first item of the list is used. An empty or null list, or a null first item, does
     * nothing.
     */
    @Override
    public void onAdsLoaded(@Nullable List<AdService.AdInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        pendingImage = list.get(0);
        if (pendingImage == null) {
            return;
        }

        // The limit is 10 * 1024 * 1024 = 10485760. getDuration is compared to it and is also
        // passed on as the file size. For example, a 12000000 value fails, and the toast shows
        // "10" because "#.#" drops the zero fraction of 10.0.
        int maxSize = 10;
        if (pendingImage.getDuration() > maxSize * 1024 * 1024) {
            String errorTip = "图片不能超过" + new DecimalFormat("#.#").format((double) maxSize) + "M\n请重新选择";
            ServiceLocator.findService(AdService.class).showToast(errorTip);
        } else {
            InfoItemState infoItemState = coverItem.getInfoItemState();
            if (infoItemState != null) {
                infoItemState.setImageUrl("file://" + pendingImage.getIconUrl());
                infoItemState.setShowImage(true);
                coverItem.setState(infoItemState);
            }
            // One UploadHandler instance serves as both primary and secondary handler. The item's
            // title goes in as the content type and its link URL as the md5.
            UploadParams uploadParams = new UploadParams();
            UploadHandler uploadHandler = new UploadHandler();
            uploadParams.setPrimaryHandler(uploadHandler);
            uploadParams.setSecondaryHandler(uploadHandler);
            uploadParams.setContentType(pendingImage.getTitle());
            uploadParams.setFilePath(pendingImage.getIconUrl());
            uploadParams.setWidth(pendingImage.getWidth());
            uploadParams.setHeight(pendingImage.getHeight());
            uploadParams.setFileSize(pendingImage.getDuration());
            uploadParams.setMd5(pendingImage.getLinkUrl());
            HashMap<String, String> extraParams = new HashMap<>();
            extraParams.put("source", "circle");
            uploadParams.setExtraParams(extraParams);
            // This dialog is dismissed in onResult on failure, or in the update-action observer
            // once the submission finishes.
            stateLayout.showLoadingDialog();
            Uploader.getInstance().upload(uploadParams, this);
        }
    }

    /**
     * On failure the dialog closes, a toast shows and the pick is dropped. On success the server
     * fields come from the upload, and width, height, size, path and out-id come from
     * pendingImage, which must still be set here.
     */
    @Override
    public void onResult(@NonNull FileUploadResult result) {
        FileUploadedData uploadedData = result.getUploadedData();
        if (!result.isSuccess() || uploadedData == null) {
            stateLayout.dismissLoadingDialog();
            ServiceLocator.findService(AdService.class).showToast("上传失败，请重试");
            pendingImage = null;
        } else {
            UploadRequest request = result.getRequest();
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setUploading(false);
            imageInfo.setFileContentType(request.getContentType());
            imageInfo.setUploadSuccess(true);
            imageInfo.setImgId(result.getImgId());
            imageInfo.setUrl(uploadedData.getUrl());
            imageInfo.setObjectId(uploadedData.getObjectId());
            imageInfo.setThumbnailUrl(uploadedData.getThumbnailUrl());
            imageInfo.setWidth(pendingImage.getWidth());
            imageInfo.setHeight(pendingImage.getHeight());
            imageInfo.setSize(pendingImage.getDuration());
            imageInfo.setFilePath(pendingImage.getIconUrl());
            imageInfo.setImgOutId(pendingImage.getLinkUrl());
            // Cleared before submitting, so a later pick starts fresh.
            pendingImage = null;
            updateCover(imageInfo);
        }
    }

    /**
     * The submit result does not return here; it arrives through the getUpdateActionData observer.
     * circleId is copied to a local that the lambda captures.
     */
    private void updateCover(ImageInfo image) {
        CircleInfoRepositoryImpl repositoryImpl = (CircleInfoRepositoryImpl) repository;
        String id = circleId;
        repositoryImpl.execute(() -> CircleInfoRepositoryImpl.submitCover(repositoryImpl, id, image));
    }

    /**
     * Rows are added in the order cover, name, introduction, nickname, with dividers between them
     * and after the last one. updateDividerDrawable runs last because it needs contentLayout.
     */
    @Override
    @NonNull
    protected View createView(@NonNull Context context, @Nullable ViewGroup container) {
        stateLayout = new StatefulWithHeaderLayout(context);
        stateLayout.setTitle("圈子基础信息");
        stateLayout.setStateView(stateView);
        // The retry button on the error view runs the same fetch as the first load.
        stateLayout.setRetryCallback(this::reloadInfo);
        stateLayout.setOnBackClickListener(new BackClickListener(this));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
        stateLayout.setContentView(contentLayout);

        coverItem = new InfoItemView(context);
        coverItem.setUiCallback(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentLayout.addView(coverItem, params);

        nameItem = new InfoItemView(context);
        nameItem.setUiCallback(this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(nameItem, params1);

        introItem = new InfoItemView(context);
        introItem.setUiCallback(this);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(introItem, params2);

        nickItem = new InfoItemView(context);
        nickItem.setUiCallback(this);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(nickItem, params3);


        updateDividerDrawable();
        return stateLayout;
    }

    /**
     * Status 1 shows loading. Status 3 or null data shows the error view. Any other status shows
     * the content and binds all four rows from the same data.
     */
    @Override
    protected void onViewCreated(@NonNull View view) {
        stateLayout.showLoadingView();
        ((CircleInfoRepositoryImpl) repository).getInfoData().observe(this, circleInfoDataUiResource -> {
            if (circleInfoDataUiResource.getStatus() == 1) {
                stateLayout.showLoadingView();
            } else if (circleInfoDataUiResource.getStatus() == 3 || circleInfoDataUiResource.getData() == null) {
                stateLayout.showErrorView();
            } else {
                stateLayout.showNormalView();
                bindCoverItem(circleInfoDataUiResource.getData());
                bindNameItem(circleInfoDataUiResource.getData());
                bindIntroItem(circleInfoDataUiResource.getData());
                bindNickItem(circleInfoDataUiResource.getData());
            }
        });

        ((CircleInfoRepositoryImpl) repository).getUpdateActionData().observeEvent(this, updateActionUiResource -> {
            if (updateActionUiResource.getStatus() == 3){
                stateLayout.dismissLoadingDialog();
                String msg = updateActionUiResource.getMessage();
                ServiceLocator.findService(AdService.class).showToast(msg);

            }else{
                stateLayout.dismissLoadingDialog();
                if (updateActionUiResource.getData() != null){
                    int updateType = ((UpdateActionState) updateActionUiResource.getData()).getAction();
                    CircleFundamentalInfo info = ((UpdateActionState) updateActionUiResource.getData()).getInfo();
                    ServiceLocator.findService(AdService.class).showToast("提交成功，审核通过后可见~");
                    if (updateType == 1){//update cover
                        bindCoverItem(info);
                    } else if (updateType == 2){//update name
                        bindNameItem(info);
                    }else if (updateType == 3){//update intro
                        bindIntroItem(info);
                    }else if (updateType == 4){//update nick
                        bindNickItem(info);
                    }
                }
            }
        });
        // Runs after both observers are registered.
        reloadInfo();
    }

    /**
     * Casts to the implementation, so a repository of another type would fail here. The result is
     * delivered through the getInfoData observer.
     */
    private void reloadInfo() {
        CircleInfoRepositoryImpl repositoryImpl = (CircleInfoRepositoryImpl) repository;
        String id = circleId;
        repositoryImpl.execute(() -> CircleInfoRepositoryImpl.fetchInfo(repositoryImpl, id));
    }

    /**
     * Must run before onViewCreated, reloadInfo and updateCover, which all cast the repository
     * created here.
     */
    @Override
    public void onCreate() {
        if (getParams() != null) {
            circleId = getParams().getString("circleId", null);
        }

        repository = new CircleInfoRepositoryImpl(new CircleInfoDataSource(new CircleInfoLocalSource()));
        // Paired with the unregister in onDestroy.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * The page's hashCode is the instance id, so the onResume and onPause events of one page share
     * it.
     */
    @Override
    public void onPause() {
        EventService eventService = ServiceLocator.getService(EventService.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("circle_id", circleId);
        eventService.trackPage("page_circle_baseinfo", String.valueOf(this.hashCode()), "page_circle_baseinfo", map);
    }

    @Override
    public void onResume() {

        EventService eventService = ServiceLocator.getService(EventService.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("circle_id", circleId);
        eventService.trackCustom("page_circle_baseinfo", String.valueOf(this.hashCode()), map);
    }

    /** A skin change redraws the row dividers in the new skin. */
    @Override
    public void onSkinUpdate() {
        updateDividerDrawable();
    }

    /**
     * Needs createView to have run, since contentLayout is set there. It is called again on each
     * skin change.
     */
    public void updateDividerDrawable() {
        contentLayout.setDividerDrawable(getContext().getResources().getDrawable(R.drawable.circle_fundamental_info_item_divider));
    }

    public void onItemClick(@NonNull InfoItemView itemView, @NonNull InfoItemState itemState) {
        if (itemView == coverItem) {
            AdService.AdItem request = new AdService.AdItem();
            request.setImage("image/*");
            request.setCount(1);
            ServiceLocator.findService(AdService.class).fetchAds(itemView.getContext(), request, this);
        }
    }
}
