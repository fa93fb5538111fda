package app.reader.store;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model.CloudDriveBookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model.CloudDriveReadInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.chapter.data.clouddrive.model.CloudDriveBookData;
import com.norveza.platform.reader.dataprovider.chapter.data.clouddrive.service.CloudDriveBookInfoRequester;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;

import java.util.ArrayList;
import java.util.List;

import reader.clouddrive.CloudDriveBookLoader;

/**
 * The read info of a cloud-drive book (its book info and catalog) from the cloud reader service,
 * and the reader's BookInfo made from it: the cloud counterpart of readinfo.ReadInfoRepository.
 */
public class CloudDriveStore {

    private final CloudDriveBookInfoRequester requester = new CloudDriveBookInfoRequester();

    /**
     * Blocking request for the book with this cloud file id. Null when the service gives nothing.
     */
    @WorkerThread
    public CloudDriveReadInfo getReadInfo(String fid) {
        CloudDriveBookData data = requester.loadBookData(fid);
        if (data == null) {
            return null;
        }
        CloudDriveBookInfo bookInfo = new CloudDriveBookInfo();
        bookInfo.setBookId(data.getBookId());
        bookInfo.setBookName(data.getName());
        bookInfo.setFileFormat(data.getFormat());
        bookInfo.setCloudFilePath(data.getPath());
        bookInfo.setMimeType(data.getMimeType());
        bookInfo.setFileSize(data.getSize());
        bookInfo.setFileTime(data.getTime());
        bookInfo.setLastReadChapter(data.getLastReadChapter());
        bookInfo.setLastReadOffset(data.getLastReadOffset());
        bookInfo.setFileSource(data.getFileSource());
        bookInfo.setDocId(data.getDocId());
        bookInfo.setImgUrl(data.getCoverUrl());

        // Each catalog item becomes a chapter of the book; as in BookChapterFacade's cloud
        // chapters, the item id (a number) is the chapter index and the order id is one more.
        List<BookCataLogBean> catalogs = new ArrayList<>();
        List<CloudDriveBookData.TelvoViaItem> items = data.getCatalogs();
        if (items != null) {
            for (CloudDriveBookData.TelvoViaItem item : items) {
                BookCataLogBean catalog = new BookCataLogBean();
                catalog.setBookId(data.getBookId());
                catalog.setChapterId(item.getId());
                catalog.setChapterName(item.getName());
                catalog.setOId(CloudDriveBookLoader.parseIntOrHex(item.getId(), 0) + 1);
                catalogs.add(catalog);
            }
        }
        bookInfo.setChapterNum(catalogs.size());

        CloudDriveReadInfo readInfo = new CloudDriveReadInfo();
        readInfo.setBookInfo(bookInfo);
        readInfo.setCatalogs(catalogs);
        return readInfo;
    }

    /**
     * The reader's BookInfo for the read info, with the fields BookInfoFacade reads back when it
     * rebuilds the read info from a stored book. Null for null input or read info without book
     * info.
     */
    public BookInfo toBookInfo(String userId, CloudDriveReadInfo readInfo) {
        if (readInfo == null || readInfo.getBookInfo() == null) {
            return null;
        }
        CloudDriveBookInfo cloudBookInfo = readInfo.getBookInfo();
        BookInfo bookInfo = new BookInfo();
        bookInfo.setUserId(userId);
        bookInfo.setBookId(cloudBookInfo.getBookId());
        bookInfo.setBookName(cloudBookInfo.getBookName());
        bookInfo.setAuthorId(cloudBookInfo.getAuthorId());
        bookInfo.setBookAuthorName(cloudBookInfo.getAuthorName());
        bookInfo.setBookCoverImgUrl(cloudBookInfo.getImgUrl());
        // BookInfoFacade reads an empty hide state back as hidden.
        bookInfo.setBookHideState(cloudBookInfo.isHide() ? "" : "N");
        bookInfo.setReadHideState(cloudBookInfo.isReadIsOpen() ? 1 : 0);
        bookInfo.setCoverHideState(cloudBookInfo.isCoverIsOpen() ? 1 : 0);
        bookInfo.setChapterNum(cloudBookInfo.getChapterNum());
        bookInfo.setBookPayMode(cloudBookInfo.getChargeType());
        String readFeatureOpt = cloudBookInfo.getReadFeatureOpt();
        // An empty or non-numeric value leaves readFeatureOpt unset.
        if (!TextUtils.isEmpty(readFeatureOpt)) {
            try {
                bookInfo.setReadFeatureOpt(Integer.parseInt(readFeatureOpt));
            } catch (NumberFormatException ignored) {
            }
        }
        bookInfo.setFormat(cloudBookInfo.getFormats());
        bookInfo.setRelateTopClass(cloudBookInfo.getRelationTopclass());
        bookInfo.setBookClass(cloudBookInfo.getTopClass());
        bookInfo.setRelateBid(cloudBookInfo.getRelationBookId());
        bookInfo.putExt("filePath", cloudBookInfo.getCloudFilePath());
        bookInfo.putExt("fileSource", cloudBookInfo.getFileSource());
        bookInfo.putExt("fileFormat", cloudBookInfo.getFileFormat());
        bookInfo.putExt("mimeType", cloudBookInfo.getMimeType());
        bookInfo.putExt("doc_id", cloudBookInfo.getDocId());
        return bookInfo;
    }
}
