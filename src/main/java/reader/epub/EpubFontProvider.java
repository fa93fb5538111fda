/*
 * Reader settings for EPUB books that always report themselves available and offer only two
 * specific fonts from the font directory. Orientation changes are passed on to the base class, but
 * the result is always reported as false.
 */
package reader.epub;

import android.content.Context;
import android.text.TextUtils;

import com.bravadex.android.readsdk.api.Reader;
import com.norveza.android.reader.bean.FontData;
import com.norveza.platform.framework.util.FileUtils;
import storage.FileDirs;
import reader.config.ReaderSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置提供者
 */
public class EpubFontProvider extends ReaderSettings {

    public EpubFontProvider(Context context, Reader reader) {
        super(context, reader);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Lists the font directory in FileUtils.listFilesBySize order and keeps only existing files
     * whose name exactly equals one of the two listed names, with no extension. Each match becomes
     * a FontData with its path and font type 2. A null or empty listing yields an empty list,
     * never null.
     */
    @Override
    public List<FontData> getFontDataList() {
        List<FontData> fontDataList = new ArrayList<>();
        File[] fontFiles = FileUtils.listFilesBySize(new File(FileDirs.getFontDir()));
        if (fontFiles == null || fontFiles.length <= 0) {
            return fontDataList;
        }
        for (File fontFile : fontFiles) {
            if (fontFile == null || !fontFile.exists()) {
                continue;
            }
            String name = fontFile.getName();
            if (!TextUtils.equals("FZXKTJW", name) && !TextUtils.equals("DFSongGB-W5", name)) {
                continue;
            }
            FontData fontData = new FontData();
            fontData.setFontPath(fontFile.getPath());
            fontData.setFontType(2);
            fontDataList.add(fontData);
        }
        return fontDataList;
    }

    @Override
    public boolean setPortraitOrientationIfChanged(boolean isPortraitOrientation, boolean needReloadReadController) {
        // The base class still applies the change, but callers are always told false, whatever the
        // base returned.
        super.setPortraitOrientationIfChanged(isPortraitOrientation, needReloadReadController);
        return false;
    }

}
