/*
 * Describes one composer node: a resource path, parallel arrays of keys and intensities, and an
 * optional tag, resource and id. The fastjson JSONField annotations map each field to a JSON key
 * of the same name. Every constructor except the tag-based one leaves at least one intensity,
 * which getUniqueId and toString read at index 0.
 */
package com.alrivik.feature.study.main.certificate.volcano.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.io.Serializable;

public class VolcanoComposerNode implements Serializable {
    @JSONField(name = "path")
    public String path;
    @JSONField(name = "keyArray")
    public String[] keyArray;
    @JSONField(name = "intensityArray")
    public float[] intensityArray;
    @JSONField(name = "tag")
    public String tag;
    @JSONField(name = "resource")
    public String resource;
    @JSONField(name = "id")
    public String id;

    /**
     * No-argument form, for JSON deserialization: fields start as empty strings and empty arrays,
     * and tag stays null.
     */
    public VolcanoComposerNode() {
        path = "";
        keyArray = new String[0];
        intensityArray = new float[0];
        resource = "";
        id = "";
    }

    /**
     * Wraps a single key and intensity in one-element arrays, so index 0 of each describes the
     * whole node.
     */
    public VolcanoComposerNode(String path, String key, float intensity) {
        resource = "";
        id = "";
        this.path = path;
        this.keyArray = new String[]{key};
        this.intensityArray = new float[]{intensity};
    }

    public VolcanoComposerNode(String path, String key, float intensity, String resource, String id) {
        this.path = path;
        this.keyArray = new String[]{key};
        this.intensityArray = new float[]{intensity};
        this.resource = resource;
        this.id = id;
    }

    /**
     * One intensity is shared by the given keys, so the two arrays can differ in length.
     */
    public VolcanoComposerNode(String path, String[] keyArray, float intensity) {
        resource = "";
        id = "";
        this.path = path;
        this.keyArray = keyArray;
        this.intensityArray = new float[]{intensity};
    }

    /**
     * Both arrays are stored as given, not copied, so later changes by the caller show through
     * this node.
     */
    public VolcanoComposerNode(String path, String[] keyArray, float[] intensityArray) {
        resource = "";
        id = "";
        this.path = path;
        this.keyArray = keyArray;
        this.intensityArray = intensityArray;
    }

    /**
     * Leaves intensityArray empty, so a node built here has no element for getUniqueId or toString
     * to read.
     */
    public VolcanoComposerNode(String path, String[] keyArray, String tag) {
        intensityArray = new float[]{};
        resource = "";
        id = "";
        this.path = path;
        this.keyArray = keyArray;
        this.tag = tag;
    }

    /**
     * Uses the literal string "null" as its only key, with a fixed intensity of 0.5.
     */
    public VolcanoComposerNode(String path) {
        resource = "";
        id = "";
        this.path = path;
        this.keyArray = new String[]{"null"};
        this.intensityArray = new float[]{0.5f};
    }

    public float[] getIntensityArray() {
        return intensityArray;
    }

    public String[] getKeyArray() {
        return keyArray;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the first key, or "" when the key array is empty.
     */
    public String getResourceKey() {
        if (getKeyArray().length > 0) {
            return getKeyArray()[0];
        } else {
            return "";
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * Joins id and the first intensity with an underscore: id "a1" with intensity 0.5 gives
     * "a1_0.5".
     */
    public String getUniqueId() {
        return id + "_" + intensityArray[0];
    }

    public void setIntensityArray(float[] intensityArray) {
        this.intensityArray = intensityArray;
    }

    public void setKeyArray(String[] keyArray) {
        this.keyArray = keyArray;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only the last path segment: "/x/y/face.bin" shows as "face.bin".
        if (path != null) {
            return "VolcanoNode{path='" + new File(path).getName() + '\'' +
                    ", resourceKey=" + getResourceKey() +
                    ", intensity=" + intensityArray[0] +
                    ", resource='" + resource + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        } else {
            return "VolcanoNode{path=null" +
                    ", resourceKey=" + getResourceKey() +
                    ", intensity=" + intensityArray[0] +
                    ", resource='" + resource + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }
    }
}
