/*
 * Prints HTML by first rendering it to an A4 PDF file, then handing that file to
 * CloudDriveUploadManager together with the printer, config and result callback. execute is the
 * entry point. It calls printHtmlContent, which prepares the output directory and starts
 * PdfPrintBuilder; the builder's PdfCallback continues with the upload on success or reports error
 * code -5 on failure. Each method first checks the $surgeonFlag instrumentation hook, and when the
 * hook supports that method's key it dispatches there and skips the local body.
 */
package print;

import android.print.PrintAttributes;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.print.sdk.IPrinter;
import com.alrivik.feature.study.print.sdk.config.PrintConfig;
import com.alrivik.feature.study.print.util.PdfPrintBuilder;
import com.alrivik.feature.study.print.util.PdfPrintBuilder.PdfCallback;

import appcontext.AppContextHolder;
import fileutil.FileSizeFormatter;
import storage.FeatureSwitch;

public class HtmlPrintTask implements PrintTask {
    private static transient ISurgeon $surgeonFlag;

    private final IPrinter printer;
    private final String htmlContent;
    private final PrintConfig config;
    private final DeviceNameInfo callback;
    
    public HtmlPrintTask(IPrinter printer, String htmlContent, PrintConfig config, DeviceNameInfo callback) {
        this.printer = printer;
        this.htmlContent = htmlContent;
        this.config = config;
        this.callback = callback;
    }
    
    @Override
    public void execute() {
        // Keys "1" and "2" are checked in turn; the local print path runs only when neither is
        // supported.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "2")) {
            surgeon1.surgeon$dispatch("2", new Object[]{this});
        } else {
            // Catches Throwable, so errors thrown synchronously while setting up the PDF job are
            // reported as -5 through the callback. Failures reported later by the builder arrive
            // through onFailed instead.
            try {
                printHtmlContent();
            } catch (Throwable e) {
                Log.e("HtmlPrintTask", "startPrint error:" + Log.getStackTraceString(e));
                callback.onError(-5, "打印服务异常");
            }
        }
    }
    
    @RequiresApi(
        api = 21
    )
    private void printHtmlContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // The output directory is the export directory plus "/evmeza", passed to ensureDirectory
        // before the builder is given it as the output path.
        String path = FeatureSwitch.getExportDir() + "/evmeza";
        FileSizeFormatter.ensureDirectory(path);
        // This local named callback shadows the field, which is why the anonymous class reaches
        // the caller's listener as HtmlPrintTask.this.callback.
        PdfCallback callback = new PdfCallback() {
            private static transient ISurgeon $surgeonFlag;

            public void onFailed(@NonNull String error) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, error});
                    return;
                }
                Log.e("HtmlPrintTask", "startPrintHtmlContent CreatePdf error:" + error);
                HtmlPrintTask.this.callback.onError(-5, "打印内容处理异常");
            }

            public void onSucceed(@NonNull String pdfPath) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, pdfPath});
                    return;
                }
                ((new CloudDriveUploadManager(printer, pdfPath, config, HtmlPrintTask.this.callback))).upload();
            }
        };
        PdfPrintBuilder builder = new PdfPrintBuilder(AppContextHolder.getAppContext());
        // The file name is "export_" followed by the current millisecond time, so successive
        // exports get different names.
        builder.setName("export_" + System.currentTimeMillis()).setMediaSize(PrintAttributes.MediaSize.ISO_A4).setHtml(this.htmlContent).setOutputPath(path).setCallback(callback).start();
    }
}
