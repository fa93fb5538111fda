/*
 * Registers the sync business whose biz id is shared with the form-data blacklist and setting
 * syncs, with PasswordSyncModel as its item.
 */
package app.telvonex;

import com.alrivik.sync.model.SyncBizModel;
import com.alrivik.sync.model.SyncItem2;

import pwdsync.PasswordSyncModel;

public class PasswordBoxSyncItem extends SyncBizModel {

    @Override
    public String bizId() {
        return "quark_pwd";
    }

    @Override
    public SyncItem2 createItem() {
        return new PasswordSyncModel();
    }
}
