package com.alrivik.feature.setting.developer.customize;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.PicspaceTestClickListener;
import com.alrivik.brivanix.utils.PicspaceTestDialog;

import appcontext.AppContextHolder;
import devsetting.DebugAction;

public final class PicspaceTestAction implements DebugAction {
    @Override
    public final void execute() {
        Context context = AppContextHolder.getContext();
        final PicspaceTestDialog dialog = new PicspaceTestDialog(context);
        dialog.addNewRow();
        dialog.addMessage("");
        dialog.addNewRow();
        dialog.addMessage("");
        dialog.addEditText(1231231, "", true);
        dialog.addNewRow();
        dialog.addMessage("图片路径 : SD卡/picspace/目录下所有图片");
        dialog.addNewRow();
        dialog.addMessage("输出文件 : SD卡/picspace_result/result.txt");
        dialog.addNewRow();
        dialog.addYesNoButton(ResourceUtil.getString(R.string.AusTestDialog_4eeaca3b), ResourceUtil.getString(R.string.AusTestDialog_a49cfe27));
        final AbsProDialog.DialogEditext editText = (AbsProDialog.DialogEditext) dialog.findViewById(1231231);
        dialog.setOnClickListener(new PicspaceTestClickListener(dialog, editText, context));
        dialog.show();
    }
}
