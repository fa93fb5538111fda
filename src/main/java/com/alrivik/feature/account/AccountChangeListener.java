/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package com.alrivik.feature.account;

public interface AccountChangeListener {
}
