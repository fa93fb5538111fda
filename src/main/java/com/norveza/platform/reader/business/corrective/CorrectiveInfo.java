/*
 * Empty final type taken as the argument of CorrectiveTextLayout.setData.
 */
package com.norveza.platform.reader.business.corrective;

public final class CorrectiveInfo {
}
