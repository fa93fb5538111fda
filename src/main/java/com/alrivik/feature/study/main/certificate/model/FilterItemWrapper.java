package com.alrivik.feature.study.main.certificate.model;

import java.util.List;

/**
 * A named group of effects shown as one tab of a certificate editor menu.
 *
 * @param <T> the kind of effect the group holds
 */
public interface FilterItemWrapper<T extends FilterItem> {

    String getGroupName();

    List<T> getModelList();
}
