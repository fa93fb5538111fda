/*
 * Persists one bookstore recommendation config as a JSON string under a single KeyValueStore key,
 * where an empty string stands for no config. save, load and clear each hand the call to an
 * instrumentation hook when it accepts their key, and otherwise touch the store directly.
 */
package app.bookstore.rec;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.readingcenter.novel.bookstore.rec.bean.BookstoreRecOperationConfig;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import fv2.KeyValueStore;

public final class BookstoreRecConfigStore {
    private static transient ISurgeon $surgeonFlag;

    @Nullable
    public static final BookstoreRecOperationConfig load() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (BookstoreRecOperationConfig) iSurgeon.surgeon$dispatch("3", new Object[0]);
        }
        String json = KeyValueStore.getString("bookstore_rec_operation_config", "");
        BookstoreRecOperationConfig config = null;
        // An empty stored string means nothing was saved. Malformed JSON throws from the
        // JSONObject constructor and is swallowed, so both cases return null.
        if (json != null && json.length() != 0) {
            try {
                config = BookstoreRecConfigParser.parse(new JSONObject(json));
            } catch (Exception e) {
            }
        }
        return config;
    }

    public static final void clear() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[0]);
        } else if (!TextUtils.isEmpty(KeyValueStore.getString("bookstore_rec_operation_config", ""))) {
            KeyValueStore.putString("bookstore_rec_operation_config", "");
        }
    }

    public static final void save(@Nullable BookstoreRecOperationConfig config) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{config});
        } else if (config != null && !TextUtils.equals(KeyValueStore.getString("bookstore_rec_operation_config", ""), config.toJsonString())) {
            KeyValueStore.putString("bookstore_rec_operation_config", config.toJsonString());
        }
    }
}
