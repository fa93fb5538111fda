/*
 * Picks the reader's body font and returns a pair of path and name, trying three sources in turn
 * until one yields a path. The first is the typeface name from ReaderConfig joined to the font
 * directory and accepted by Athena as a CJK font. The second is the path TypefaceStore holds, and
 * the third is the first suitable large file in the font directory. The last two also store the
 * chosen path in ReaderSettings and reset the typeface_proportion preference to "0". Only the
 * TypefaceStore step fills the name half; otherwise it is empty.
 */
package display;

import android.text.TextUtils;
import android.util.Pair;

import app.reader.ReadableCheck;

import com.bravadex.athena.Athena;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import readerconfig.ReaderConfig;

import fonts.FontConfig;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import reader.config.ReaderSettings;

import storage.FileDirs;

import typeface.TypefaceStore;

public class FontSelector {

    /**
     * return fontPath, selectFontName
     */
    public static Pair<String, String> select(ReadableCheck readableCheck) {
        ReaderSettings readerSettings = (ReaderSettings) readableCheck;
        // 正文设置的字体
        String typePath = "";
        String bookTypeface = "";
        String typeface = ReaderConfig.getTypeface();
        // A name that already starts with the path separator skips this step entirely, so only
        // relative names are joined to the font directory.
        if (!TextUtils.isEmpty(typeface) && !typeface.startsWith(File.separator)) {
            String fonyDir = FileDirs.getFontDir();
            typeface = fonyDir + typeface;
            String fontName = Athena.athAddFont(typeface);
            if (!TextUtils.isEmpty(fontName) && Athena.athValidateCJKFonts(fontName)) {
                typePath = typeface;
            }
        }

        // 当前配置的字体
        String bookTypeface1 = TypefaceStore.getTypefacePath();
        if (TextUtils.isEmpty(typePath) && !TextUtils.isEmpty(bookTypeface1)) {
            bookTypeface = TypefaceStore.getTypefaceName();
            readerSettings.setTypefacePath(bookTypeface1);
            SharedPrefsUtil.putString("booksettings", "typeface_proportion", "0");
            typePath = bookTypeface1;
        }

        if (TextUtils.isEmpty(typePath)) {
            File fontDir = new File(FileDirs.getFontDir());
            File[] files = FileUtils.listFilesBySize(fontDir);
            Set<String> excludedFontSet = new HashSet<>(Arrays.asList(FontConfig.excludedFonts));
            if (files != null && files.length > 0) {
                for (File f : files) {
                    // Only files over 512 KiB (524288 bytes) count; every such file is still
                    // passed to athAddFont after a match, but only the first accepted,
                    // non-excluded one sets typePath.
                    if (f.length() > 512 * 1024L) {
                        String name = Athena.athAddFont(f.getAbsolutePath());
                        if (TextUtils.isEmpty(typePath)) {
                            if (!TextUtils.isEmpty(name) && Athena.athValidateCJKFonts(name)) {
                                if (!excludedFontSet.contains(name)) {
                                    // Unlike the other two steps, this stores the bare file name
                                    // rather than a full path.
                                    typePath = f.getName();
                                    readerSettings.setTypefacePath(typePath);
                                    int typefaceProportion = ReaderConfig.typefaceProportion;
                                    SharedPrefsUtil.putString("booksettings", "typeface_proportion", "0");
                                }
                            }
                        }
                    }
                }
            }
        }
        return new Pair<>(typePath, bookTypeface);
    }
}
