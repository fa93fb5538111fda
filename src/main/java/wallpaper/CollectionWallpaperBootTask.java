/*
 * On cold start, when the theme path is theme/transparent/, reads the stored collection record. If
 * the record is a collection with an image list and its saved date differs from today's, the task
 * picks another image index. Sequential collections move to the next index and others pick a
 * random one. It then applies the chosen image through WallpaperApplier.setWallpaper with no
 * callback. Any exception is swallowed so start-up carries on.
 */
package wallpaper;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.wallpaper.bean.WallpaperSetBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import appconfig.AppConfig;
import randomutil.RandomUtils;
import theme.ThemeManager;
import util.StringUtils2;

/**
 * 壁纸冷启动必做事项
 */
public final class CollectionWallpaperBootTask implements Runnable {

    @Override
    public final void run() {
        try {
            if (ThemeManager.getCurrentThemePath().equals("theme/transparent/")) {
                String wallpaperJson = AppConfig.getInstance().getString("setting_offical_collection_wallpaper_json", "");
                WallpaperSetBean wallpaperBean = StringUtils2.isNotEmpty(wallpaperJson)?
                        JSON.parseObject(wallpaperJson, WallpaperSetBean.class) : null;
                if (wallpaperBean != null && wallpaperBean.isCollectionType()
                        && wallpaperBean.getList() != null) {
                    // 先根据时间判断是否要更新壁纸，如果要才进行更新操作
                    String oldSetDateTime = wallpaperBean.getSetDateTime();
                    if (oldSetDateTime != null) {
                        Date date = new Date();
                        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd");
                        String nowDateTime = dataFormat.format(date);
                        Log.e("sk2.f", "setWallpaperCoolBoot: " + nowDateTime + "|" + oldSetDateTime);

                        // Plain string inequality, so any change of day, forward or back, triggers
                        // a rotation.
                        if (!StringUtils2.equals(oldSetDateTime, nowDateTime)) {
                            // The new date reaches storage only when setWallpaper succeeds and
                            // saves the bean; after a failure the old date stays and the next
                            // start tries again.
                            wallpaperBean.setSetDateTime(nowDateTime);
                            int setIndex = -1;
                            int size = wallpaperBean.getList().size();
                            String previewType = wallpaperBean.getPreviewType();
                            // Sequential example: size 4 and old index 3 give (3 + 1) % 4 = 0,
                            // wrapping to the first image. An empty list makes % throw
                            // ArithmeticException, which the outer catch absorbs.
                            if (StringUtils2.equalsIgnoreCase(previewType, "0")) {
                                // 顺序显示，轮播位置是index的下一个
                                setIndex = (wallpaperBean.getSetIndex() + 1) % size;
                            } else {
                                // 随机显示，避免和前一张一样，重复随机直到不同
                                setIndex = RandomUtils.nextInt(0, size);
                                // Without the size > 1 guard, a one-image list, whose only valid
                                // index is the previous one, could loop forever.
                                while (size > 1 && setIndex == wallpaperBean.getSetIndex()) {
                                    setIndex = RandomUtils.nextInt(0, size);
                                }
                            }
                            wallpaperBean.setSetIndex(setIndex);
                            // setDirectly false makes applyWallpaper send the collection-change
                            // message rather than the direct-select one.
                            WallpaperApplier.setWallpaper(wallpaperBean, null, false);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
