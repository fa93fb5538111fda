/*
 * Subtype of i_2.a_2 that adds no members.
 */
package org.apache.commons.math3.fitting.leastsquares;

public interface h_2 extends i_2.a_2 {
}
