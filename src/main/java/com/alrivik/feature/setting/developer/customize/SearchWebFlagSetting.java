/*
 * Debug switch that reads and writes the search flag on the SearchWebConfig singleton, passing the
 * boxed value straight through.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.searchweb.window.sgi.SearchWebConfig;

class SearchWebFlagSetting implements devhandler.BooleanValueAccessor {
    @Override
    public Object getValue() {
        return SearchWebConfig.instance().getSearchFlag();
    }

    @Override
    public void setValue(Object value) {
        Boolean flag = (Boolean) value;
        SearchWebConfig.instance().setSearchFlag(flag);
    }

    public SearchWebFlagSetting() {}
}
