/*
 * Builds the update for type 1 books by running only the three shared base steps, in the same
 * order as SqBookUpdateHandler, without its discount, purchase, chapter or catalog checks.
 */
package app.reader.update;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqReadInfo;

import audio.AudioBinderInterface;

public class SqUpdateHandler extends ReadDataHandler {


    public SqUpdateHandler(Context context, ReadBookInfo readBookInfo) {
        super(context, readBookInfo);
    }

    @Override
    public BookUpdateResult computeUpdate(@NonNull AudioBinderInterface readInfo) {
        SqReadInfo sqReadInfo = (SqReadInfo) readInfo;

        BookUpdateResult bookUpdateResult = new BookUpdateResult();
        updateBookInfo(sqReadInfo.getBookInfo(), bookUpdateResult);

        updateBookState(sqReadInfo.getBookInfo(), bookUpdateResult);


        updateSpendInfo(sqReadInfo.getSpendInfo(),sqReadInfo.getBookInfo(),bookUpdateResult);

        sqReadInfo.getSpendInfo();
        return bookUpdateResult;
    }

}
