package com.talvovex.wellevex2.tab.common.template;

import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;

import app.function.o_2;

public final class TemplateDataInvoker implements o_2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts its arguments to Integer and WelleVex2TemplateData. Other types throw
        // ClassCastException.
        return WelleVex2TemplateImageAdapter.onDataPrepared((Integer) obj, (WelleVex2TemplateData) obj2);
    }
}
