package offline;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.platform.offline.PlaybackController;
import com.norveza.platform.offline.TtsPlayerListeners;
import com.norveza.support.audio.tts.Sentence;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import quark.novel.util.ThemeDrawables;
import tts.SentencesCallback;

/**
 * The text model of an offline (on-device) audio book: it reads a chapter's text from the file the
 * chapter points to, cuts it into sentences and hands them to the player, keeping the sentences of
 * each loaded chapter until playback stops. It has no reader of its own.
 * <p>
 * A chapter whose text cannot be read is answered with one sentence, the load-failed prompt, and a
 * result code other than 200, which the player speaks as a message.
 */
public class OfflineAudioInfo implements PlaybackController {

    private static final int RESULT_OK = 200;
    private static final int RESULT_NO_CONTENT = 404;

    private final String bookId;
    private final int bookType;
    private final boolean fromReader;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    /** Sentences of the chapters loaded since playback last stopped, by chapter index. */
    private final Map<Integer, List<Sentence>> chapterSentences = new HashMap<>();
    /** Voice display names by voice index, as the player set them. */
    private final Map<Integer, String> voiceNames = new HashMap<>();

    private ReadBookInfo bookInfo;
    private TtsPlayerListeners.PlayerListener listener;
    private boolean playing;
    private int currentVoice = -1;
    private int timerMinutes;

    /**
     * @param bookId     the book played
     * @param bookType   the audio book type of that book
     * @param fromReader whether the model follows a book open in the reader
     */
    public OfflineAudioInfo(String bookId, int bookType, boolean fromReader) {
        this.bookId = bookId;
        this.bookType = bookType;
        this.fromReader = fromReader;
    }

    @Override
    public void startPlayback(@NonNull ReadBookInfo readBookInfo, Runnable runnable) {
        bookInfo = readBookInfo;
        playing = true;
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void setTimerMinutes(int minutes) {
        timerMinutes = minutes;
    }

    @Override
    public int findVoiceIndex(String voice) {
        for (Map.Entry<Integer, String> entry : voiceNames.entrySet()) {
            if (TextUtils.equals(entry.getValue(), voice)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    @Override
    public void stopPlayback() {
        playing = false;
        synchronized (chapterSentences) {
            chapterSentences.clear();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /** Takes the book and tells the player it is ready at once: the text is read per chapter. */
    @Override
    public boolean tryPlayBook(@NonNull ReadBookInfo readBookInfo, Runnable runnable) {
        bookInfo = readBookInfo;
        if (runnable != null) {
            mainHandler.post(runnable);
        }
        return true;
    }

    @Override
    public DalmeRia getReader() {
        return null;
    }

    @Override
    public void setListener(TtsPlayerListeners.PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVoice(int voice, String voiceShowValue) {
        currentVoice = voice;
        if (!TextUtils.isEmpty(voiceShowValue)) {
            voiceNames.put(voice, voiceShowValue);
        }
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
        loader.shutdown();
    }

    /**
     * Loads the chapter's sentences off the main thread and answers on it. offset is a character
     * offset into the chapter text (offsetType 1) or a sentence index (any other type); the list
     * starts at the sentence that holds it.
     */
    @Override
    public void loadChapter(@NonNull ChapterInfo current, int currentChapterIndex, int reason, SentencesCallback callback) {
        final int chapterIndex = current.getChapterIndex();
        final int offset = currentChapterIndex;
        final int offsetType = reason;
        if (loader.isShutdown()) {
            return;
        }
        loader.execute(() -> {
            List<Sentence> sentences;
            synchronized (chapterSentences) {
                sentences = chapterSentences.get(chapterIndex);
            }
            if (sentences == null) {
                String text = readChapterText(current);
                if (text == null) {
                    List<Sentence> failed = new ArrayList<>();
                    Sentence message = new Sentence();
                    message.setText(ThemeDrawables.getThemeString(R.string.reader_prompt_text_book_load_failed));
                    failed.add(message);
                    answer(callback, 0, RESULT_NO_CONTENT, failed);
                    return;
                }
                sentences = splitSentences(text);
                synchronized (chapterSentences) {
                    chapterSentences.put(chapterIndex, sentences);
                }
            }
            int start = startIndexOf(sentences, offset, offsetType);
            answer(callback, start, RESULT_OK, new ArrayList<>(sentences.subList(start, sentences.size())));
        });
    }

    @Override
    public void prepareBook(@NonNull ReadBookInfo readBookInfo) {
        bookInfo = readBookInfo;
    }

    @Override
    public String getVoiceName(int voice) {
        return voiceNames.get(voice);
    }

    @Override
    public void fillStatParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("book_id", bookId == null ? "" : bookId);
        params.put("book_type", String.valueOf(bookType));
        params.put("from_reader", fromReader ? "1" : "0");
        if (currentVoice >= 0) {
            params.put("voice", String.valueOf(currentVoice));
        }
        if (timerMinutes > 0) {
            params.put("timer_minutes", String.valueOf(timerMinutes));
        }
    }

    private void answer(SentencesCallback callback, int position, int resultCode, List<Sentence> sentences) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> callback.onSentences(position, resultCode, sentences));
    }

    /** The chapter text from the file the chapter points to, or null when there is none. */
    private static String readChapterText(ChapterInfo chapter) {
        String path = chapter.getContentLocalPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Cuts the text after each sentence-ending mark or line break; each sentence keeps its start
     * and end offsets in the chapter text and blank pieces are skipped.
     */
    private static List<Sentence> splitSentences(String text) {
        List<Sentence> list = new ArrayList<>();
        int start = 0;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            boolean end = c == '\n' || c == '。' || c == '！' || c == '？' || c == '!' || c == '?' || c == '；' || c == ';';
            if (end || i == length - 1) {
                int stop = i + 1;
                String piece = text.substring(start, stop).trim();
                if (!piece.isEmpty()) {
                    Sentence sentence = new Sentence();
                    sentence.setText(piece);
                    sentence.setStart(start);
                    sentence.setEnd(stop);
                    list.add(sentence);
                }
                start = stop;
            }
        }
        return list;
    }

    private static int startIndexOf(List<Sentence> sentences, int offset, int offsetType) {
        if (sentences.isEmpty() || offset <= 0) {
            return 0;
        }
        if (offsetType != 1) {
            return Math.min(offset, sentences.size() - 1);
        }
        for (int i = 0; i < sentences.size(); i++) {
            if (sentences.get(i).getEnd() > offset) {
                return i;
            }
        }
        return sentences.size() - 1;
    }
}
