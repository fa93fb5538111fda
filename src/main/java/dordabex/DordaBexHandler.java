/*
 * Builds a share-export handler for photo export data that also owns a view model holding a title.
 * Instances come only from the nested Builder. Its buildHandler passes the inherited builder
 * fields and the title into the private constructor, which forwards them to ShareExportHandler and
 * seeds the view model's title.
 */
package dordabex;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.shareexport.ShareExportHandler;
import com.alrivik.feature.study.shareexport.ShareExportUtils;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

import java.util.Map;

public class DordaBexHandler extends ShareExportHandler<PhotoExportDataSource> {
    private final AccountDefine.EntryInfo account;
    private final ShareExportViewModel viewModel;

    /**
     * Private, so buildHandler is the only way in; the superclass gets these arguments in a
     * different order, with false first, and a title never set on the builder reaches setValue as
     * null.
     */
    private DordaBexHandler(AccountDefine.EntryInfo account, PhotoExportDataSource photoExportDataSource, Map map, ShareExportUtils shareExportUtils, String title, String subPath, String bizPrefix) {
        super(false, map, shareExportUtils, account, subPath, photoExportDataSource, bizPrefix);
        this.account = account;
        // Each handler gets its own view model, exposed by getViewModel, and its title is set once
        // here.
        this.viewModel = new ShareExportViewModel();
        viewModel.getTitle().setValue(title);
    }

    @Override
    public AccountDefine.EntryInfo getEntryInfo() {
        return account;
    }

    public ShareExportViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Uses the entryInfo, dataSource, params, shareExportUtils, subPath and bizPrefix fields from
     * the base builder; only the title is added here.
     */
    public static class Builder extends ShareExportHandler.Builder<DordaBexHandler.Builder, PhotoExportDataSource, DordaBexHandler> {
        private String title;

        public DordaBexHandler.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DordaBexHandler buildHandler() {
            return new DordaBexHandler(entryInfo, dataSource, params, shareExportUtils, title, subPath, bizPrefix);
        }
    }
}
