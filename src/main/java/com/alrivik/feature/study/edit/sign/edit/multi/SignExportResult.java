package com.alrivik.feature.study.edit.sign.edit.multi;

import app.signedit.handlers.SignPageListHolder;

/**
 * The result of a multi-page sign edit: the signed pages with the page shown last, as the
 * {@link SignPageListHolder} the sign export reads.
 */
public class SignExportResult extends SignPageListHolder {
}
