/*
 * Supplies this app's hooks for ReadSettingsBean: fixed layout spacing, text size, colors, the
 * page mask, the background image, screen orientation, and which text-size buttons are enabled. It
 * keeps the Reader and a ReaderFacade. When the reader has no read view, the facade is never
 * stored and the immersion bar is cleared. The page-turn, text-size, bar-color and resetLayout
 * steps then skip their facade or bar work. The static getBackgroundImagePath writes the bundled
 * day or night drawable to the image directory as a PNG on first use and returns its path.
 */
package com.norveza.novel.platform.reader.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.KeyValueInfo;
import com.norveza.android.reader.settings.ReadSettingsBean;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.uc.asm.bcmod.java_io_File;

import appcontext.AppContextHolder;
import display.DisplayUtils;
import h30.ImmersionBarImpl;
import app.reader.ReaderBookFactory;
import reader.config.ReaderSettings;
import app.reader2.ReaderFacade;
import m8.IReaderView;
import app.skin2.SkinUtils;
import storage.FileDirs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 此处为应用的阅读器设置
 */

public class DalmeRiaSettings extends ReadSettingsBean {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Null whenever the reader had no read view at construction, so every use below checks it
     * first.
     */
    private ReaderFacade pageTurnSettings;
    private Reader reader;
    /**
     * When the reader has no read view, the immersion bar is cleared and pageTurnSettings stays null.
     * Later steps that check either one are then skipped.
     */
    public DalmeRiaSettings(Context context, ReaderBookFactory readBookFactory, Reader reader, ReaderFacade pageTurnSettings, boolean isBook, boolean isSign) {
        super(context, readBookFactory, reader, isBook, isSign);
        if (reader.getReadView() == null) {
            this.immersionBar = null;
        } else {
            this.pageTurnSettings = pageTurnSettings;
        }
        this.reader = reader;
        // This is a static field, so the assignment applies process-wide, not only to this
        // instance.
        ImmersionBarImpl.debugEnabled = false;
    }

    @Override
    public void refreshPageTurnMode() {
        super.refreshPageTurnMode();
        ReaderSettings readerSettings = getReaderSettings();
        if (readerSettings != null) {
            int defaultPageTurn = app.reader3.ReaderSettings.NONE;
            // The facade's layout mode is applied only when no page-turn mode was ever saved under
            // "booksettings"/"pageturnmode"; a saved choice is not overwritten here.
            if (!SharedPrefsUtil.hasKey("booksettings", "pageturnmode")) {
                if (this.pageTurnSettings != null) {
                    readerSettings.setPageTurningMode(this.pageTurnSettings.getLayoutMode(), true);
                }
            }
        }
    }

    @Override
    public void applyScreenSettings() {
        if (this.reader == null) {
            return;
        }
        IReaderView readView = this.reader.getReadView();
        if (readView == null) {
            return;
        }
        Activity activity = SkinUtils.getActivity(readView.getRootView());
        if (activity != null) {
            ReaderSettings readerSettings = getReaderSettings();
            // 1 and 0 are Android's portrait and landscape orientation constants; with no settings
            // object the activity falls back to portrait.
            if (readerSettings == null || readerSettings.isAvailable()) {
                activity.setRequestedOrientation(1);
            } else {
                activity.setRequestedOrientation(0);
            }
        }
    }

    @Override
    protected void applyPageStyle(@NonNull ReaderParams readerParams) {
        ReaderParams.Builder builder = new ReaderParams.Builder();
        builder.setLetterSpacing(0.0f);
        builder.setLineSpacing(1.2f);
        builder.setParagraphSpacing(49);
        builder.setIndent(10);
        readerParams.setLayoutBuilder(builder);
        ReaderSettings readerSettings = getReaderSettings();
        if (readerSettings == null) {
            return;
        }
        int defaultSizePosition = app.reader3.ReaderSettings.NONE;
        // A saved size position means the base text size is used. Otherwise the facade's
        // getStatusBarHeight(context) value is taken as a level, mapped through
        // getTextSizeForLevel and saved as "sizeposition", so the next call takes the saved
        // branch.
        if (SharedPrefsUtil.hasKey("booksettings", "sizeposition")) {
            readerParams.setTextSize(readerSettings.getBaseTextSize());
        } else {
            if (this.pageTurnSettings != null) {
                int sizePosition = this.pageTurnSettings.getStatusBarHeight(getContext());
                readerParams.setTextSize(readerSettings.getTextSizeForLevel(sizePosition));
                app.reader3.ReaderSettings.setIntSetting("sizeposition", sizePosition);
            }
        }
    }

    @Override
    protected void applyReadSettings() {
        // Null when built without a read view, in which case the bar colors are left untouched.
        if (immersionBar == null) {
            return;
        }
        boolean isNightSkin = SkinUtils.isNightSkin(getContext());
        // On API 26 and later both colors passed are the nav-bar color; on earlier versions the
        // second comes from the wxreader_navbar_background_color resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int navBarColor = ReaderColors.getNavBarColor();
            immersionBar.setBarColors(isNightSkin, navBarColor, navBarColor);
        } else {
            immersionBar.setBarColors(isNightSkin, 
                ReaderColors.getNavBarColor(), 
                getContext().getResources().getColor(R.color.wxreader_navbar_background_color));
        }
    }

    @Override
    protected void applyScreenSize(ReaderParams params) {
        int containerWidth = params.getPageWidth();
        int containerHeight = params.getPageHeight();
        // The event rects are replaced only when both page dimensions are positive; with a zero or
        // negative width or height the existing rects stay.
        if (containerWidth > 0 && containerHeight > 0) {
            if (params.isShowTitle()) {
                DensityUtils.toPixels(AppContextHolder.getAppContext(), params.getTitleTopMargin() + params.getTitleHeight() + params.getTitleBottomMargin());
            }

            // A CopyOnWriteArrayList can be iterated while another thread modifies it without
            // ConcurrentModificationException.
            params.setEventRects(new CopyOnWriteArrayList<>());
            ReaderSettings readerSettings = getReaderSettings();
            if (readerSettings != null) {
                readerSettings.isAvailable();
            }
        }
    }

    @Override
    protected void applyTextParams(@NonNull ReaderParams readerParams) {
        boolean isNightSkin = SkinUtils.isNightSkin(AppContextHolder.getAppContext());

        readerParams.setBgColor(ReaderColors.getBackgroundColor());
        readerParams.setTextColor(ReaderColors.getTextColor());
        readerParams.setTitleColor(SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_9));

        // The mask is 0x60000000 (black at alpha 0x60) at night and 0x0F000000 by day. Type-5
        // books instead get 0 (fully transparent), or opaque 0xFFF6F6F6 when night or skin index 5
        // is active. For example, a type-5 book on day skin 2 gets 0.
        int dayBgColor = isNightSkin ? 0x60000000 : 0x0F000000;
        int backgroundColor = dayBgColor;
        if (this.bookInfo.getType() == 5) {
            backgroundColor = 0;
            int skinIndex = SkinUtils.getSkinIndex(AppContextHolder.getAppContext());
            if (isNightSkin || skinIndex == 5) {
                backgroundColor = 0xFFF6F6F6;
            }
        }
        readerParams.setMaskColor(backgroundColor);

        String imagePath = null;
        String imagePId = null;
        KeyValueInfo readResourceInfo = this.bookInfo.getReadResourceInfo();
        // The book's own resource key and path are used only when they exist and isFlagSet() is
        // true. Otherwise the id stays null and the default image path is used, which is itself
        // null if the context is null or the directory cannot be made.
        if (readResourceInfo == null || !ReadSettingsBean.isFlagSet()) {
            String backgroundImagePath = getBackgroundImagePath(getContext());
            imagePath = backgroundImagePath;
        } else {
            String imagePId2 = readResourceInfo.getKey();
            imagePath = readResourceInfo.getValue();
            imagePId = imagePId2;
        }
        readerParams.setBgImageId(imagePId);
        readerParams.setBgImagePath(imagePath);

        // Runs after the colors and background are set, so the event rects are also reset each
        // time the text params are applied.
        applyScreenSize(readerParams);

        // The first bookmark color has zero alpha and the second has alpha 0x40. The second stroke
        // and circle entries, 0x111111, also have zero alpha.
        int[] bookmarkColors = {0x00333333, 0x40333333};
        readerParams.setBookmarkColors(bookmarkColors);

        int[] strokeColors = {0x0D111111, 0x111111};
        readerParams.setStrokeColors(strokeColors);

        int[] circleColors = {0x26111111, 0x111111};
        readerParams.setCircleColors(circleColors);
        // The same circleColors array is passed to both the circle and loading setters.
        readerParams.setLoadingColors(circleColors);
    }

    @Override
    public void resetLayout() {
        ReaderSettings readerSettings;
        SettingsViewStatus settingsViewStatus;
        // The whole adjustment needs the facade. A missing settings object also ends it early,
        // leaving the view status unchanged.
        if (pageTurnSettings != null) {
            readerSettings = getReaderSettings();
            if (readerSettings == null) {
                return;
            }
            settingsViewStatus = getViewStatus();
            // The current value from readerSettings.getStatusBarHeight is compared with the
            // facade's getPageHeight as the lower bound and getPageWidth as the upper bound. With
            // bounds 1 and 5, a value of 3 enables both buttons, 1 disables reduce, and 5 disables
            // increase.
            int screenType = readerSettings.getStatusBarHeight();
            int screenWidth = pageTurnSettings.getPageHeight();
            if (screenType <= screenWidth) {
                settingsViewStatus.setReduceTextSizeEnable(false);
            } else {
                settingsViewStatus.setReduceTextSizeEnable(true);
            }

            int screenHeight = pageTurnSettings.getPageWidth();
            if (screenType >= screenHeight) {
                settingsViewStatus.setIncreaseTextSizeEnable(false);
            } else {
                settingsViewStatus.setIncreaseTextSizeEnable(true);
            }
            // Saved as true only when the current value differs from DisplayUtils.getScreenType
            // for this context.
            app.reader3.ReaderSettings.setBooleanSetting("isDefaultTextSize", screenType != DisplayUtils.getScreenType(getContext()));
            DisplayUtils.getScreenType(getContext());
        }
    }

    @Override
    public ReaderParams buildRenderParams() {
        ReaderSettings readerSettings = getReaderSettings();
        if (readerSettings != null) {
            // 37 dp is converted to pixels and stored as the scroll title top margin before the
            // super call builds the params.
            int dipToPx = dpToPx(37.0f);
            readerSettings.setScrollTitleTopMargin(dipToPx);
        }
        return super.buildRenderParams();
    }

    /**
     * 获取默认背景图片路径，文件不存在时先写入
     */
    public static String getBackgroundImagePath(Context context) {
        String destFilePath = null;
        ByteArrayInputStream bais = null;
        if (context != null) {
            // The skin is read from the application context, not the passed one, so the context
            // argument only supplies resources and acts as a null guard.
            boolean isNightSkin = SkinUtils.isNightSkin(AppContextHolder.getAppContext());
            // Plain string concatenation, so the image-directory string must already end with a
            // separator for the file to land inside it.
            File destFile = new File(FileDirs.getImageDir() + (isNightSkin ? "night.png" : "day.png"));
            boolean exists = destFile.exists();
            // An existing file is reused as-is, so decoding and writing happen only when the file
            // for the current skin is absent.
            if (!exists) {
                Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), isNightSkin ? R.drawable.night : R.drawable.day);
                File parent = destFile.getParentFile();
                // The flag is reused here to mean "parent directory exists". Writing proceeds if
                // there is no parent, the parent exists, or mkdir creates it (one level only);
                // otherwise null is returned.
                if (parent == null || !parent.exists()) {
                    exists = false;
                } else {
                    exists = true;
                }
                if (parent == null || exists || java_io_File.mkdir(parent)) {
                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                    ByteArrayOutputStream baos = null;
                    try {
                        baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        srcBitmap.compress(compressFormat, 100, baos);
                        bais = new ByteArrayInputStream(baos.toByteArray());
                        FileUtils.copyToFile(bais, destFile);
                    } catch (Exception ex) {
                    } finally {
                        FileUtils.closeQuietly(bais);
                    }
                } else {
                    return destFilePath;
                }
            }
            // Exceptions from compressing or copying are caught with an empty handler, so this
            // path is returned whether or not the file was written.
            return destFile.getPath();
        }
        // Null only when the context itself is null.
        return destFilePath;
    }
}
