/*
 * Starts the listen-to-book window from the reader. launchAudioBook checks the controller, the
 * user's stored book, the reader and its book info in turn, and returns at the first one that is
 * missing. Books whose feature bits forbid speech get a toast and a report instead. On success it
 * notifies the VisibilityListener from ServiceLocator and reports the click. It then packs book
 * ids, type, chapter and progress offset into a DataMap and opens AudioBookWindow through
 * NovelRouter.
 */
package novel.download;

import android.widget.Toast;

import com.bravadex.android.readsdk.api.Reader;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.uc.application.novel.framework.router.NovelRouter;
import com.uc.application.novel.model.domain.Book;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.readerbusiness.audio.AudioBookWindow;
import com.uc.application.novel.service.NovelAccountBussiness;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import account.listener.VisibilityListener;
import lifecycle.DataMap;
import locator.ServiceLocator;
import debug.DebugSwitch;
import novel.reader.report.DalmeRiaReporter;
import quark.novel.util.ThemeDrawables;
import reader.business.ReaderBusinessController;

public class AudioBookLauncher {

    /**
     * 启动听书功能
     * <p>
     * 此方法负责根据提供的ReaderBusinessController实例来启动听书功能。
     * 根据书籍类型和状态，它会决定是否启动听书界面，并进行必要的提示或报告。
     * @param controller 小说阅读器的业务控制器，包含当前书籍的信息
     */
    public static void launchAudioBook(ReaderBusinessController controller) {
        if (controller == null || controller.getBook() == null) {
            return;
        }

        // 从系统中获取当前书籍的信息
        QuavaNex quavaNex = QuavaNexManager.getInstance().getBookForUser(controller.getBook().getBookId());
        // 检查书籍是否存在，如果不存在，则直接返回
        if (quavaNex == null) {
            // Report code 2 marks a click for a book the user's store does not hold; no book info
            // has been read yet, so null is passed.
            DalmeRiaReporter.reportListenButtonClick(2, null);
            return;
        }

        // 获取书籍ID
        String bookId = quavaNex.getBookId();

        // 获取阅读器实例
        DalmeRia dalmeRia = controller.getReader();
        if (null == dalmeRia) {
            return;
        }
        // 获取阅读器内部实例
        Reader reader = dalmeRia.getReader();
        if (null == reader) {
            return;
        }
        // 如果处于自动阅读状态，则不启动听书功能
        if (DebugSwitch.isEnabled() && reader.isAutoTurn()) {
            ToastManager.getInstance().showCommonToast("自动阅读中不支持开启听书", Toast.LENGTH_SHORT);
            return;
        }

        // 获取阅读器中的书籍信息，类型为 1 时不处理
        ReadBookInfo readBookInfo = dalmeRia.getBookInfo();
        // Book info of type 1 is skipped silently, with no toast or report.
        if (null == readBookInfo || readBookInfo.getType() == 1) {
            return;
        }

        // 检查书籍是否禁用听书
        boolean uncontrolledByCore = (readBookInfo.getFeatureInfo().getFeatureOpt() & 1) == 1;
        if (uncontrolledByCore) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.novel_tts_forbidden),false,Toast.LENGTH_SHORT);
            DalmeRiaReporter.reportListenButtonClick(3, readBookInfo);
            return;
        }

        // 刷新阅读界面
        controller.getReader().onViewRefresh();

        // 重新获取阅读器和书籍信息
        dalmeRia = controller.getReader();
        if (dalmeRia == null) {
            return;
        }
        Book book = controller.getBook();
        if (book == null) {
            return;
        }
        int bookType = book.getType();
        readBookInfo.getBookId();

        // 如果用户为VIP且书籍类型不为 3、4、5，则弹出提示
        boolean isVip = NovelAccountBussiness.getInstance().isVip();
        // VIP users get a tip toast for every book info type except 3, 4 and 5; the launch
        // continues either way.
        if (isVip && readBookInfo.getType() != 3 && readBookInfo.getType() != 4 && readBookInfo.getType() != 5) {
            ToastManager.getInstance().showCommonToast(ThemeDrawables.getThemeString(R.string.novel_audio_vip_toast_tips), Toast.LENGTH_SHORT);
        }

        // 通知听书功能启动
        VisibilityListener listener = ServiceLocator.get(VisibilityListener.class);
        listener.onShow();
        // 上报听书点击
        DalmeRiaReporter.reportListenButtonClick(1, readBookInfo);

        // 构建传递给听书界面的数据
        DataMap data = new DataMap();
        // novelId comes from the stored book and sqNovelId from the reader's book info, so the two
        // ids are read from different objects.
        data.putString("novelId", bookId);
        String quavaNexId = readBookInfo.getBookId();
        data.putString("sqNovelId", quavaNexId);
        // Cloud-drive books pass the whole ReadBookInfo, type 5 books pass only the
        // webNovelDataInfo string from the extra info map, and other books pass neither.
        if (ReaderStatUtils.isClouddrive(readBookInfo)) {
            data.putObject("audio_book_info", readBookInfo);
        } else if (readBookInfo.getType() == 5) {
            data.putString("webNovelDataInfo", (String) readBookInfo.getExtraInfo().get("webNovelDataInfo"));
        }

        data.putInt("novelType", bookType);
        ChapterInfo chapterInfo = dalmeRia.getCurrentChapter();
        if (chapterInfo != null) {
            data.putString("chapterId", chapterInfo.getCid());
        }
        // Live reader progress is written back into readBookInfo; without live progress, the
        // offset comes from the progress already stored on the reader's book info.
        BookProgressData progress = dalmeRia.getProgressData();
        if (progress != null) {
            readBookInfo.setBookProgressData(progress);
        } else {
            progress = dalmeRia.getBookInfo().getBookProgressData();
        }
        data.putInt("offset", progress.getOffset());
        // 启动AudioBookWindow
        NovelRouter.openWindow(AudioBookWindow.class, data);
    }
}
