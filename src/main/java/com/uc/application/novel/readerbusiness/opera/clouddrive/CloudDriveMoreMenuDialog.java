/*
 * Builds the reader's "more" menu and handles taps on it. The host returned by
 * onLongPressEndGesture() decides which of two item sets is built: a cloud-drive set (document
 * mode, detail, feedback) or a store-book set (VIP tip, book detail, report, go to bookshelf, open
 * VIP). A private-space item may be added to either set. Most taps dispatch a named action to the
 * host, send a tracking event and dismiss the dialog. Document mode instead opens a web page
 * through the JS SDK event bus.
 */
package com.uc.application.novel.readerbusiness.opera.clouddrive;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.audio.AudioPlaybackState;
import com.uc.application.novel.readerbusiness.audio.StartTTSAudioPlayPageUtils;
import com.uc.application.novel.service.NovelAccountBussiness;
import com.uc.base.jssdk.JsSdkManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

import jsmessage.JsJsonMessage;

import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.uc.application.novel.model.domain.QuavaNex;

import org.json.JSONException;
import org.json.JSONObject;

import novel.bookshelf.privacyspace.PrivacySpaceSwitch;
import novel.bookshelf.privacyspace.PrivateSpaceManager;

import readerconfig.ReaderConfigs;

import readerhost.ReaderHost;

import readermenu.AppRuntime;
import readermenu.BindProgressDialog;

import novel.reader.track.ReadPageTracker;

public class CloudDriveMoreMenuDialog extends AppRuntime
{

    public CloudDriveMoreMenuDialog(Context context, ReaderHost readerHost) {
        super(context, readerHost);
    }

    /**
     * The cloud-drive check comes first, so a book matching both checks gets the cloud-drive set.
     * A book matching neither leaves the list unchanged.
     */
    @Override
    protected void buildMenuItems(@NonNull List<BindProgressDialog> data) {
        if (onLongPressEndGesture().isCloudDriveBook()) {
            // 云盘小说文档模式更多菜单
            ReadBookInfo readBookInfo = onLongPressEndGesture().getReadBookInfo();
            // The suffix match is case-sensitive, so "a.TXT" gets no document-mode item; an empty
            // name also gives false.
            boolean isTxt = !TextUtils.isEmpty(readBookInfo.getBookName()) && readBookInfo.getBookName().endsWith(".txt");
            if (isTxt) {
                data.add(new BindProgressDialog(R.id.reader_more_menu_document_mode, R.drawable.quark_clouddrive_novel_menu_office, "文档模式"));
            }
            data.add(new BindProgressDialog(R.id.reader_more_menu_detail, R.drawable.quark_clouddrive_novel_menu_detail, "详情"));
            data.add(new BindProgressDialog(R.id.reader_more_menu_feedback, R.drawable.quark_clouddrive_novel_menu_advise, "意见反馈"));
            addPrivacySpaceItem(data);
        } else if (onLongPressEndGesture().isStoreBook()) {
            // 正常模式更多菜单
            ReaderHost readerHost = onLongPressEndGesture();
            if (readerHost == null) return;
            // For non-VIP users, exactly one tip is chosen in priority order: monthly pay, then
            // the free-distribution type, then pay mode 3. Each tip reads a configured text that
            // defaults to "".
            boolean isVip = NovelAccountBussiness.getInstance().isVip();
            if (!isVip) {
                String tip = "";
                int iconId = -1;
                boolean isMonthlyPay = readerHost.getDalmeRia().getBookInfo().getPayInfo().isMonthlyPay();
                if (isMonthlyPay) {
                    tip = ReaderConfigs.getString("readerMenuVipTextMonthly", "");
                    iconId = R.drawable.quark_store_novel_menu_free_read;
                } else if (NovelReadPresenter.isFreeDisType(readerHost.getReadBookInfo())) {
                    tip = ReaderConfigs.getString("readerMenuVipTextFree", "");
                    iconId = R.drawable.quark_store_novel_menu_no_ad;
                } else {
                    boolean isNotMonthlyNotFreeButPayPrice = readerHost.getDalmeRia().getBookInfo().getPayInfo().getPayMode() == 3;
                    if (isNotMonthlyNotFreeButPayPrice) {
                        tip = ReaderConfigs.getString("readerMenuVipTextBuy", "");
                        iconId = R.drawable.quark_store_novel_menu_discount;
                    }
                }
                // The tip is added only when the configured text is non-empty and an icon was
                // chosen. For example, pay mode 3 with an empty "readerMenuVipTextBuy" adds no
                // tip.
                if (!TextUtils.isEmpty(tip) && iconId != -1) {
                    data.add(new BindProgressDialog(R.id.reader_more_menu_vip_tips, iconId, tip));
                }
            }
            data.add(new BindProgressDialog(R.id.reader_more_menu_book_detail, R.drawable.quark_store_novel_menu_book_detial, "书籍详情"));
            data.add(new BindProgressDialog(R.id.reader_more_menu_report, R.drawable.quark_store_novel_menu_report, "举报"));
            data.add(new BindProgressDialog(R.id.reader_more_menu_nav_bookshelf, R.drawable.quark_store_novel_menu_nav_shelf, "去书架"));
            // This uses the same isVip value read above, so the VIP tip and the open-VIP item
            // appear together or not at all.
            if (!isVip) {
                data.add(new BindProgressDialog(R.id.reader_more_menu_pay_vip, R.drawable.quark_store_novel_menu_vip, "开通会员"));
            }
            addPrivacySpaceItem(data);
        }
    }

    @Override
    protected void onMenuItemClick(@NonNull BindProgressDialog item) {
        // Ids not matched below do nothing, and the dialog then stays open.
        int mid = item.getId();
        if (mid == R.id.reader_more_menu_document_mode) {
            openDocumentMode();
        } else if (mid == R.id.reader_more_menu_detail) {
            // The follow-up dialog is shown before this menu is dismissed, and the tracking event
            // is sent after both.
            FileDetailDialog dialog = new FileDetailDialog(onLongPressEndGesture());
            dialog.show();
            dismiss();
            ReadPageTracker.reportBookEvent(onLongPressEndGesture().getReadBookInfo(), "detail_click");
        } else if (mid == R.id.reader_more_menu_feedback) {
            CloudDriveNovelAdviseDialog dialog = new CloudDriveNovelAdviseDialog(onLongPressEndGesture());
            dialog.show();
            dismiss();
            ReadPageTracker.reportBookEvent(onLongPressEndGesture().getReadBookInfo(), "feedback_click");
        } else if (mid == R.id.reader_more_menu_vip_tips) {
            // The tapped item's title is passed on, so the VIP action and its tracking record
            // which tip text led there.
            String vipTitle = item.getTitle();
            HashMap<String, Object> extraMap = new HashMap<>();
            extraMap.put("title", vipTitle);
            onLongPressEndGesture().dispatchAction("open_vip", extraMap);
            ReadPageTracker.reportVipEntryClick(onLongPressEndGesture().getBookEntity(), vipTitle);
            dismiss();
        } else if (mid == R.id.reader_more_menu_book_detail) {
            onLongPressEndGesture().dispatchAction("open_book_detail", null);
            ReadPageTracker.reportFlyleafDetailClick(onLongPressEndGesture().getBookEntity().getSourceBookId());
            dismiss();
        } else if (mid == R.id.reader_more_menu_report) {
            ReaderHost readerHost = onLongPressEndGesture();
            HashMap<String, Object> extraMap = new HashMap<>();
            extraMap.put("resourceName", "IllegalBookReportItems");
            // The book id and chapter id are added only when the reader object, and then its
            // current chapter, exist. "itemId" always comes from the book entity's source id.
            DalmeRia dalmeRia = readerHost.getDalmeRia();
            if (dalmeRia != null) {
                extraMap.put("bookId", dalmeRia.getBookId());
                ChapterInfo chapterInfo = dalmeRia.getCurrentChapter();
                if (chapterInfo != null) {
                    extraMap.put("chapterId", chapterInfo.getChapterId());
                }
            }
            extraMap.put("reportDesc", "举报书籍");
            extraMap.put("itemId", readerHost.getBookEntity().getSourceBookId());
            readerHost.dispatchAction("report_book", extraMap);
            ReadPageTracker.reportMoreJubaoClick(readerHost);
            dismiss();
        } else if (mid == R.id.reader_more_menu_nav_bookshelf) {
            onLongPressEndGesture().dispatchAction("goto_bookshelf_single_task", null);
            dismiss();
        } else if (mid == R.id.reader_more_menu_pay_vip) {
            // An empty title marks the plain open-VIP entry, as distinct from the tip entry above.
            // The reader view is refreshed right after the action is dispatched.
            HashMap<String, Object> extraMap = new HashMap<>();
            extraMap.put("title", "");
            onLongPressEndGesture().dispatchAction("open_vip", extraMap);
            onLongPressEndGesture().getDalmeRia().onViewRefresh();
            ReadPageTracker.reportVipEntryClick(onLongPressEndGesture().getBookEntity(), "");
            dismiss();
        } else if (mid == R.id.reader_more_menu_privacy_space) {
            onLongPressEndGesture().dispatchAction("add_to_privacy_space", null);
            ReadBookInfo info = onLongPressEndGesture().getReadBookInfo();
            HashMap<String, String> spmMap = new HashMap<>();
            ReadPageTracker.addSpmParams(spmMap, "novel_menu_add2privacy", "clk");
            ReadPageTracker.reportPageClickWithBook(info, "novel_menu_add2privacy_clk", spmMap);
            dismiss();
        }
    }

    private void addPrivacySpaceItem(@NonNull List<BindProgressDialog> data) {
        // Both the feature switch and available storage are required. A null book entity, or a
        // book already in the private space for its read type, adds nothing.
        if (PrivacySpaceSwitch.isEnabled() && NovelSDKEngine.getInstance().getStorageService().isAvailable()) {
            // A book already in the private space is not offered again.
            QuavaNex book = onLongPressEndGesture().getBookEntity();
            if (book != null && !PrivateSpaceManager.INSTANCE.isBookInPrivateSpace(book.getBookId(), book.getReadType())) {
                data.add(new BindProgressDialog(R.id.reader_more_menu_privacy_space, R.drawable.quark_store_novel_menu_privacy_space, "加私密空间"));
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after the superclass show. It sends one exposure event if any item in
        // onDoubleTouchScaleMode has the private-space id, and the break keeps it to at most one
        // event per show.
        if (onDoubleTouchScaleMode != null) {
            for (BindProgressDialog item : onDoubleTouchScaleMode) {
                if (item.getId() == R.id.reader_more_menu_privacy_space) {
                    ReadBookInfo info = onLongPressEndGesture().getReadBookInfo();
                    HashMap<String, String> spmMap = new HashMap<>();
                    ReadPageTracker.addSpmParams(spmMap, "novel_menu_add2privacy", "expose");
                    ReadPageTracker.reportPageExposeWithBook(info, "novel_menu_add2privacy_expose", spmMap);
                    break;
                }
            }
        }
    }

    private void openDocumentMode() {
        // The environment code picks the page URL: 2 or 3 use the pre-release host, 0 uses the
        // test host, and any other value uses the production host with an extra scene parameter.
        // The book id is then appended as "fid".
        if (onLongPressEndGesture() == null) return;
        ReadBookInfo info = onLongPressEndGesture().getReadBookInfo();
        int envType = NovelSDKEngine.getInstance().getEventService().getEnvironment();
        String url;
        if (envType == 2 || envType == 3) {
            url = "https://pre-h5.preview.example/blm/office-preview-62/index?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=pre&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400";
        } else if (envType == 0) {
            url = "http://h5-test.preview.example/blm/office-preview-62/index?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&env=daily&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400";
        } else {
            url = "https://h5.preview.example/blm/office-preview-62/index?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AS_BAR_MODE%400%7COPT%3Aqk_long_clk%400&scene=cloudrive";
        }
        url = URLUtil.addParam(url, "fid", info.getBookId(), true);

        JSONObject obj = new JSONObject();
        try {
            obj.put("url", url);
            // "reuse_window" set to true is sent with the URL in the "biz.openPageUrl" event.
            obj.put("reuse_window", true);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so a failure here ends the tap without
            // dismissing the dialog.
            throw new RuntimeException(e);
        }
        JsSdkManager.getInstance().dispatchEvent("biz.openPageUrl", new JsJsonMessage(obj.toString()));
        ReadPageTracker.reportBookEvent(info, "doc_mode");
        // If audio is playing, the play page is started again 500 ms later on ThreadManager queue
        // 2, after the document page has been requested.
        if (AudioPlaybackState.isPlaying()) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    StartTTSAudioPlayPageUtils.startPlayPage();
                }
            }, 500L);
        }
        // The menu is dismissed last, after the page event and tracking have been sent.
        dismiss();
    }
}
