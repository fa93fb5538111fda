/*
 * Holds the fixed list of translation languages and looks entries up by code. One instance is
 * built eagerly and returned by getInstance, and its constructor fills the list once, reading each
 * display name from resources at that moment. Every method first asks InstrumentAPI whether the
 * $surgeonFlag hook supports its id; if so, it returns whatever surgeon$dispatch returns instead
 * of running the body below.
 */
package app.translation;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class TranslationLanguageRegistry {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Created during class initialization, so the resource strings are read as soon as the class
     * is first used and never reread.
     */
    private static TranslationLanguageRegistry instance = new TranslationLanguageRegistry();

    /**
     * Filled only by the constructor; the getters hand out this list itself, not a copy.
     */
    private List<TranslationLanguage> languages = new ArrayList<TranslationLanguage>();

    public static TranslationLanguageRegistry getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (TranslationLanguageRegistry) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return instance;
    }

    /**
     * Public, so further instances can be made; each builds its own list, separate from the one
     * getInstance returns.
     */
    public TranslationLanguageRegistry() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
        } else {
            // Seventeen entries are added in this order: "auto", then "zh", then fifteen more. The
            // codes after the third argument are "zh" for "auto" and for every entry except "zh",
            // while "zh" lists all fifteen other non-"auto" codes.
            languages.add(new TranslationLanguage("auto", ResourceUtil.getString(R.string.TranslationDataModel_c468d0ba), "auto", "zh"));
            languages.add(new TranslationLanguage("zh", ResourceUtil.getString(R.string.TranslationDataModel_39c35627), "chinese", "en", "ja", "ko", "fr", "es", "pt", "it", "ru", "vi", "de", "ar", "id", "th", "ms", "my"));
            languages.add(new TranslationLanguage("en", ResourceUtil.getString(R.string.TranslationDataModel_65404f7a), "english", "zh"));
            languages.add(new TranslationLanguage("ja", ResourceUtil.getString(R.string.TranslationDataModel_928f6bcb), "japanese", "zh"));
            languages.add(new TranslationLanguage("ko", ResourceUtil.getString(R.string.TranslationDataModel_82f33948), "korean", "zh"));
            languages.add(new TranslationLanguage("fr", ResourceUtil.getString(R.string.TranslationDataModel_48e78895), "french", "zh"));
            languages.add(new TranslationLanguage("es", ResourceUtil.getString(R.string.TranslationDataModel_4c817a40), "spanish", "zh"));
            languages.add(new TranslationLanguage("pt", ResourceUtil.getString(R.string.TranslationDataModel_f072d861), "portuguese", "zh"));
            languages.add(new TranslationLanguage("it", ResourceUtil.getString(R.string.TranslationDataModel_bf78cce1), "italy", "zh"));
            languages.add(new TranslationLanguage("ru", ResourceUtil.getString(R.string.TranslationDataModel_038334e2), "russian", "zh"));
            languages.add(new TranslationLanguage("vi", ResourceUtil.getString(R.string.TranslationDataModel_2cbdab3f), "vietnamese", "zh"));
            languages.add(new TranslationLanguage("de", ResourceUtil.getString(R.string.TranslationDataModel_4f59fe0e), "german", "zh"));
            languages.add(new TranslationLanguage("ar", ResourceUtil.getString(R.string.TranslationDataModel_c579048e), "arabic", "zh"));
            languages.add(new TranslationLanguage("id", ResourceUtil.getString(R.string.TranslationDataModel_fae46b46), "indonesian", "zh"));
            languages.add(new TranslationLanguage("th", ResourceUtil.getString(R.string.TranslationDataModel_6958332c), "thailand", "zh"));
            languages.add(new TranslationLanguage("ms", ResourceUtil.getString(R.string.TranslationDataModel_9200412c), "malaysia", "zh"));
            languages.add(new TranslationLanguage("my", ResourceUtil.getString(R.string.TranslationDataModel_41502bf4), "myanmar", "zh"));
        }
    }

    /**
     * Scans the list in order and returns the display name of the first entry whose code matches
     * by StringUtils2.isSame. A null or empty code, or a code not in the list, gives null.
     */
    public String getDisplayNameByCode(String code) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this, code});
        }
        for (TranslationLanguage translationLanguage : languages) {
            if (!StringUtils2.isEmpty(code) && StringUtils2.isSame(translationLanguage.getCode(), code)) {
                return translationLanguage.getDisplayName();
            }
        }
        return null;
    }

    /**
     * A caller that adds or removes items changes the registry seen by every later lookup.
     */
    public List<TranslationLanguage> getLanguages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (List<TranslationLanguage>) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return languages;
    }

    /**
     * Same scan as getDisplayNameByCode, but it returns the whole entry; for example, "en" gives
     * the third entry and "xx" gives null.
     */
    public TranslationLanguage getLanguageByCode(String code) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (TranslationLanguage) surgeon.surgeon$dispatch("3", new Object[]{this, code});
        }
        for (TranslationLanguage translationLanguage : languages) {
            if (!StringUtils2.isEmpty(code) &&  StringUtils2.isSame(translationLanguage.getCode(), code)) {
                return translationLanguage;
            }
        }
        return null;
    }
}
