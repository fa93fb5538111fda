package route;

import java.util.Collections;

import appcontext.AppContextHolder;
import fileviewer.FileViewerParams;

/**
 * Opens the export file viewer at a route url (MSG_OPEN_EXPORT_FILE_VIWER): the viewer params with
 * the url of the viewer page and the one file to show.
 */
public class RouteBuilder extends FileViewerParams {

    private final String mUrl;

    public RouteBuilder(String url) {
        super(AppContextHolder.getContext());
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setFilePath(String filePath) {
        setFiles(filePath == null ? null : Collections.singletonList(filePath));
    }
}
