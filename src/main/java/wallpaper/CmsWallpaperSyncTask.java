/*
 * Rebuilds the stored collection-wallpaper record from the cached CMS JSON so that it describes
 * the collection whose id is in params. run() parses the CMS data with Fastjson and looks for
 * items whose id matches. For each match it copies the preview type, type and image list into a
 * WallpaperSetBean stamped with today's date, then writes it as JSON under
 * setting_offical_collection_wallpaper_json. CollectionWallpaperBootTask reads that key and
 * WallpaperApplier.setWallpaper writes it. Empty collectionData clears the key; missing,
 * unparseable or empty CMS data leaves it unchanged.
 */
package wallpaper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.wallpaper.WallpaperCmsManager;
import com.alrivik.feature.wallpaper.bean.WallpaperCmsBean;
import com.alrivik.feature.wallpaper.bean.WallpaperCmsItemBean;
import com.alrivik.feature.wallpaper.bean.WallpaperCmsListItemBean;
import com.alrivik.feature.wallpaper.bean.WallpaperSetBean;
import com.alrivik.feature.wallpaper.bean.WallpaperSetPaperListItemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import appconfig.AppConfig;
import util.StringUtils2;
import wallpaperset.WallpaperSetParams;

/**
 * 顺序，或者随机，缓存CMS上壁纸的顺序一直是变化的，要保存下载的那条的所有信息，
 * 首先根据id取出CMS每条信息，然后根据下载的index取出下载的那个数据信息
 */
public final class CmsWallpaperSyncTask implements Runnable{

    /**
     * Supplies collectionData, id, setIndex, showLogo and isDarkColor; only run() reads it.
     */
    public final WallpaperSetParams params;

    public CmsWallpaperSyncTask(WallpaperSetParams cmsParams) {
        this.params = cmsParams;
    }

    @Override
    public final void run() {
        WallpaperSetParams cmsParams = this.params;
        // With no collectionData the stored record becomes an empty string and no CMS data is
        // read.
        if (TextUtils.isEmpty(cmsParams.collectionData)) {
            AppConfig.getInstance().setString("setting_offical_collection_wallpaper_json", "");
            return;
        }
        String wallpaper = WallpaperCmsManager.getInstance().getCmsData();
        if (wallpaper == null) {
            return;
        }
        // A parse exception is swallowed, leaving the bean null so the next check returns.
        WallpaperCmsBean wallpaperCmsBean = null;
        try {
            wallpaperCmsBean = JSON.parseObject(wallpaper, WallpaperCmsBean.class);
        } catch (Exception ignored){
        }
        if (wallpaperCmsBean == null) {
            return;
        }
        List<WallpaperCmsItemBean> allWallpapers = wallpaperCmsBean.getData();
        if (allWallpapers == null || allWallpapers.size() <= 0) {
            return;
        }
        for (WallpaperCmsItemBean item : allWallpapers) {
            if (StringUtils2.equals(cmsParams.id, item.getId())) {
                Date date = new Date();
                SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd");
                // An eight-digit year-month-day string; CollectionWallpaperBootTask compares it as
                // plain text with its own date to decide whether to rotate.
                String nowDateTime = dataFormat.format(date);

                WallpaperSetBean wallpaperBean = new WallpaperSetBean();
                // The boot task advances from this index, so it must be the entry that was
                // actually applied.
                wallpaperBean.setSetIndex(cmsParams.setIndex);
                wallpaperBean.setSetDateTime(nowDateTime);
                wallpaperBean.setId(cmsParams.id);
                wallpaperBean.setPreviewType(item.getPreview_type());
                wallpaperBean.setType(item.getType());
                List<WallpaperCmsListItemBean> list = item.getList();
                // With no list the bean is stored without one; the boot task then skips it, and
                // setWallpaper reports failure for it.
                if (list != null) {
                    ArrayList<WallpaperSetPaperListItemBean> paperBeans = new ArrayList<>();
                    // Example: setIndex 2 in a five-entry list gives entry 2 the caller's logo and
                    // dark flags, while entries 0, 1, 3 and 4 get showLogo true and their CMS dark
                    // flag.
                    for (int i = 0; i < list.size(); i++) {
                        WallpaperCmsListItemBean cmsListItem = list.get(i);
                        WallpaperSetPaperListItemBean paperListItem = new WallpaperSetPaperListItemBean();
                        paperListItem.setImageUrl(cmsListItem.getImage());
                        if (i == cmsParams.setIndex) { // 下载项信息记得需要重新记一下，比如logo要重新显示
                            paperListItem.setShowLogo(cmsParams.showLogo);
                            paperListItem.setIsDarkColor(cmsParams.isDarkColor);
                        } else {
                            paperListItem.setShowLogo(true); // 一般默认显示
                            paperListItem.setIsDarkColor(cmsListItem.getIs_dark_color());
                        }
                        paperListItem.setSign(cmsListItem.getSign());

                        paperBeans.add(paperListItem);
                    }
                    wallpaperBean.setList(paperBeans);
                }
                // Set to true for each record rebuilt here, whatever the CMS item holds.
                wallpaperBean.setDownload_supported(true);
                // 更新当前壁纸的信息
                AppConfig.getInstance().setString("setting_offical_collection_wallpaper_json", JSON.toJSONString(wallpaperBean));
            }
        }
    }
}
