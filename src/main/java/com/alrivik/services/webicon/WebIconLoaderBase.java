package com.alrivik.services.webicon;

/** The site icon loader under the name some pages use; see {@link WebIconService}. */
public interface WebIconLoaderBase {
}
