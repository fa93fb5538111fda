package app.pdf;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.uc.sdk.cms.CMSService;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.office.pdf.PdfModuleManager;

/**
 * Completes with whether the PDF module is ready, installing it when the PDF engine needs it (as
 * PdfImageUtils.createPdfModuleNode does): engine types other than "1" need no module and give
 * true at once; a failed install gives false.
 */
public final class ModuleInstallResolver implements CallbackToFutureAdapter.Resolver<Boolean> {

    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Boolean> completer) {
        if (!TextUtils.equals("1", CMSService.getInstance().getParamConfig("cd_camera_pdf_engine_type", "1"))) {
            completer.set(true);
            return "pdf_module_install";
        }
        if (!PdfModuleManager.getInstance().isModuleInstall() || PdfModuleManager.getInstance().isInstalling()) {
            PdfModuleManager.getInstance().installModule(new AbsSplitLoader.InstallListener() {
                @Override
                public void onFail(int code, String msg) {
                    completer.set(false);
                }

                @Override
                public void onSuccess() {
                    completer.set(true);
                }
            }, false);
        } else {
            completer.set(true);
        }
        return "pdf_module_install";
    }
}
