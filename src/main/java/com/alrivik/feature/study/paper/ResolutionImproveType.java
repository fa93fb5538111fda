package com.alrivik.feature.study.paper;

/**
 * The kind of resolution improvement a page asks for. DEFAULT stands for the type used when a
 * page names none.
 */
public enum ResolutionImproveType {
    DEFAULT
}
