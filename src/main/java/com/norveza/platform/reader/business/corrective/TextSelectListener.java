package com.norveza.platform.reader.business.corrective;

/**
 * Told about the text the user selects in the corrective (error report) layout; the layout takes
 * one through {@link CorrectiveTextLayout#setTextSelectListener}. No caller uses a member of it.
 */
public interface TextSelectListener {
}
