package importview;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

import app.home.main.TopGuideListener;
import app.scan.ScanImportItem;

/**
 * The home page's import strip (the sources a user can import pictures and files from): its view,
 * the sources it shows and the listener told of taps on them.
 */
public interface ImportView {

    View getView();

    void setData(@Nullable List<ScanImportItem> sources);

    void setListener(TopGuideListener listener);
}
