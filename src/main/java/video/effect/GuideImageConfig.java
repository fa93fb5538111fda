/*
 * Loads guide image names from a CMS config and turns them into file paths under the downloaded
 * image pack, held by a lazily created singleton. The constructor fetches once, and ensureLoaded
 * fetches again only while no data entry has arrived. The getters return the paths as last set.
 */
package video.effect;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.video.effect.YuancaiGuideCmsData;

import java.util.List;

public class GuideImageConfig {

    private YuancaiGuideCmsData mData;
    /**
     * Stays empty until CMS supplies a non-empty image name.
     */
    private String mYuancaiTipsGuideImgPath = "";
    private String mYuancaiTipsGuideImgVerticalPath = "";

    /** 获取实例 */
    public static GuideImageConfig getInstance() {
        return InstanceHolder.instance;
    }

    /** 刷新最新的 Cms 值 */
    private void refresh() {
        CMSMultiData<YuancaiGuideCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_video_yuancai_guide_setting", YuancaiGuideCmsData.class);
        ULog.i("DolbyResolutionModel", "refresh 111 cmsData:"+cmsData);
        if (cmsData != null) {
            String packSavePath = cmsData.getImagePackSavePath();
            List<YuancaiGuideCmsData> multiData = cmsData.getBizDataList();
            ULog.i("DolbyResolutionModel", "refresh 222 packPath:"+packSavePath);
            if (multiData != null && multiData.size() > 0){
                // Only the first entry of the list is used.
                mData = multiData.get(0);
                if (!TextUtils.isEmpty(mData.yuancaiTipsGuideImg)){
                    // Example: pack path /pack and name h.png give /pack/h.png; an empty name
                    // keeps the earlier value.
                    mYuancaiTipsGuideImgPath = packSavePath + "/" + mData.yuancaiTipsGuideImg;
                }
                if (!TextUtils.isEmpty(mData.yuancaiTipsGuideImgVertical)){
                    mYuancaiTipsGuideImgVerticalPath = packSavePath + "/" + mData.yuancaiTipsGuideImgVertical;
                }
                ULog.i("DolbyResolutionModel", "refresh 333 mYuancaiTipsGuideImgPath:"+mYuancaiTipsGuideImgPath + "\n mYuancaiTipsGuideImgVerticalPath:"+mYuancaiTipsGuideImgVerticalPath);
            }
        }
    }

    public String getHorizontalImagePath() {
        return mYuancaiTipsGuideImgPath;
    }

    public String getVerticalImagePath() {
        return mYuancaiTipsGuideImgVerticalPath;
    }

    /** 确保数据已经加载好了 */
    public void ensureLoaded(){
        // mData stays null when CMS returned nothing or an empty list, so this retries; once mData
        // is set, the paths are not refreshed again.
        if (mData == null){
            refresh();
        }
    }

    /** 单例持有者 */
    private static class InstanceHolder {
        static GuideImageConfig instance = new GuideImageConfig();
    }

    public GuideImageConfig() {
        refresh();
    }
}
