/*
 * Builds and holds a signature for a request: an id plus a hash derived from that id and a set of
 * parameters. SignatureBuilder collects unordered key-value parameters and an ordered list of
 * values. build() then joins them into one string, sorting the keyed parameters by key so that
 * insertion order does not change the result, and passes that string to UrlCleaner.clean to get
 * the hash. Equality and hashCode depend only on the hash, so signatures with different ids but
 * the same hash are equal. In dev releases a JSON description of the inputs is kept as details.
 */
package app.edit.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.config.ReleaseConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger2;
import urlutil.UrlCleaner;
import study.split.core.Matcher2;

public final class RequestSignature implements Matcher2 {
    // hot-patch hook: a patch that supports a method index takes over the call
    private static transient ISurgeon $surgeonFlag;

    /**
     * 哈希依赖的原始参数所属的业务id
     */
    private final String id;

    /**
     * 由id与全部参数拼接后计算出的标识，参数改变时随之改变
     */
    private final String hash;

    /**
     * 哈希生成的原始参数，仅开发版本记录
     */
    private final String details;

    /**
     * Private, so instances come only from the builder or from copy().
     */
    private RequestSignature(String id, String hash, String details) {
        this.id = id;
        this.hash = hash;
        this.details = details;
    }

    @Override
    public Object get() {
        return copy();
    }

    public Object copy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        // The copy keeps the same id, hash and details strings, so it equals the original.
        return new RequestSignature(this.id, this.hash, this.details);
    }

    public String getHash() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return hash;
    }

    public String getId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return id;
    }

    @Override
    public boolean equals(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this, o});
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof RequestSignature)) {
            return false;
        }
        // Reads the other signature's field directly rather than through getHash(), so a patch on
        // getHash does not change equality. The hook below under index 5 receives only the two
        // hash strings.
        String otherKey = ((RequestSignature) o).hash;
        ISurgeon compareSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(compareSurgeon, "5")) {
            return (Boolean) compareSurgeon.surgeon$dispatch("5", new Object[]{hash, otherKey});
        }
        // Behaves like Objects.equals: two null hashes are equal, and a null hash never equals a
        // non-null one.
        return hash == otherKey || (hash != null && hash.equals(otherKey));
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Integer) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // Only the hash feeds the hash code, matching equals, which also looks only at the hash.
        return hash.hashCode();
    }

    @Override
    public boolean matches(@Nullable Object data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this, data});
        }
        return this.equals(data);
    }

    public static class SignatureBuilder {
        /**
         * The builder has its own hook, so its method indexes are separate from the outer class's.
         */
        private static transient ISurgeon $surgeonFlag;
        /**
         * Putting the same key twice keeps only the last value, so the earlier value never reaches
         * the hash.
         */
        private final HashMap<String, String> params = new HashMap<>();

        /**
         * Values are kept in call order, duplicates included, and changing that order changes the
         * hash input.
         */
        private final List<String> order = new ArrayList<>();
        private final String baseId;


        /**
         * baseId starts the joined string and becomes the built signature's id.
         */
        public SignatureBuilder(@NonNull String baseId) {
            this.baseId = baseId;
        }

        public SignatureBuilder putParam(String key, String value) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (SignatureBuilder) surgeon.surgeon$dispatch("2", new Object[]{this, key, value});
            }
            // HashMap accepts a null key, and KeyComparator sorts a null first argument before the
            // others.
            this.params.put(key, value);
            return this;
        }

        public SignatureBuilder addOrdered(String value) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (SignatureBuilder) surgeon.surgeon$dispatch("1", new Object[]{this, value});
            }
            this.order.add(value);
            return this;
        }

        public RequestSignature build() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return (RequestSignature) surgeon.surgeon$dispatch("4", new Object[]{this});
            }
            HashMap<String, String> params = this.params;
            ArrayList<String> keys = new ArrayList<>(params.keySet());
            // Sorting makes the joined string independent of HashMap iteration order and of the
            // order of putParam calls.
            Collections.sort(keys, new KeyComparator());
            // Example: baseId "page", params b=2 and a=1, ordered x then y, gives
            // "page;a:1,b:2,x,y," as the content to hash.
            StringBuilder sb = new StringBuilder(baseId);
            sb.append(";");
            for (String key : keys) {
                // StringBuilder appends a null value as the text "null", so a null value and the
                // string "null" give the same content.
                sb.append(key).append(":").append(params.get(key)).append(",");
            }
            for (String orderValue : order) {
                sb.append(orderValue).append(",");
            }
            String logDetail = null;
            // details stay null outside dev releases. They also stay null if building the JSON
            // throws; that exception goes to Logger2.f and the hash is still produced.
            if (ReleaseConfig.isDevRelease()) {
                JSONObject log = new JSONObject();
                JSONObject disorder = new JSONObject();
                JSONArray orderArray = new JSONArray();
                try {
                    log.put("id", baseId);
                    for (String key : keys) {
                        disorder.put(key, params.get(key));
                    }
                    log.put("disorder", disorder);

                    for (String key : order) {
                        orderArray.put(key);
                    }
                    log.put("order", orderArray);
                    logDetail = log.toString();
                } catch (Exception exception) {
                    Logger2.f("", exception);
                }
            }


            String content = sb.toString();
            // The hash comes from the whole joined string, so changing the id, any parameter, or
            // the order of the ordered values changes its input.
            String hash = UrlCleaner.clean(content);
            return new RequestSignature(baseId, hash, logDetail);
        }
    }

    public static class KeyComparator implements Comparator<String> {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public int compare(String o1, String o2) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this, o1, o2});
            }
            // Two nulls compare equal, and a null first argument sorts before the second.
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            // Natural String order compares UTF-16 char values, so uppercase keys sort before
            // lowercase ones; for example "Z" (90) comes before "a" (97).
            return o1.compareTo(o2);
        }
    }
}
