package comicsnotice;

import android.text.TextUtils;

import com.alrivik.feature.readingcenter.choice.comic.cms.ComicModeNoticeCmsData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the first entry of the comic mode's notice dialog config (the add-to-bookshelf dialog on
 * leaving a comic), as NovelModeNoticeManager does for the novel mode. CMS change callbacks keep
 * it current.
 */
public class ComicModeNoticeManager implements MultiDataConfigListener<ComicModeNoticeCmsData> {

    private static final String CMS_KEY = "cms_quark_comic_notice_dialog";

    private ComicModeNoticeCmsData noticeData;

    private static class Holder {
        static final ComicModeNoticeManager INSTANCE = new ComicModeNoticeManager();
    }

    public static ComicModeNoticeManager getInstance() {
        return Holder.INSTANCE;
    }

    private ComicModeNoticeManager() {
        CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, false, this);
        updateNoticeData(CMSService.getInstance().getMultiDataConfig(CMS_KEY, ComicModeNoticeCmsData.class));
    }

    private void updateNoticeData(CMSMultiData<ComicModeNoticeCmsData> data) {
        List<ComicModeNoticeCmsData> bizDataList = data != null ? data.getBizDataList() : null;
        if (bizDataList == null && data != null && !TextUtils.isEmpty(data.getDataId())) {
            bizDataList = new ArrayList<>();
        }
        if (bizDataList != null && !bizDataList.isEmpty()) {
            noticeData = bizDataList.get(0);
            noticeData.setPackPath(data.getImagePackSavePath());
        } else if (bizDataList != null) {
            noticeData = null;
        }
    }

    /** The notice of the dialog; null while none is configured. */
    public ComicModeNoticeCmsData getNoticeData() {
        return noticeData;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<ComicModeNoticeCmsData> data, boolean isImmediately) {
        updateNoticeData(data);
    }
}
