/*
 * Summarizes file lists for the convert stats and maps file names to type codes 0 to 5. summarize
 * and summarizeFileData count the files, add up the sizes and join the pdf, word and excel types
 * present. The typeOf helpers all defer to typeOfName, which looks up the lower-cased extension in
 * the FileConvertConstants lists, and formatName turns a code back into the name sent in stats.
 */
package app.fileconvert.stats;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.filepicker.fileconvert.FileConvertConstants;
import com.alrivik.filepicker.model.FileData;

import filemodel.FileItem;

import convertlist.FileListItem;

import codec.FileNameEncoder;

import mediatype.MediaTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class FileConvertUtils {
    @NonNull
    public static FileConvertStats.ConvertFileSummary summarize(List<FileItem> list) {
        if (list == null) {
            return new FileConvertStats.ConvertFileSummary();
        }
        long totalSize = 0;
        int totalPages = 0;
        boolean hasPdf = false;
        boolean hasWord = false;
        boolean hasExcel = false;
        int fileCount = 0;
        for (FileItem fileItem : list) {
            // Images, ppt and unknown types still count toward files, pages and size; only codes
            // 2, 3 and 4 set a flag.
            int typeOfItem = typeOfItem(fileItem);
            if (typeOfItem == 2) {
                hasPdf = true;
            } else if (typeOfItem == 3) {
                hasWord = true;
            } else if (typeOfItem == 4) {
                hasExcel = true;
            }
            fileCount++;
            // A total that has gone negative, for example after an item reports -1 pages, stays
            // frozen there and no later item is added.
            if (totalPages >= 0) {
                totalPages += fileItem.getPageCount();
            }
            if (totalSize >= 0) {
                totalSize += fileItem.getSize();
            }
        }
        StringBuilder sb = new StringBuilder();
        ArrayList typeNames = new ArrayList();
        // The order is fixed as pdf, word, excel whatever the list order; with no matching type
        // the string stays empty.
        if (hasPdf) {
            typeNames.add(FileConvertConstants.pdfType);
        }
        if (hasWord) {
            typeNames.add(FileConvertConstants.wordType);
        }
        if (hasExcel) {
            typeNames.add(FileConvertConstants.excelType);
        }
        for (int index = 0; index < typeNames.size(); index++) {
            if (index > 0) {
                sb.append("|");
            }
            sb.append((String) typeNames.get(index));
        }
        return new FileConvertStats.ConvertFileSummary(fileCount, totalPages, totalSize, sb.toString());
    }

    @NonNull
    public static FileConvertStats.ConvertFileSummary summarizeFileData(List<FileListItem> list) {
        if (list == null) {
            return new FileConvertStats.ConvertFileSummary();
        }
        ArrayList fileNames = new ArrayList();
        long totalSize = 0;
        int index = 0;
        boolean hasPdf = false;
        boolean hasWord = false;
        boolean hasExcel = false;
        int fileCount = 0;
        for (FileListItem fileListItem : list) {
            if (fileListItem.fileData == null) {
                continue;
            }
            int typeOfName = typeOfName(fileListItem.fileData.getDisplayName());
            if (typeOfName == 2) {
                hasPdf = true;
            } else if (typeOfName == 3) {
                hasWord = true;
            } else if (typeOfName == 4) {
                hasExcel = true;
            }
            // Names come from the row's own fileName field, not the display name used for typing.
            fileNames.add(fileListItem.fileName);
            fileCount++;
            if (totalSize >= 0) {
                totalSize += fileListItem.fileData.getSize();
            }
        }
        StringBuilder sb = new StringBuilder();
        ArrayList typeNames = new ArrayList();
        if (hasPdf) {
            typeNames.add(FileConvertConstants.pdfType);
        }
        if (hasWord) {
            typeNames.add(FileConvertConstants.wordType);
        }
        if (hasExcel) {
            typeNames.add(FileConvertConstants.excelType);
        }
        // index is still 0 here; page counts are not summed, so the summary
        // reports -1 pages.
        while (index < typeNames.size()) {
            if (index > 0) {
                sb.append("|");
            }
            sb.append((String) typeNames.get(index));
            index++;
        }
        FileConvertStats.ConvertFileSummary convertFileSummary = new FileConvertStats.ConvertFileSummary(fileCount, -1, totalSize, sb.toString());
        convertFileSummary.fileNames = fileNames;
        return convertFileSummary;
    }

    /**
     * Null gives null; otherwise the result is the full path as returned by
     * FileNameEncoder.encode.
     */
    public static String getNormalizedPath(FileData fileData) {
        if (fileData == null) {
            return null;
        }
        return FileNameEncoder.encode(fileData.getFullPath());
    }

    /**
     * Types by the full path, where typeOfItem uses the item name; both give 0 for null.
     */
    public static int typeOfFile(FileData fileData) {
        if (fileData == null) {
            return 0;
        }
        return typeOfName(fileData.getFullPath());
    }

    public static int typeOfItem(FileItem fileItem) {
        if (fileItem == null) {
            return 0;
        }
        return typeOfName(fileItem.getName());
    }

    private static int typeOfName(String fileName) {
        // Lists are tried in the order doc, pdf, excel, ppt, image and the first hit wins, so an
        // extension in two lists takes the earlier code. An empty or missing extension, or one in
        // no list, gives 0, and lower-casing first means PDF and pdf are looked up as the same
        // string.
        String extension = MediaTypeUtil.getExtension(fileName);
        if (!TextUtils.isEmpty(extension)) {
            String lowerCase = extension.toLowerCase();
            if (FileConvertConstants.docExtensions.contains(lowerCase)) {
                return 3;
            }
            if (FileConvertConstants.pdfExtensions.contains(lowerCase)) {
                return 2;
            }
            if (FileConvertConstants.excelExtensions.contains(lowerCase)) {
                return 4;
            }
            if (FileConvertConstants.pptExtensions.contains(lowerCase)) {
                return 5;
            }
            if (FileConvertConstants.imageExtensions.contains(lowerCase)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Code 1 is img, 2 pdf, 3 word, 4 excel and 5 ppt; 0 and any other value give unknown.
     */
    public static String formatName(int type) {
        if (type == 1) {
            return "img";
        }
        if (type == 2) {
            return "pdf";
        }
        if (type == 3) {
            return "word";
        }
        if (type == 4) {
            return "excel";
        }
        if (type != 5) {
            return "unknown";
        }
        return "ppt";
    }
}
