package com.alrivik.feature.study.main.certificate.model;

/**
 * One selectable effect of the certificate editor menus (a background, hair style, clothes,
 * template or smile). Items are told apart by their id; the id "origin" is the unchanged photo.
 */
public interface FilterItem {

    String getId();
}
