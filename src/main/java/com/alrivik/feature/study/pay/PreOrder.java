package com.alrivik.feature.study.pay;

/**
 * The pay service's answer to a pre-order request (one use of a paid feature). Callers only read
 * the response code of the PayResponse around it, so it carries no fields of its own.
 */
public class PreOrder {
}
