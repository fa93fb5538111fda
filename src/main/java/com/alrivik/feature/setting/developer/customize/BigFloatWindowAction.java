package com.alrivik.feature.setting.developer.customize;

import com.alrivik.services.cms.model.CmsDataModel;

import appcontext.AppContextHolder;
import cmsdialog.CmsEditDialog;
import devsetting.DebugAction;

/*package*/ class BigFloatWindowAction implements DebugAction {

    final DevSettingItems.Holder owner;

    /*package*/ BigFloatWindowAction(final DevSettingItems.Holder owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        String content = CmsDataModel.getInstance().getConfigData("cms_big_float_window");
        CmsEditDialog editDialog = new CmsEditDialog(AppContextHolder.getContext(), 0);
        editDialog.setTitleText("cms_big_float_window");
        editDialog.setContent(content);
        editDialog.setEditable(false);
        editDialog.show();
    }
}
