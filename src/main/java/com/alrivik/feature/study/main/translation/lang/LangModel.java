package com.alrivik.feature.study.main.translation.lang;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.result.data.TranslateArgs;

/**
 * The language pair of a translation screen and the state of its language picker: the source and
 * target language codes ("auto" detects the source; Chinese pairs with every other language,
 * every other language pairs with Chinese), which side is being picked, whether the picker shows,
 * and the click and switch events of the language bar. Picking a language or switching the pair
 * keeps the pair valid; a bound {@link TranslateArgs} holder follows the pair.
 */
public class LangModel {

    public static final String AUTO = "auto";
    public static final String CHINESE = "zh";
    public static final String ENGLISH = "en";

    /**
     * LiveData for one-off events: an observer added with {@link #observeEvent} hears only the
     * events posted after it was added.
     */
    public static class Event<T> extends MutableLiveData<T> {
        private int version;

        public void postEvent(T event) {
            postValue(event);
        }

        public void setEvent(T event) {
            setValue(event);
        }

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        /** Hears each event posted after this call, whatever the lifecycle (until removed). */
        public Observer<T> observeEvent(@NonNull Observer<? super T> observer) {
            final int start = version;
            Observer<T> wrapper = new Observer<T>() {
                private int seen = start;

                @Override
                public void onChanged(T value) {
                    if (version > seen) {
                        seen = version;
                        observer.onChanged(value);
                    }
                }
            };
            observeForever(wrapper);
            return wrapper;
        }
    }

    private final MutableLiveData<String> sourceLang;
    private final MutableLiveData<String> targetLang;
    private final MutableLiveData<Boolean> selectingSrc = new MutableLiveData<>(Boolean.TRUE);
    private final MutableLiveData<String> selectedLang = new MutableLiveData<String>() {
        @Override
        public void setValue(String value) {
            super.setValue(value);
            onLanguageSelected(value);
        }
    };
    private final MutableLiveData<Boolean> panelVisible = new MutableLiveData<>(Boolean.FALSE);
    private final MutableLiveData<Boolean> srcArrowVisible = new MutableLiveData<>(Boolean.TRUE);
    private final MutableLiveData<Boolean> dstArrowVisible = new MutableLiveData<>(Boolean.TRUE);
    private final MutableLiveData<Boolean> refreshLive = new MutableLiveData<>(Boolean.FALSE);
    private final MutableLiveData<Boolean> checkingState = new MutableLiveData<>(Boolean.FALSE);
    private final Event<Object> srcClickEvent = new Event<>();
    private final Event<Object> dstClickEvent = new Event<>();
    private final Event<Object> switchEvent = new Event<Object>() {
        @Override
        public void setValue(Object value) {
            super.setValue(value);
            switchLanguages();
        }
    };

    private MutableLiveData<TranslateArgs> boundArgs;

    /** The pair "auto" to Chinese. */
    public LangModel() {
        this(AUTO, CHINESE);
    }

    public LangModel(String source, String target) {
        String src = TextUtils.isEmpty(source) ? AUTO : source;
        sourceLang = new MutableLiveData<>(src);
        targetLang = new MutableLiveData<>(validTarget(src, target));
    }

    // ---------------------------------------------------------------- the pair

    public MutableLiveData<String> getSourceLanguage() {
        return sourceLang;
    }

    public MutableLiveData<String> getTargetLanguage() {
        return targetLang;
    }

    public MutableLiveData<String> getSourceLang() {
        return sourceLang;
    }

    public MutableLiveData<String> getTargetLang() {
        return targetLang;
    }

    public MutableLiveData<String> getSrcLang() {
        return sourceLang;
    }

    public MutableLiveData<String> getDstLang() {
        return targetLang;
    }

    public MutableLiveData<String> getSourceLive() {
        return sourceLang;
    }

    public MutableLiveData<String> getTargetLive() {
        return targetLang;
    }

    /** The target that pairs with a source: the wanted one when it pairs, else Chinese or English. */
    private static String validTarget(String source, String target) {
        if (CHINESE.equals(source)) {
            return TextUtils.isEmpty(target) || CHINESE.equals(target) || AUTO.equals(target) ? ENGLISH : target;
        }
        return CHINESE;
    }

    private void setPair(String source, String target) {
        String src = TextUtils.isEmpty(source) ? AUTO : source;
        String dst = validTarget(src, target);
        boolean changed = !TextUtils.equals(src, sourceLang.getValue()) || !TextUtils.equals(dst, targetLang.getValue());
        update(sourceLang, src);
        update(targetLang, dst);
        MutableLiveData<TranslateArgs> args = boundArgs;
        if (changed && args != null) {
            update(args, new TranslateArgs(src, dst, false));
        }
    }

    private static <T> void update(MutableLiveData<T> live, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            live.setValue(value);
        } else {
            live.postValue(value);
        }
    }

    /** Swaps source and target; a detected source gives way to the target's partner. */
    public void switchLanguages() {
        String src = sourceLang.getValue();
        String dst = targetLang.getValue();
        if (AUTO.equals(src)) {
            setPair(dst, CHINESE);
        } else {
            setPair(dst, src);
        }
    }

    /** A language picked in the picker goes to the side being picked. */
    private void onLanguageSelected(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (!Boolean.FALSE.equals(selectingSrc.getValue())) {
            setPair(code, targetLang.getValue());
        } else if (CHINESE.equals(code)) {
            // Chinese as the target pairs with any source but Chinese itself.
            String src = sourceLang.getValue();
            setPair(CHINESE.equals(src) ? AUTO : src, CHINESE);
        } else {
            setPair(CHINESE, code);
        }
    }

    /**
     * Follows a holder of translate arguments: the pair is taken from it now and whenever it
     * changes, and a new pair picked here is written back to it.
     */
    public void bindArgs(MutableLiveData<TranslateArgs> args) {
        boundArgs = args;
        if (args == null) {
            return;
        }
        TranslateArgs current = args.getValue();
        if (current != null) {
            setPair(current.getSourceLang(), current.getTargetLang());
        }
        Observer<TranslateArgs> follower = value -> {
            if (value != null && (!TextUtils.equals(value.getSourceLang(), sourceLang.getValue())
                    || !TextUtils.equals(value.getTargetLang(), targetLang.getValue()))) {
                String src = TextUtils.isEmpty(value.getSourceLang()) ? AUTO : value.getSourceLang();
                update(sourceLang, src);
                update(targetLang, validTarget(src, value.getTargetLang()));
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            args.observeForever(follower);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> args.observeForever(follower));
        }
    }

    // ---------------------------------------------------------------- the picker

    /** True while the source side is picked, false for the target side. */
    public MutableLiveData<Boolean> getSelectingSrc() {
        return selectingSrc;
    }

    /** The language code last picked in the picker. */
    public MutableLiveData<String> getSelectedLang() {
        return selectedLang;
    }

    public MutableLiveData<Boolean> getPanelVisible() {
        return panelVisible;
    }

    public MutableLiveData<Boolean> getSrcArrowVisible() {
        return srcArrowVisible;
    }

    public MutableLiveData<Boolean> getDstArrowVisible() {
        return dstArrowVisible;
    }

    public Event<Object> getSrcClickEvent() {
        return srcClickEvent;
    }

    public Event<Object> getDstClickEvent() {
        return dstClickEvent;
    }

    /** Posted by the language bar's switch button; the pair is swapped. */
    public Event<Object> getSwitchEvent() {
        return switchEvent;
    }

    /** Asks the screen to translate again. */
    public MutableLiveData<Boolean> getRefreshLive() {
        return refreshLive;
    }

    /** True while the screen checks the language of the picture. */
    public MutableLiveData<Boolean> getCheckingState() {
        return checkingState;
    }
}
