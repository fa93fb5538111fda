package readhost;

import com.norveza.android.reader.FileLoader;
import com.norveza.android.reader.WxReaderPresenter;

import java.io.File;

/**
 * Hears the font file of a local book and hands it to the presenter's settings.
 */
public class FontResourceListener {

    public final WxReaderPresenter presenter;

    public FontResourceListener(WxReaderPresenter presenter) {
        this.presenter = presenter;
    }

    public void onFontLoaded(File file) {
        new FileLoader(presenter, file).run();
    }
}
