package camera;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.translation.TranslationAction;

/**
 * The study camera's translation view model (made per window by BaseContext.getViewModel): the
 * current translation action, whose language pair the translation effect shows. It starts with
 * English to Chinese.
 */
public class BubbleShowRunnable {

    private final MutableLiveData<TranslationAction> translationAction = new MutableLiveData<>(defaultAction());

    private static TranslationAction defaultAction() {
        TranslationAction action = new TranslationAction();
        action.languagePair = new Pair<>(TranslationAction.LanguageType.EN, TranslationAction.LanguageType.ZH);
        return action;
    }

    public MutableLiveData<TranslationAction> getTranslationAction() {
        return translationAction;
    }
}
