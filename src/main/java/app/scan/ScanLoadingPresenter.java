package app.scan;

import android.text.TextUtils;

import com.alrivik.feature.study.share.pdfpick.PdfImagePickParams;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickType;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import messaging.MessageBus;

/**
 * Opens the PDF image pick window on pages already rendered to images (picking pages to keep, or
 * images to export), as the external PDF tools do.
 */
public final class ScanLoadingPresenter {

    private ScanLoadingPresenter() {
    }

    /**
     * The window shows the images under the export's file name (the display name when it has
     * none); the source goes in as the window's scene.
     */
    public static void startPicking(List<String> imagePaths, String source, String fileName, PdfImagePickType pickType,
                                    String displayName, boolean external, boolean keepOriginal) {
        PdfImagePickParams params = new PdfImagePickParams()
                .setFileName(TextUtils.isEmpty(fileName) ? displayName : fileName)
                .setImagePaths(imagePaths)
                .setPickType(pickType)
                .setExternal(external)
                .setKeepOriginal(keepOriginal)
                .setScene(source);
        ThreadManager.post(ThreadManager.THREAD_UI,
                () -> MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PDF_IMAGE_PICK, 0, 0, params));
    }
}
