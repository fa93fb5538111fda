package com.alrivik.feature.study.main.certificate.model;

import java.util.List;

/**
 * A group of effect models shown as one tab of a certificate editor menu.
 *
 * @param <T> the kind of model the group holds
 */
public interface ModelGroup<T> {

    List<T> getModelList();
}
