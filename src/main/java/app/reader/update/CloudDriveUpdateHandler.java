/*
 * Applies a freshly loaded cloud-drive record to the bound ReadBookInfo and reports what changed.
 * It copies the file metadata, compares the document id and drops cached chapter text when that id
 * changes, forces three feature switches, then reconciles reading progress. Cloud progress
 * replaces local progress only when local progress is missing or zero. Otherwise a differing cloud
 * position is returned in the result for the caller to act on.
 */
package app.reader.update;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.FeatureInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model.CloudDriveBookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model.CloudDriveReadInfo;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;

import audio.AudioBinderInterface;

public class CloudDriveUpdateHandler extends ReadDataHandler {


    public CloudDriveUpdateHandler(Context context, ReadBookInfo readBookInfo) {
        super(context, readBookInfo);
    }

    @Override
    public BookUpdateResult computeUpdate(@NonNull AudioBinderInterface readInfo) {
        // Throws ClassCastException for any other type; ReadUpdateManager passes only
        // CloudDriveReadInfo to this handler, for books of type 4.
        CloudDriveBookInfo cloudDriveBookInfo = ((CloudDriveReadInfo) readInfo).bookInfo;
        BookUpdateResult bookUpdateResult = new BookUpdateResult();
        //更新书籍信息
        readBookInfo.setBookName(cloudDriveBookInfo.getBookName());
        readBookInfo.setImageUrl(cloudDriveBookInfo.getImgUrl());
        readBookInfo.setBookDownSize(cloudDriveBookInfo.getFileSize());
        readBookInfo.setAuthorId(cloudDriveBookInfo.getAuthorId());
        readBookInfo.setAuthor(cloudDriveBookInfo.getAuthorName());
        readBookInfo.setAddTime(cloudDriveBookInfo.getFileTime());
        readBookInfo.setFilePath(cloudDriveBookInfo.getCloudFilePath());
        readBookInfo.setFileSource(cloudDriveBookInfo.getFileSource());
        readBookInfo.setFileFormat(cloudDriveBookInfo.getFileFormat());
        readBookInfo.setMimeType(cloudDriveBookInfo.getMimeType());

        // Read before setDocId overwrites it, so the comparison below still sees the previous
        // value.
        String docId = readBookInfo.getDocId();
        readBookInfo.setDocId(cloudDriveBookInfo.getDocId());
        // An empty previous id, as on a first load, is not treated as a change. Example: old "a",
        // new "b" removes the content cached under "a" and sets docIdChanged.
        if(!TextUtils.isEmpty(docId) && !TextUtils.equals(cloudDriveBookInfo.getDocId(), docId)) {
            BookChapterFacade.getInstance().removeChapterContent(readBookInfo.getUserId(),readBookInfo.getBookId(),docId);
            bookUpdateResult.setDocIdChanged(true);

        }


        //部分功能的隐藏、开启状态需要更新
        FeatureInfo featureInfo = readBookInfo.getFeatureInfo();
        // These three values are set on every call, whatever they held before.
        featureInfo.setHide(false);
        featureInfo.setReadOpen(true);
        featureInfo.setCoverOpen(false);

        // Negative cloud values are clamped to 0, so chapter -1 with offset 20 becomes 0 and 20.
        int chapterIndex = Math.max(cloudDriveBookInfo.getLastReadChapter(), 0);
        int innerOffset = Math.max(cloudDriveBookInfo.getLastReadOffset(), 0);
        // Example: chapter 0 with offset 0 counts as no cloud progress, while chapter 0 with
        // offset 15 does.
        boolean bookInfoHasProgress = chapterIndex > 0 || innerOffset > 0;

        BookProgressData bookProgressData = readBookInfo.getBookProgressData();
        // Local progress counts as empty when the object is null or when both its offset and its
        // chapter index are 0 or below.
        if(bookProgressData == null ||(bookProgressData.getOffset() <= 0 && bookProgressData.getChapterIndex() <= 0)) {
            //本地无进度，使用云端的进度
            if (bookInfoHasProgress) {
                // An existing progress object is updated in place, so other holders of the same
                // reference see the cloud position too.
                if (bookProgressData != null) {
                    if (bookProgressData.getChapterIndex() !=
                            chapterIndex || bookProgressData.getOffset() != innerOffset) {
                        bookProgressData.setOffset(innerOffset);
                        bookProgressData.setCid("" + chapterIndex);
                        bookProgressData.setChapterIndex(chapterIndex);
                    }
                } else {
                    bookProgressData = new BookProgressData();
                    // A new object gets offset type 1 and is attached to readBookInfo, so later
                    // reads of getBookProgressData return it.
                    bookProgressData.setOffsetType(Integer.parseInt("1"));
                    bookProgressData.setCid("" + chapterIndex);
                    bookProgressData.setChapterIndex(chapterIndex);
                    bookProgressData.setOffset(innerOffset);
                    readBookInfo.setBookProgressData(bookProgressData);
                }
                bookUpdateResult.setProgressChanged(true);
            }
        }else {
            //本地已经有进度，如果云端的和本地的进度不一致，记录云端的进度
            if(bookInfoHasProgress && (chapterIndex != bookProgressData.getChapterIndex() || innerOffset != bookProgressData.getOffset())) {
                BookProgressData temBookProgressData = new BookProgressData();
                temBookProgressData.setOffset(innerOffset);
                temBookProgressData.setCid("" + chapterIndex);
                temBookProgressData.setChapterIndex(chapterIndex);
                bookUpdateResult.setProgressData(temBookProgressData);
                bookUpdateResult.setProgressChanged(true);
            }

        }

        return bookUpdateResult;
    }
}
