/*
 * Builds a fixed list of two import entries, document first and album second, each with a
 * localized title, a drawable icon, a type tag and a URL from ScanUrlProvider.
 */
package app.scan;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanImportList implements ScanImportSource {
    private final List<ScanImportItem> items = new ArrayList();

    public ScanImportList() {
        this.items.add(new ScanImportItem(ResourceUtil.getString(R.string.SKImportModel_c800c2c9), R.drawable.sk_qk_home_import_icon_doc).setType("document").setUrl(ScanUrlProvider.getDocumentImportUrl()));
        this.items.add(new ScanImportItem(ResourceUtil.getString(R.string.SKImportModel_ebdef154), R.drawable.sk_qk_home_import_icon_album).setType("album").setUrl(ScanUrlProvider.getAlbumImportUrl()));
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this instance's items.
     */
    public List<ScanImportItem> getItems() {
        return this.items;
    }
}
