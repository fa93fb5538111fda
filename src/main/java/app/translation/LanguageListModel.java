/*
 * Holds the translation language list, read once from a TranslationLanguageRegistry when the model
 * is built, plus LiveData holders and click events for source and target language choices that
 * other code reads and posts to; its lifecycle callbacks do nothing.
 */
package app.translation;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.CameraMainLifecycle;

import java.util.List;

import liveevent.ClickCallback;
import util.StringUtils2;

public class LanguageListModel implements CameraMainLifecycle {

    /**
     * Fixed at construction; findLanguage searches this list and getLanguages returns this same
     * reference.
     */
    private List<TranslationLanguage> languages;

    public LanguageListModel() {
        new ClickCallback<>();
        new ClickCallback<>();
        TranslationLanguageRegistry TranslationLanguageRegistry = new TranslationLanguageRegistry();
        languages = TranslationLanguageRegistry.getLanguages();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }


    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Each selection pairs a language list with an Integer; this class only creates and returns
     * the holders and never posts a value, so observers see nothing until other code sets one.
     */
    private MutableLiveData<Pair<List<TranslationLanguage>, Integer>> sourceSelection = new MutableLiveData<>();
    private MutableLiveData<Pair<List<TranslationLanguage>, Integer>> targetSelection = new MutableLiveData<>();

    private ClickCallback<List<TranslationLanguage>> sourceLanguages = new ClickCallback<>();
    private ClickCallback<List<TranslationLanguage>> targetLanguages = new ClickCallback<>();

    public MutableLiveData<Pair<List<TranslationLanguage>, Integer>> getSourceSelection() {
        return sourceSelection;
    }

    public MutableLiveData<Pair<List<TranslationLanguage>, Integer>> getTargetSelection() {
        return targetSelection;
    }

    public List<TranslationLanguage> getLanguages() {
        return languages;
    }

    public ClickCallback<List<TranslationLanguage>> getSourceLanguages() {
        return sourceLanguages;
    }

    public ClickCallback<List<TranslationLanguage>> getTargetLanguages() {
        return targetLanguages;
    }

    /**
     * Walks the list in order and returns the first language whose code matches per
     * StringUtils2.isEqual; a null or empty list, or no match, yields null.
     */
    public TranslationLanguage findLanguage(String language) {
        if (languages != null && languages.size() > 0) {
            for (TranslationLanguage lang : languages) {
                if (StringUtils2.isEqual(language, lang.getCode())) {
                    return lang;
                }
            }
        }
        return null;
    }
}
