/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.alrivik;

public final class Placeholder {
}
