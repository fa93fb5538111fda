/*
 * Final pairing of an origin image type with its request signature, compared by value so equal
 * pairs match in sets and as map keys.
 */
package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import app.edit.config.RequestSignature;

import java.util.Objects;

public class OriginImageInfo {

    private final OriginImageType type;
    private final RequestSignature detail;

    public OriginImageInfo(@NonNull OriginImageType type, RequestSignature detail) {
        this.type = type;
        this.detail = detail;
    }

    public RequestSignature getDetail() {
        return detail;
    }

    @NonNull
    public OriginImageType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OriginImageInfo)) return false;
        OriginImageInfo that = (OriginImageInfo) o;
        // The type uses ==, while the detail uses Objects.equals, so two null signatures count as
        // equal.
        return type == that.type && Objects.equals(detail, that.detail);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, keeping the equals and hashCode contract.
        return Objects.hash(type, detail);
    }
}
