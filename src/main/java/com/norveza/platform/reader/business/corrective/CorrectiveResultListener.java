package com.norveza.platform.reader.business.corrective;

/**
 * Told about the outcome of a corrective (error report) submission; the layout takes one through
 * {@link CorrectiveTextLayout#setResultListener}. No caller uses a member of it.
 */
public interface CorrectiveResultListener {
}
