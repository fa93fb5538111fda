/*
 * Wraps watermark parameters as a deletable layer of the anti-theft type, whose content string and
 * equality both come from those parameters.
 */
package com.alrivik.feature.study.paper;

import app.edit.config.Layer;

import com.alrivik.feature.study.edit.antitheftwm.WaterMarkParams;

import java.util.Objects;

/**
 * 防伪水印图层
 */
public class AntiTheftLayer extends Layer {

    private final WaterMarkParams antiTheftData;

    public AntiTheftLayer(WaterMarkParams antiTheftData) {
        super(true, LayerType.ANTI_THEFT_LAYER);
        this.antiTheftData = antiTheftData;
    }

    @Override
    public Object copy() {
        // The copy shares the same WaterMarkParams reference rather than duplicating it.
        return new AntiTheftLayer(antiTheftData);
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

    @Override
    public String getContent() {
        // Null parameters give an empty string, so two layers without data have equal content.
        return antiTheftData == null ? "" : antiTheftData.toIdString();
    }

    public WaterMarkParams getAntiTheftData() {
        return antiTheftData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AntiTheftLayer)) return false;
        AntiTheftLayer that = (AntiTheftLayer) o;
        // Equality and hash both depend only on the parameters, which keeps them consistent.
        return Objects.equals(antiTheftData, that.antiTheftData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(antiTheftData);
    }
}
