/*
 * Debug switch that reads and writes the search bool on the SearchWebConfig singleton, passing the
 * boxed value straight through.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.searchweb.window.sgi.SearchWebConfig;

class SearchWebBoolSetting implements devhandler.BooleanValueAccessor {
    @Override
    public Object getValue() {
        return SearchWebConfig.instance().getSearchBool();
    }

    @Override
    public void setValue(Object value) {
        Boolean test = (Boolean) value;
        SearchWebConfig.instance().setSearchBool(test);
    }

    public SearchWebBoolSetting() {}
}
