/*
 * Supported translation languages, each with a short code and a display name read from string
 * resources when the enum first loads; languagePair holds two of them.
 */
package com.alrivik.feature.study.main.translation;

import android.util.Pair;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class TranslationAction {
    public Pair<LanguageType, LanguageType> languagePair;

    public enum LanguageType {
        ZH("zh", ResourceUtil.getString(R.string.sk_zhj)),
        EN("en", ResourceUtil.getString(R.string.sk_en));
        
        public final String desc;
        public final String id;

        LanguageType(String id, String desc) {
            this.id = id;
            this.desc = desc;
        }
    }
}
