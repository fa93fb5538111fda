package convertlist;

import com.alrivik.filepicker.model.FileData;

/** One file of a file convert list: the picked file and the name it is listed under. */
public class FileListItem {

    public FileData fileData;
    public String fileName;
}
