/*
 * Defines a fixed table of file types, each pairing a stable id, a display label, a MIME type, a
 * sample file name with the matching extension and a FileCategory. The instances work like an
 * enum: the constructor is private, the public constants are the only instances, and callers
 * compare them by identity. ALL_TYPES lists all 64 types in declaration order and backs
 * listByCategory, while COMMON_TYPES is a ten-entry subset in its own order that backs listCommon
 * and isCommon. FileCategory is a second enum-like set of nine groups that the types are filtered
 * by.
 */
package com.alrivik.feature.defaultopen;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class DefaultOpenFileType {

    /**
     * Constants ending in an underscore keep an id without it, so PDF_.toString() returns "PDF".
     * For a one-type category such as this one, the label is just the category label with no
     * extension.
     */
    public static final DefaultOpenFileType PDF_ = new DefaultOpenFileType("PDF", "PDF", "application/pdf", "quark_default_open.pdf", FileCategory.PDF);

    /**
     * Multi-format types use the label form <category label>(.<ext>) with the same extension as
     * their file name, here "Word(.docx)" and a name ending in .docx. Their id equals the
     * constant's name.
     */
    public static final DefaultOpenFileType WORD_DOCX = new DefaultOpenFileType("WORD_DOCX", "Word(.docx)", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "quark_default_open.docx", FileCategory.WORD);
    public static final DefaultOpenFileType WORD_DOTX = new DefaultOpenFileType("WORD_DOTX", "Word(.dotx)", "application/vnd.openxmlformats-officedocument.wordprocessingml.template", "quark_default_open.dotx", FileCategory.WORD);
    /**
     * WORD_DOC and WORD_DOT share one MIME type, so getMimeType alone cannot tell them apart; the
     * file name extension can.
     */
    public static final DefaultOpenFileType WORD_DOC = new DefaultOpenFileType("WORD_DOC", "Word(.doc)", "application/msword", "quark_default_open.doc", FileCategory.WORD);
    public static final DefaultOpenFileType WORD_DOT = new DefaultOpenFileType("WORD_DOT", "Word(.dot)", "application/msword", "quark_default_open.dot", FileCategory.WORD);
    public static final DefaultOpenFileType WORD_DOCM = new DefaultOpenFileType("WORD_DOCM", "Word(.docm)", "application/vnd.ms-word.document.macroenabled.12", "quark_default_open.docm", FileCategory.WORD);
    public static final DefaultOpenFileType WORD_DOTM = new DefaultOpenFileType("WORD_DOTM", "Word(.dotm)", "application/vnd.ms-word.template.macroenabled.12", "quark_default_open.dotm", FileCategory.WORD);
    /**
     * The three .wps, .wpt and .wpss entries share one MIME type in the same way.
     */
    public static final DefaultOpenFileType WORD_WPS = new DefaultOpenFileType("WORD_WPS", "Word(.wps)", "application/vnd.ms-works", "quark_default_open.wps", FileCategory.WORD);
    public static final DefaultOpenFileType WORD_WPT = new DefaultOpenFileType("WORD_WPT", "Word(.wpt)", "application/vnd.ms-works", "quark_default_open.wpt", FileCategory.WORD);
    public static final DefaultOpenFileType WORD_WPSS = new DefaultOpenFileType("WORD_WPSS", "Word(.wpss)", "application/vnd.ms-works", "quark_default_open.wpss", FileCategory.WORD);
    public static final DefaultOpenFileType WORD_RTF = new DefaultOpenFileType("WORD_RTF", "Word(.rtf)", "application/rtf", "quark_default_open.rtf", FileCategory.WORD);

    public static final DefaultOpenFileType EXCEL_XLSX = new DefaultOpenFileType("EXCEL_XLSX", "Excel(.xlsx)", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "quark_default_open.xlsx", FileCategory.EXCEL);
    public static final DefaultOpenFileType EXCEL_XLTX = new DefaultOpenFileType("EXCEL_XLTX", "Excel(.xltx)", "application/vnd.openxmlformats-officedocument.spreadsheetml.template", "quark_default_open.xltx", FileCategory.EXCEL);
    /**
     * Five spreadsheet entries (.xls, .xlt, .et, .ets and .ett) share this MIME type; only their
     * file names differ.
     */
    public static final DefaultOpenFileType EXCEL_XLS = new DefaultOpenFileType("EXCEL_XLS", "Excel(.xls)", "application/vnd.ms-excel", "quark_default_open.xls", FileCategory.EXCEL);
    public static final DefaultOpenFileType EXCEL_XLT = new DefaultOpenFileType("EXCEL_XLT", "Excel(.xlt)", "application/vnd.ms-excel", "quark_default_open.xlt", FileCategory.EXCEL);
    public static final DefaultOpenFileType EXCEL_XLSM = new DefaultOpenFileType("EXCEL_XLSM", "Excel(.xlsm)", "application/vnd.ms-excel.sheet.macroEnabled.12", "quark_default_open.xlsm", FileCategory.EXCEL);
    public static final DefaultOpenFileType EXCEL_XLTM = new DefaultOpenFileType("EXCEL_XLTM", "Excel(.xltm)", "application/vnd.ms-excel.template.macroenabled.12", "quark_default_open.xltm", FileCategory.EXCEL);
    public static final DefaultOpenFileType EXCEL_XLSB = new DefaultOpenFileType("EXCEL_XLSB", "Excel(.xlsb)", "application/vnd.ms-excel.sheet.binary.macroenabled.12", "quark_default_open.xlsb", FileCategory.EXCEL);
    public static final DefaultOpenFileType EXCEL_XLAM = new DefaultOpenFileType("EXCEL_XLAM", "Excel(.xlam)", "application/vnd.ms-excel.addin.macroEnabled.12", "quark_default_open.xlam", FileCategory.EXCEL);
    public static final DefaultOpenFileType EXCEL_ET = new DefaultOpenFileType("EXCEL_ET", "Excel(.et)", "application/vnd.ms-excel", "quark_default_open.et", FileCategory.EXCEL);
    public static final DefaultOpenFileType EXCEL_ETS = new DefaultOpenFileType("EXCEL_ETS", "Excel(.ets)", "application/vnd.ms-excel", "quark_default_open.ets", FileCategory.EXCEL);
    public static final DefaultOpenFileType EXCEL_ETT = new DefaultOpenFileType("EXCEL_ETT", "Excel(.ett)", "application/vnd.ms-excel", "quark_default_open.ett", FileCategory.EXCEL);
    /**
     * CSV is grouped under EXCEL by category although its MIME type is a text/ type. Grouping
     * therefore has to go through getCategory rather than the MIME prefix.
     */
    public static final DefaultOpenFileType EXCEL_CSV = new DefaultOpenFileType("EXCEL_CSV", "Excel(.csv)", "text/comma-separated-values", "quark_default_open.csv", FileCategory.EXCEL);

    public static final DefaultOpenFileType PPT_PPTX = new DefaultOpenFileType("PPT_PPTX", "PPT(.pptx)", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "quark_default_open.pptx", FileCategory.PPT);
    public static final DefaultOpenFileType PPT_POTX = new DefaultOpenFileType("PPT_POTX", "PPT(.potx)", "application/vnd.openxmlformats-officedocument.presentationml.template", "quark_default_open.potx", FileCategory.PPT);
    public static final DefaultOpenFileType PPT_PPSX = new DefaultOpenFileType("PPT_PPSX", "PPT(.ppsx)", "application/vnd.openxmlformats-officedocument.presentationml.slideshow", "quark_default_open.ppsx", FileCategory.PPT);
    /**
     * Six presentation entries (.ppt, .pot, .pps, .dps, .dpss and .dpt) share this MIME type.
     */
    public static final DefaultOpenFileType PPT_PPT = new DefaultOpenFileType("PPT_PPT", "PPT(.ppt)", "application/vnd.ms-powerpoint", "quark_default_open.ppt", FileCategory.PPT);
    public static final DefaultOpenFileType PPT_POT = new DefaultOpenFileType("PPT_POT", "PPT(.pot)", "application/vnd.ms-powerpoint", "quark_default_open.pot", FileCategory.PPT);
    public static final DefaultOpenFileType PPT_PPS = new DefaultOpenFileType("PPT_PPS", "PPT(.pps)", "application/vnd.ms-powerpoint", "quark_default_open.pps", FileCategory.PPT);
    /**
     * The MIME strings keep their mixed casing exactly as written, macroEnabled here and
     * macroenabled in PPT_POTM, so plain string comparisons see two spellings.
     */
    public static final DefaultOpenFileType PPT_PPTM = new DefaultOpenFileType("PPT_PPTM", "PPT(.pptm)", "application/vnd.ms-powerpoint.presentation.macroEnabled.12", "quark_default_open.pptm", FileCategory.PPT);
    public static final DefaultOpenFileType PPT_POTM = new DefaultOpenFileType("PPT_POTM", "PPT(.potm)", "application/vnd.ms-powerpoint.template.macroenabled.12", "quark_default_open.potm", FileCategory.PPT);
    public static final DefaultOpenFileType PPT_PPSM = new DefaultOpenFileType("PPT_PPSM", "PPT(.ppsm)", "application/vnd.ms-powerpoint.slideshow.macroEnabled.12", "quark_default_open.ppsm", FileCategory.PPT);
    public static final DefaultOpenFileType PPT_DPS = new DefaultOpenFileType("PPT_DPS", "PPT(.dps)", "application/vnd.ms-powerpoint", "quark_default_open.dps", FileCategory.PPT);
    public static final DefaultOpenFileType PPT_DPSS = new DefaultOpenFileType("PPT_DPSS", "PPT(.dpss)", "application/vnd.ms-powerpoint", "quark_default_open.dpss", FileCategory.PPT);
    public static final DefaultOpenFileType PPT_DPT = new DefaultOpenFileType("PPT_DPT", "PPT(.dpt)", "application/vnd.ms-powerpoint", "quark_default_open.dpt", FileCategory.PPT);

    public static final DefaultOpenFileType TXT_ = new DefaultOpenFileType("TXT", "TXT", "text/plain", "quark_default_open.txt", FileCategory.TXT);

    /**
     * AUDIO_ has id "AUDIO" and is the mp3 entry. Each audio label begins with the AUDIO category
     * label, followed by the extension in parentheses.
     */
    public static final DefaultOpenFileType AUDIO_ = new DefaultOpenFileType("AUDIO", "音频(.mp3)", "audio/mpeg", "quark_default_open.mp3", FileCategory.AUDIO);
    public static final DefaultOpenFileType AUDIO_M4A = new DefaultOpenFileType("AUDIO_M4A", "音频(.m4a)", "audio/mp4", "quark_default_open.m4a", FileCategory.AUDIO);
    public static final DefaultOpenFileType AUDIO_AAC = new DefaultOpenFileType("AUDIO_AAC", "音频(.aac)", "audio/aac", "quark_default_open.aac", FileCategory.AUDIO);
    public static final DefaultOpenFileType AUDIO_WAV = new DefaultOpenFileType("AUDIO_WAV", "音频(.wav)", "audio/wav", "quark_default_open.wav", FileCategory.AUDIO);
    public static final DefaultOpenFileType AUDIO_FLAC = new DefaultOpenFileType("AUDIO_FLAC", "音频(.flac)", "audio/flac", "quark_default_open.flac", FileCategory.AUDIO);
    public static final DefaultOpenFileType AUDIO_OGG = new DefaultOpenFileType("AUDIO_OGG", "音频(.ogg)", "audio/ogg", "quark_default_open.ogg", FileCategory.AUDIO);
    public static final DefaultOpenFileType AUDIO_AMR = new DefaultOpenFileType("AUDIO_AMR", "音频(.amr)", "audio/amr", "quark_default_open.amr", FileCategory.AUDIO);

    /**
     * VIDEO_ has id "VIDEO" and is the mp4 entry, the first of the 19 VIDEO types that
     * listByCategory(VIDEO) returns in this order.
     */
    public static final DefaultOpenFileType VIDEO_ = new DefaultOpenFileType("VIDEO", "视频(.mp4)", "video/mp4", "quark_default_open.mp4", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_M4V = new DefaultOpenFileType("VIDEO_M4V", "视频(.m4v)", "video/x-m4v", "quark_default_open.m4v", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_MOV = new DefaultOpenFileType("VIDEO_MOV", "视频(.mov)", "video/quicktime", "quark_default_open.mov", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_AVI = new DefaultOpenFileType("VIDEO_AVI", "视频(.avi)", "video/x-msvideo", "quark_default_open.avi", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_MKV = new DefaultOpenFileType("VIDEO_MKV", "视频(.mkv)", "video/x-matroska", "quark_default_open.mkv", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_ASF = new DefaultOpenFileType("VIDEO_ASF", "视频(.asf)", "video/x-ms-asf", "quark_default_open.asf", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_F4V = new DefaultOpenFileType("VIDEO_F4V", "视频(.f4v)", "video/x-f4v", "quark_default_open.f4v", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_FLV = new DefaultOpenFileType("VIDEO_FLV", "视频(.flv)", "video/x-flv", "quark_default_open.flv", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_WMV = new DefaultOpenFileType("VIDEO_WMV", "视频(.wmv)", "video/x-ms-wmv", "quark_default_open.wmv", FileCategory.VIDEO);
    /**
     * The .rm and .rmvb entries are VIDEO by category but carry application/ MIME types, another
     * case where category and MIME prefix differ.
     */
    public static final DefaultOpenFileType VIDEO_RM = new DefaultOpenFileType("VIDEO_RM", "视频(.rm)", "application/vnd.rn-realmedia", "quark_default_open.rm", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_RMVB = new DefaultOpenFileType("VIDEO_RMVB", "视频(.rmvb)", "application/vnd.rn-realmedia-vbr", "quark_default_open.rmvb", FileCategory.VIDEO);
    /**
     * The pairs .3gp/.3gpp, .ts/.m2ts and .mpg/.mpeg each share one MIME type.
     */
    public static final DefaultOpenFileType VIDEO_3GP = new DefaultOpenFileType("VIDEO_3GP", "视频(.3gp)", "video/3gpp", "quark_default_open.3gp", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_3GPP = new DefaultOpenFileType("VIDEO_3GPP", "视频(.3gpp)", "video/3gpp", "quark_default_open.3gpp", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_TS = new DefaultOpenFileType("VIDEO_TS", "视频(.ts)", "video/mp2ts", "quark_default_open.ts", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_M2TS = new DefaultOpenFileType("VIDEO_M2TS", "视频(.m2ts)", "video/mp2ts", "quark_default_open.m2ts", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_WEBM = new DefaultOpenFileType("VIDEO_WEBM", "视频(.webm)", "video/webm", "quark_default_open.webm", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_MPG = new DefaultOpenFileType("VIDEO_MPG", "视频(.mpg)", "video/mpeg", "quark_default_open.mpg", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_MPEG = new DefaultOpenFileType("VIDEO_MPEG", "视频(.mpeg)", "video/mpeg", "quark_default_open.mpeg", FileCategory.VIDEO);
    public static final DefaultOpenFileType VIDEO_VDAT = new DefaultOpenFileType("VIDEO_VDAT", "视频(.vdat)", "video/*", "quark_default_open.vdat", FileCategory.VIDEO);

    public static final DefaultOpenFileType APK_ = new DefaultOpenFileType("APK", "APK", "application/vnd.android.package-archive", "quark_default_open.apk", FileCategory.APK);
    public static final DefaultOpenFileType HTML_ = new DefaultOpenFileType("HTML", "HTML", "text/html", "quark_default_open.html", FileCategory.HTML);

    /**
     * Stable key, also returned by toString; it equals the constant's name except for the
     * underscore-suffixed constants.
     */
    private final String id;
    /**
     * Display text, distinct across this table because it embeds the extension or, for one-type
     * categories, equals the category label.
     */
    private final String label;
    /**
     * Not unique, since several types share a MIME type as noted in the groups above.
     */
    private final String mimeType;
    /**
     * Sample file name made of a shared base name plus this type's extension, the same extension
     * the label shows.
     */
    private final String fileName;
    /**
     * Compared with == in listByCategory, so it must be one of the FileCategory constants.
     */
    @NonNull
    private final FileCategory category;

    /**
     * Every constant in declaration order; a new constant appears in listByCategory only if it is
     * also added here.
     */
    private static final DefaultOpenFileType[] ALL_TYPES;
    /**
     * Ten frequently used types, kept in an order that differs from ALL_TYPES (for example,
     * WORD_DOC comes before WORD_DOCX here).
     */
    private static final DefaultOpenFileType[] COMMON_TYPES;

    static {
        // The constants are static fields declared above this block, so they are already
        // initialised when the arrays are filled. A constant declared below the block would be
        // stored here as null.
        ALL_TYPES = new DefaultOpenFileType[]{
                PDF_,
                WORD_DOCX,
                WORD_DOTX,
                WORD_DOC,
                WORD_DOT,
                WORD_DOCM,
                WORD_DOTM,
                WORD_WPS,
                WORD_WPT,
                WORD_WPSS,
                WORD_RTF,
                EXCEL_XLSX,
                EXCEL_XLTX,
                EXCEL_XLS,
                EXCEL_XLT,
                EXCEL_XLSM,
                EXCEL_XLTM,
                EXCEL_XLSB,
                EXCEL_XLAM,
                EXCEL_ET,
                EXCEL_ETS,
                EXCEL_ETT,
                EXCEL_CSV,
                PPT_PPTX,
                PPT_POTX,
                PPT_PPSX,
                PPT_PPT,
                PPT_POT,
                PPT_PPS,
                PPT_PPTM,
                PPT_POTM,
                PPT_PPSM,
                PPT_DPS,
                PPT_DPSS,
                PPT_DPT,
                TXT_,
                AUDIO_,
                AUDIO_M4A,
                AUDIO_AAC,
                AUDIO_WAV,
                AUDIO_FLAC,
                AUDIO_OGG,
                AUDIO_AMR,
                VIDEO_,
                VIDEO_M4V,
                VIDEO_MOV,
                VIDEO_AVI,
                VIDEO_MKV,
                VIDEO_ASF,
                VIDEO_F4V,
                VIDEO_FLV,
                VIDEO_WMV,
                VIDEO_RM,
                VIDEO_RMVB,
                VIDEO_3GP,
                VIDEO_3GPP,
                VIDEO_TS,
                VIDEO_M2TS,
                VIDEO_WEBM,
                VIDEO_MPG,
                VIDEO_MPEG,
                VIDEO_VDAT,
                APK_,
                HTML_
        };
        COMMON_TYPES = new DefaultOpenFileType[]{
                PDF_,
                WORD_DOC,
                WORD_DOCX,
                PPT_PPT,
                PPT_PPTX,
                EXCEL_XLS,
                EXCEL_XLSX,
                VIDEO_,
                VIDEO_MOV,
                VIDEO_MKV,
        };
    }

    /**
     * Private, so the public constants are the only instances and the identity comparisons in
     * isCommon and listByCategory are enough.
     */
    private DefaultOpenFileType(@NonNull String id, @NonNull String label, @NonNull String mimeType, @NonNull String fileName, @NonNull FileCategory category) {
        this.id = id;
        this.label = label;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.category = category;
    }

    /**
     * Scans ALL_TYPES linearly, keeping declaration order, and returns a new list on each call,
     * which is empty if no type has the category. Example: listByCategory(FileCategory.AUDIO)
     * gives the seven audio types starting with AUDIO_, and listByCategory(FileCategory.TXT) gives
     * just [TXT_].
     */
    @NonNull
    public static List<DefaultOpenFileType> listByCategory(@NonNull FileCategory category) {
        List<DefaultOpenFileType> list = new ArrayList<>();
        for (DefaultOpenFileType it : ALL_TYPES) {
            if (it.category == category) {
                list.add(it);
            }
        }
        return list;
    }

    /**
     * Copies COMMON_TYPES into a new mutable list of ten entries, so callers can edit it without
     * touching the shared array.
     */
    @NonNull
    public static List<DefaultOpenFileType> listCommon() {
        List<DefaultOpenFileType> list = new ArrayList<>();
        for (DefaultOpenFileType commonType : COMMON_TYPES) {
            list.add(commonType);
        }
        return list;
    }

    /**
     * The extension of this name still identifies the type where MIME types are shared.
     */
    public String getFileName() {
        return fileName;
    }

    @NonNull
    public FileCategory getCategory() {
        return category;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Identity scan over the ten COMMON_TYPES. For example, WORD_DOC is common but WORD_DOT, which
     * has the same MIME type, is not.
     */
    public boolean isCommon() {
        for (DefaultOpenFileType commonType : COMMON_TYPES) {
            if (commonType == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id, so string concatenation and logging show keys such as "WORD_DOCX" or "PDF".
     */
    @NonNull
    @Override
    public String toString() {
        return id;
    }

    /**
     * Enum-like group key for DefaultOpenFileType with nine constants, a private constructor and
     * no equals override, so instances are compared by identity.
     */
    public static final class FileCategory {
        /**
         * Each category's label is the prefix used in the labels of its file types.
         */
        public static final FileCategory PDF = new FileCategory("pdf", "PDF");
        public static final FileCategory WORD = new FileCategory("word", "Word");
        public static final FileCategory EXCEL = new FileCategory("excel", "Excel");
        public static final FileCategory PPT = new FileCategory("ppt", "PPT");
        public static final FileCategory TXT = new FileCategory("txt", "TXT");
        public static final FileCategory AUDIO = new FileCategory("audio", "音频");
        public static final FileCategory VIDEO = new FileCategory("video", "视频");
        public static final FileCategory APK = new FileCategory("apk", "APK");
        public static final FileCategory HTML = new FileCategory("html", "HTML");

        /**
         * Lowercase key returned by both getId and toString; for example, VIDEO gives "video".
         */
        @NonNull
        private final String id;
        @NonNull
        private final String label;

        private FileCategory(@NonNull String id, @NonNull String label) {
            this.id = id;
            this.label = label;
        }

        @NonNull
        public String getLabel() {
            return label;
        }

        @NonNull
        public String getId() {
            return id;
        }

        @NonNull
        @Override
        public String toString() {
            return id;
        }
    }
}
