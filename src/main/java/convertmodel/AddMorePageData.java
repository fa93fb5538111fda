package convertmodel;

import am1.UploadItem;

import com.alrivik.filepicker.model.FileData;

/**
 * One file of a file conversion as the converter tracks it: the picked file, its position in the
 * picked list (results are merged in that order) and the kind of conversion it needs
 * ("pdf2pic", "word2pic" or "excel2pic"). The upload url, result image urls and cached result
 * images are held by {@link UploadItem}.
 */
public class AddMorePageData extends UploadItem {

    public final FileData fileData;

    public final int index;

    public final String type;

    public AddMorePageData(FileData fileData, int index, String type) {
        this.fileData = fileData;
        this.index = index;
        this.type = type;
    }
}
