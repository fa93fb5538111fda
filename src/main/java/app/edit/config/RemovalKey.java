/*
 * Identifies a removal by a tag together with a request signature, for use as a matchable page
 * key. Equality and hashing both use the signature and the tag. Two keys therefore match only when
 * their signature hashes are equal and their tags are equal or both null. copy(), and so get(),
 * builds a new key through the copy constructor, which shares the same signature object and tag
 * string.
 */
package app.edit.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceRequest;

import java.util.Objects;
import study.split.core.Matcher2;

public class RemovalKey implements Matcher2 {
    // hot-patch hook: a patch that supports a method index takes over the call
    private static transient ISurgeon $surgeonFlag;
    @NonNull
    private final RequestSignature key;
    @StaticReplaceRequest.Tag
    private final String tag;

    public RemovalKey(@StaticReplaceRequest.Tag String tag, @NonNull RequestSignature key) {
        this.tag = tag;
        this.key = key;
    }

    /**
     * Copies references only, which is enough because RequestSignature's fields are all final and
     * a shared signature cannot change under either key.
     */
    public RemovalKey(@NonNull RemovalKey other) {
        this.key = other.key;
        this.tag = other.tag;
    }

    @Override
    public Object get() {
        return copy();
    }

    public Object copy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return new RemovalKey(this);
    }

    @NonNull
    public RequestSignature getKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (RequestSignature) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return key;
    }

    @Nullable
    public String getKeyId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // Returns the signature's hash, not its business id, so two keys with equal key ids
        // compare equal on the signature part.
        return key.getHash();
    }

    @StaticReplaceRequest.Tag
    public String getTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this, o});
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof RemovalKey)) {
            return false;
        }
        RemovalKey that = (RemovalKey) o;
        // key is @NonNull and is dereferenced directly, while tag may be null and goes through
        // Objects.equals; the signature comparison itself uses only the hash strings.
        return key.equals(that.key)
                && Objects.equals(tag, that.tag);
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Integer) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        // Combines the signature's hash code, which comes from its hash string, with the tag's
        // hash code (0 for a null tag), so it uses the same fields that equals compares.
        return Objects.hash(key, tag);
    }

    @Override
    public boolean matches(@Nullable Object data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this, data});
        }
        // Matching is plain equality, so null or any object that is not a RemovalKey gives false.
        return this.equals(data);
    }
}
