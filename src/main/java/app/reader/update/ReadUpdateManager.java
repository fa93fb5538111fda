/*
 * Chooses a handler by book type, starts the matching asynchronous load and sends the handler's
 * result to the registered callback. Call bindBook first; until then, or for unmapped types,
 * refreshUpdate does nothing. Cloud books (type 4) load through loadCloudDriveInfo, and the other
 * mapped types load through loadReadInfo. Only the second path also notifies ReadStateListener,
 * and only when the switch read at construction is "1".
 */
package app.reader.update;

import android.content.Context;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model.CloudDriveReadInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqReadInfo;

import reader.bookinfo.OnBookInfoListener;
import callback.CallbackDispatcher;
import locator.ServiceLocator;

/**
 * 处理书籍更新状态，包括获取更新、对更新进行处理、处理后回调结果
 */
public class ReadUpdateManager {

    /**
     * Evaluated once per manager when it is built; any value other than "1", including the default
     * "0", leaves the ReadStateListener notification off.
     */
    private final boolean downloadFixSwitch = "1".equals(ServiceLocator.get(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_novel_vip_download_fix_switch", "0"));

    private ReadInfoProcessor handler;

    private ReadBookInfo readBookInfo;

    private UpdateResultCallback callback;
    private Context context;

    public ReadUpdateManager(Context context) {
        this.context = context;
    }

    /**
     *  按书籍类型选择更新处理器
     */
    public void bindBook(@NonNull ReadBookInfo readBookInfo) {
        // The book is stored even when it is null, and refreshUpdate then returns early at its
        // readBookInfo check.
        this.readBookInfo = readBookInfo;
        if (readBookInfo != null) {
            // Types 1, 2 and 4 each get their own handler; any other type clears handler, so
            // refreshUpdate returns without loading.
            switch (readBookInfo.getType()) {
                case 1:
                    handler = new SqUpdateHandler(context, readBookInfo);
                    break;
                case 2:
                    handler = new SqBookUpdateHandler(context, readBookInfo);
                    break;
                case 4:
                    // 云盘书籍
                    handler = new CloudDriveUpdateHandler(context, readBookInfo);
                    break;
                default:
                    handler = null;
                    break;
            }
        } else {
            handler = null;
        }
    }

    /**
     * 获取最新的书籍状态
     */
    public void refreshUpdate() {
        if(handler == null) {
            return;
        }

        if(readBookInfo == null) {
            return;
        }

        final ReadInfoProcessor boundHandler = handler;
        if(readBookInfo.getType() == 4) {
            // The cloud path passes sourceId as well and never notifies ReadStateListener.
            BookInfoFacade.getInstance().loadCloudDriveInfo(readBookInfo.getUserId(),readBookInfo.getBookId(), readBookInfo.getSourceId(),
                    new OnBookInfoListener() {
                @Override
                public void onBookLoaded(Object readInfo, BookInfo bookInfo) {
                    CloudDriveReadInfo cloudDriveReadInfo = (CloudDriveReadInfo) readInfo;
                    // A null load result produces no callback, so the caller gets no signal for a
                    // failed cloud load.
                    if (cloudDriveReadInfo != null) {
                        // The handler bound when the load started computes this result; callback is
                        // read when the load returns, so a later setResultCallback call takes effect.
                        BookUpdateResult bookUpdateResult = boundHandler.computeUpdate(cloudDriveReadInfo);
                        if (callback != null) {
                            callback.onResult(bookUpdateResult);

                        }
                    }
                }
            });
        } else {
            if(readBookInfo.getType() == 5) {
                return;
            }
            BookInfoFacade.getInstance().loadReadInfo(readBookInfo.getUserId(),readBookInfo.getBookId(), new OnBookInfoListener() {
                @Override
                public void onBookLoaded(Object readInfo, BookInfo bookInfo) {
                    // Cast from Object; a null result passes the cast and is handled by the check
                    // below.
                    SqReadInfo sqReadInfo = (SqReadInfo) readInfo;
                    if (sqReadInfo != null) {
                        BookUpdateResult bookUpdateResult = boundHandler.computeUpdate(sqReadInfo);
                        if (callback != null) {
                            callback.onResult(bookUpdateResult);

                        }
                    }

                    // Runs whether or not a result was computed, so listeners receive false when
                    // the load returned null.
                    if (downloadFixSwitch) {
                        ReadStateListener readStateListener = CallbackDispatcher.get(ReadStateListener.class);
                        readStateListener.onLoadFinished(sqReadInfo != null);
                    }
                }
            });
        }
    }

    /**
     * May be called before or after refreshUpdate, because the listener reads the field only when
     * the load returns; setting null drops pending results.
     */
    public void setResultCallback(UpdateResultCallback callback) {
        this.callback = callback;
    }
}
