/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.alrivik.feature.searchpage.cms;

public final class ReservedTemplateStub {}
