package pickpdf;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.pdf.PDFExportProcessor;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.alrivik.feature.study.pdf.PicturesPDFResult;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns page images into one PDF: off the main thread, each requested image that the data source
 * holds is loaded into a local file by the image loader, and the local files are exported with the
 * request's settings. The result reaches the callback on the main thread.
 */
public class ImagePdfTask {

    /** Error code when none of the requested images could be loaded. */
    public static final int CODE_NO_IMAGE = -1;

    /** Loads the image at an address into a local file; null when it cannot. */
    public interface ImageLoader {
        File load(String url);
    }

    private final ImagePdfDataSource dataSource;
    private ImageLoader imageLoader;

    public ImagePdfTask(ImagePdfDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void start(PicturesPDFRequest request, ValueCallback<PicturesPDFResult> callback) {
        ThreadManager.execute(() -> {
            List<String> localPaths = new ArrayList<>();
            List<String> requested = request.getImageFilePath();
            if (requested != null && imageLoader != null) {
                for (String url : requested) {
                    if (dataSource != null && !dataSource.contains(url)) {
                        continue;
                    }
                    File file = imageLoader.load(url);
                    if (file != null && file.exists()) {
                        localPaths.add(file.getAbsolutePath());
                    }
                }
            }
            if (localPaths.isEmpty()) {
                deliver(callback, new PicturesPDFResult(CODE_NO_IMAGE, "no image loaded"));
                return;
            }
            request.setImageFilePath(localPaths);
            PDFExportProcessor.exportPictures(request, result -> deliver(callback, result));
        });
    }

    private static void deliver(ValueCallback<PicturesPDFResult> callback, PicturesPDFResult result) {
        if (callback != null) {
            ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onReceiveValue(result));
        }
    }
}
