package paint.removal;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.paint.viewmodel.PageItem;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.toast.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import appcontext.AppContextHolder;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import paint.OpenWindowParams;

/**
 * Applies a crop made in the crop window to the paint window: the picture is rotated and cut to
 * the crop's points, written to a file, cached, and becomes the new page and source of the later
 * removals. The work is held in the window's disposables, so it stops with the window.
 */
public class WelleVex2WidgetManager {

    private final OpenWindowParams params;
    private final PaintViewModel viewModel;
    private final CompositeDisposable disposables;

    public WelleVex2WidgetManager(OpenWindowParams params, PaintViewModel viewModel, CompositeDisposable disposables) {
        this.params = params;
        this.viewModel = viewModel;
        this.disposables = disposables;
    }

    /**
     * The crop was confirmed: rotation in degrees and the crop points, on the picture the crop was
     * opened with (sourcePath). The loading text set by the caller is cleared at the end.
     */
    public void onCropConfirmed(@Nullable Bitmap bitmap, int degree, @Nullable float[] points, String sourcePath) {
        if (bitmap == null) {
            viewModel.getLoadingText().emit(null);
            return;
        }
        PageItem page = new PageItem(null, null, "crop", null, null);
        page.originPath = sourcePath;
        disposables.add(Observable.just(bitmap)
                .subscribeOn(Schedulers.io())
                .flatMap(new BitmapTransformer(degree, points))
                .map(result -> saveBitmap((Bitmap) result))
                .doOnNext(new SecondaryPathSetter(page))
                .map(new CachePutFunction())
                .doOnNext(new ImagePathSetter(page))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cacheId -> {
                    page.sourcePath = page.diskPath;
                    page.sourceDiskPath = page.diskPath;
                    viewModel.addPageItem(page);
                    viewModel.getPageItemLive().setValue(page);
                    viewModel.getLoadingText().emit(null);
                }, error -> {
                    viewModel.getLoadingText().emit(null);
                    ToastManager.getInstance().showToast("裁剪失败，请重试", 1);
                }));
    }

    private static String saveBitmap(Bitmap bitmap) throws Exception {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "paint_crop");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        File file = new File(dir, UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }
}
