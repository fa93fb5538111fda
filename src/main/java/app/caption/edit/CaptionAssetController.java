/*
 * Handles caption assets for the editor: downloading them, loading caption style lists, installing
 * two bundled watermark style packages, and applying a chosen asset to the current effect
 * container from EffectEditorManager. A watermark lives as a "workMark" video effect whose
 * "water_mark" attachment carries WorkMarkData. applyAsset writes it and getWaterMarkIndex reads
 * it back through the same seven-entry style table. The watermark list built after installation
 * supplies the tags that applyAsset consumes.
 */
package app.caption.edit;

import com.meicam.effect.sdk.NvsAssetPackageManager;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.veltatix.editor.caption.bean.CaptionData;
import com.veltatix.editor.caption.bean.WaterMarkData;
import com.veltatix.editor.common.asset.AssetsManager;
import com.veltatix.editor.common.asset.bean.AssetInfo;
import com.veltatix.editor.h_2;
import com.veltatix.editor.utils.CaptionEventHelper;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.b_2;
import com.veltatix.engine.core.data.WorkMarkData;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.impl.IBaseInfo;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.operation.command.VideoFxCommand;

import app.caption.StoryboardBuilder;

import app.caption.ui.MaterialPresenter;

import java.util.ArrayList;
import java.util.List;

public class CaptionAssetController extends MaterialPresenter {
    /**
     * When true, applyAsset calls CaptionEventHelper.o() before applying a watermark; it changes
     * only through setSyncEnabled.
     */
    private boolean syncEnabled;

    /**
     * The item index is handed to the a_2 constructor. The three overrides then report start,
     * success and failure to the view, each passing (Integer) a.
     */
    public void downloadAsset(AssetInfo info, int index) {
        AssetsManager.h().g(info, true, new AssetsManager.a_2(index) {
            @Override
            public void c() {
                getView().onDownloadStart((Integer) a);
            }

            @Override
            public void b(AssetInfo assetInfo) {
                getView().onDownloadSuccess((Integer) a);
            }

            @Override
            public void a(String resultCode) {
                getView().onDownloadFailed((Integer) a);
            }
        });
    }

    /**
     * Collects h() from every caption returned by h_2.q().o(), in order, and asks AssetsManager to
     * load the matching assets. The loaded list reaches the view through AssetListListener. An
     * empty caption list still sends a request, with an empty list.
     */
    public void loadCaptionAssets() {
        CaptionAssetPresenter.AssetCallback callback = new CaptionAssetPresenter.AssetCallback() {
        };
        List<CaptionData> captions = h_2.q().o();
        ArrayList<IBaseInfo> infos = new ArrayList<>(captions.size());
        for (CaptionData caption : captions) {
            IBaseInfo baseInfo = caption.h();
            infos.add(baseInfo);
        }
        AssetsManager.h().j(infos, 2, new AssetListListener(this, callback));
    }

    /**
     * Returns -1 when there is no current container, no workMark effect or no water_mark
     * attachment. Otherwise it finds the stored index in the table and returns its position plus
     * one. For example, index 6 sits at position 2, so the result is 3, which is the list slot
     * that installAssetPackages gives tag 2.
     */
    public int getWaterMarkIndex() {
        if (EffectEditorManager.m().n() != null) {
            EffectFx videoFx = EffectEditorManager.m().n().I("workMark");
            if (videoFx == null) {
                return -1;
            }
            WorkMarkData attachment = (WorkMarkData) videoFx.getAttachment("water_mark");
            if (attachment != null) {
                int index = attachment.index;
                // Same order as styleIndices in applyAsset; this loop inverts that lookup.
                final int[] mapping = new int[]{0, 2, 6, 5, 1, 4, 3};
                for (int i = 0; i < 7; i++) {
                    if (index == mapping[i]) {
                        return i + 1;
                    }
                }
                // An index missing from the mapping counts as the first style
                return 1;
            }
        }
        return -1;
    }

    /**
     * Installs the two style packages with their licence files, then builds the watermark list and
     * shows it. If there is no SDK context, nothing is installed and the list is shown at once.
     */
    public void installAssetPackages() {
        final String[] captionStylePath = {
                "assets:/warkmark/style/4DED9D59-71E5-4B7B-B5DD-DA0DA8479356.2.captionstyle",
                "assets:/warkmark/style/38F14B05-5985-4953-923D-54F16E44CD840.2.captionstyle"
        };
        final String[] captionLicensePath = {
                "assets:/warkmark/style/4DED9D59-71E5-4B7B-B5DD-DA0DA8479356.lic",
                "assets:/warkmark/style/38F14B05-5985-4953-923D-54F16E44CD84.lic"
        };
        // Builds entry 0 with tag -1, followed by one entry per watermark with tag i at slot i +
        // 1. For example, three watermarks give tags -1, 0, 1, 2 at slots 0 to 3. Every entry has
        // type 24 and is marked as downloaded.
        final InstallCallback callback = new InstallCallback() {
            @Override
            public void onInstalled() {
                ArrayList<AssetInfo> infoList = new ArrayList<>();
                List<WaterMarkData> waterMarks = h_2.q().f();
                int size = waterMarks.size();
                AssetInfo other = new AssetInfo();
                other.setHadDownloaded(true);
                other.setType(24);
                other.setTag(-1);
                infoList.add(0, other);
                for (int i = 0; i < size; i++) {
                    AssetInfo assetInfo = new AssetInfo();
                    assetInfo.setHadDownloaded(true);
                    assetInfo.setType(24);
                    assetInfo.setTag(i);
                    assetInfo.coverPath = waterMarks.get(i).getCover();
                    infoList.add(i + 1, assetInfo);
                }
                getView().showWaterMarkList(infoList);
            }
        };
        NvsEffectSdkContext sdkContext = NvsEffectSdkContext.getInstance();
        if (sdkContext == null) {
            callback.onInstalled();
        } else {
            final NvsAssetPackageManager assetPackageManager = sdkContext.getAssetPackageManager();
            final int[] installedCounter = new int[1];
            // Starts at one pending install per package. A call that returns 2 is taken off the
            // count immediately, so the listener counts down only the rest.
            installedCounter[0] = 2;
            assetPackageManager.setCallbackInterface(new AssetPackageInstallListener(
                    this, installedCounter, callback, assetPackageManager));
            for (int i = 0; i < 2; i++) {
                StringBuilder stringBuilder = new StringBuilder();
                int result = assetPackageManager.installAssetPackage(captionStylePath[i],
                        captionLicensePath[i],
                        2, false, stringBuilder);
                if (result == 2) {
                    installedCounter[0]--;
                }
            }
            // If both calls returned 2, the listener would never reach zero, so it is detached
            // here and the list is built directly.
            if (installedCounter[0] == 0) {
                assetPackageManager.setCallbackInterface(null);
                callback.onInstalled();
            }
        }
    }

    /**
     * Returns with no effect and no view callback when there is no current container. Type 24
     * assets are watermarks chosen by tag. Any other type sets param 3 of the current caption to
     * the asset's package id. Both paths end by passing the container to t and then telling the
     * view.
     */
    public void applyAsset(AssetInfo assetInfo, int position) {
        b_2 container = EffectEditorManager.m().n();
        if (container == null) {
            return;
        }
        if (assetInfo.getType() == 24) {
            if (syncEnabled) {
                CaptionEventHelper.o();
            }
            Integer tag = (Integer) assetInfo.getTag();
            int index = tag;
            if (index >= 0) {
                assetInfo.setPackageId(index + "");
            }
            b_2 current = EffectEditorManager.m().n();
            // Tag -1, the first list entry, removes every workMark effect instead of adding one.
            if (index == -1) {
                List<EffectFx> effects = current.L("workMark");
                if (effects != null) {
                    for (EffectFx effectFx : effects) {
                        current.Y(effectFx);
                    }
                }
            } else {
                final int[] styleIndices = new int[]{0, 2, 6, 5, 1, 4, 3};
                // Here the tag must be 0 to 6. It picks a style number: tag 2 gives style 6, which
                // also names the Resource Dir folder assets:/warkmark/6.
                int i = styleIndices[index];
                WorkMarkData data = new WorkMarkData();
                data.setDefault(i);
                // Only style 6 measures its two texts against the two caption style files. The
                // first rect gets the larger width. The second keeps rightWidth, since the minimum
                // of the larger width and rightWidth is rightWidth; widths 120 and 80 give 120 and
                // 80.
                if (i == 6) {
                    int leftWidth = CaptionEventHelper.s(data.texts[0],
                            "assets:/warkmark/style/4DED9D59-71E5-4B7B-B5DD-DA0DA8479356.2.captionstyle");
                    int rightWidth = CaptionEventHelper.s(data.texts[1],
                            "assets:/warkmark/style/38F14B05-5985-4953-923D-54F16E44CD840.2.captionstyle");
                    int leftWidth2 = Math.max(leftWidth, rightWidth);
                    int rightWidth2 = Math.min(leftWidth2, rightWidth);
                    data.textRects[0] = new WorkMarkData.RectImp(0, 0, leftWidth2, 100);
                    data.textRects[1] = new WorkMarkData.RectImp(0, 0, rightWidth2, 100);
                }
                String desc = StoryboardBuilder.getInstance().generateStoryboard(data);
                VideoFxCommand fx = (VideoFxCommand) current.I("workMark");
                // Reuses the existing workMark effect and creates a Storyboard one only when none
                // is found.
                if (fx == null) {
                    fx = (VideoFxCommand) current.q("Storyboard", "workMark", new EffectRational(9, 16));
                }
                fx.setAttachmentCmd("water_mark", data.copy());
                fx.setAttachmentCmd("water_mark_id", tag);
                fx.setStringValCmd("Description String", desc);
                fx.setStringValCmd("Resource Dir", "assets:/warkmark/" + i);
            }
        } else {
            // A non-watermark asset needs R() to be non-null; otherwise nothing is applied and the
            // view is not told.
            if (container.R() == null) {
                return;
            }
            String packageId = assetInfo.getPackageId();
            int selIndex = CaptionEventHelper.g;
            CaptionCommand caption = (CaptionCommand) EffectEditorManager.m().n().D();
            if (caption != null) {
                caption.setParam(3, packageId);
            }
            CaptionEventHelper.d();
        }
        EffectEditorManager.m().t(container, false, 0L);
        getView().onAssetApplied(assetInfo, position);
    }

    public void setSyncEnabled(boolean sync) {
        syncEnabled = sync;
    }

    interface InstallCallback {
        void onInstalled();
    }
}
