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
        long j = 0;
        int i = 0;
        boolean z = false;
        boolean z2 = false;
        boolean z3 = false;
        int i2 = 0;
        for (FileItem fileItem : list) {
            int typeOfItem = typeOfItem(fileItem);
            if (typeOfItem == 2) {
                z = true;
            } else if (typeOfItem == 3) {
                z2 = true;
            } else if (typeOfItem == 4) {
                z3 = true;
            }
            i2++;
            // Once a sum goes negative it stops growing: a page count of -3 on the first item
            // leaves pages at -3 for the rest of the list.
            if (i >= 0) {
                i += fileItem.getPageCount();
            }
            if (j >= 0) {
                j += fileItem.getSize();
            }
        }
        StringBuilder sb = new StringBuilder();
        ArrayList arrayList = new ArrayList();
        // Only pdf, word and excel are listed, in that order, joined by "|"; images and ppt are
        // counted but never named, and none of the three gives "".
        if (z) {
            arrayList.add(FileConvertConstants.pdfType);
        }
        if (z2) {
            arrayList.add(FileConvertConstants.wordType);
        }
        if (z3) {
            arrayList.add(FileConvertConstants.excelType);
        }
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            if (i3 > 0) {
                sb.append("|");
            }
            sb.append((String) arrayList.get(i3));
        }
        return new FileConvertStats.ConvertFileSummary(i2, i, j, sb.toString());
    }

    @NonNull
    public static FileConvertStats.ConvertFileSummary summarizeFileData(List<FileListItem> list) {
        if (list == null) {
            return new FileConvertStats.ConvertFileSummary();
        }
        ArrayList arrayList = new ArrayList();
        long j = 0;
        int i = 0;
        boolean z = false;
        boolean z2 = false;
        boolean z3 = false;
        int i2 = 0;
        for (FileListItem fileListItem : list) {
            // Items without fileData are skipped entirely and do not count toward fileCount.
            if (fileListItem.fileData == null) {
                continue;
            }
            // Typed by display name, while fileNames collects fileListItem.fileName.
            int typeOfName = typeOfName(fileListItem.fileData.getDisplayName());
            if (typeOfName == 2) {
                z = true;
            } else if (typeOfName == 3) {
                z2 = true;
            } else if (typeOfName == 4) {
                z3 = true;
            }
            arrayList.add(fileListItem.fileName);
            i2++;
            if (j >= 0) {
                j += fileListItem.fileData.getSize();
            }
        }
        StringBuilder sb = new StringBuilder();
        ArrayList arrayList2 = new ArrayList();
        if (z) {
            arrayList2.add(FileConvertConstants.pdfType);
        }
        if (z2) {
            arrayList2.add(FileConvertConstants.wordType);
        }
        if (z3) {
            arrayList2.add(FileConvertConstants.excelType);
        }
        // i is still 0 here and serves as the index; page counts are not summed, so the summary
        // reports -1 pages.
        while (i < arrayList2.size()) {
            if (i > 0) {
                sb.append("|");
            }
            sb.append((String) arrayList2.get(i));
            i++;
        }
        FileConvertStats.ConvertFileSummary convertFileSummary = new FileConvertStats.ConvertFileSummary(i2, -1, j, sb.toString());
        convertFileSummary.fileNames = arrayList;
        return convertFileSummary;
    }

    public static String getNormalizedPath(FileData fileData) {
        if (fileData == null) {
            return null;
        }
        return FileNameEncoder.encode(fileData.getFullPath());
    }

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

    /**
     * Sets are checked doc, pdf, excel, ppt, image, so an extension found in more than one set
     * gets the earliest type. No extension or an unlisted one gives 0.
     */
    private static int typeOfName(String str) {
        String extension = MediaTypeUtil.getExtension(str);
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
     * Maps typeOfName's codes back to names; 0 and any other unknown code give "unknown".
     */
    public static String formatName(int i) {
        if (i == 1) {
            return "img";
        }
        if (i == 2) {
            return "pdf";
        }
        if (i == 3) {
            return "word";
        }
        if (i == 4) {
            return "excel";
        }
        if (i != 5) {
            return "unknown";
        }
        return "ppt";
    }
}
