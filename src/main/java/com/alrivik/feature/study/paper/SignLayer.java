/*
 * A deletable signature layer that holds its own list of strokes; its content string, equality and
 * hash all come from those strokes in order.
 */
package com.alrivik.feature.study.paper;

import androidx.annotation.NonNull;

import app.edit.config.Layer;
import app.edit.config.SignStroke;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名图层
 */
public class SignLayer extends Layer {

    private final List<SignStroke> signItems = new ArrayList<>();

    public SignLayer(@NonNull List<SignStroke> signItems) {
        super(true, LayerType.SIGN_LAYER);
        // Strokes are copied into this layer's own list, so later changes to the caller's list do
        // not reach it.
        this.signItems.addAll(signItems);
    }

    @Override
    public Object copy() {
        // The list is new, but the SignStroke objects are shared with the original.
        return new SignLayer(new ArrayList<>(signItems));
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

    @Override
    public String getContent() {
        // Joins each stroke's id string in order; an empty list gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (SignStroke item : signItems) {
            stringBuilder.append(item.toIdString());
        }
        return stringBuilder.toString();
    }

    public List<SignStroke> getSignItems() {
        // Returns the internal list itself, so edits through it change this layer's content and
        // hash.
        return signItems;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SignLayer)) return false;
        SignLayer signLayer = (SignLayer) o;
        return Objects.equals(signItems, signLayer.signItems);
    }

    @Override
    public int hashCode() {
        return Objects.hash(signItems);
    }
}
