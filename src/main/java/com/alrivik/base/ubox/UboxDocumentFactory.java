package com.alrivik.base.ubox;

/**
 * The name the search-suggest list uses for UBoxDocumentFactory; createDocument is the same.
 */
public class UboxDocumentFactory extends UBoxDocumentFactory {

    private UboxDocumentFactory() {
    }
}
