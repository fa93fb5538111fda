package com.alrivik.base.ubox.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a ubox action handler that carries out the card action of the given name
 * (for example "openurl"); the handler's methods are found by this name at run time and called
 * with the action's parameter map.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
    String actionMethodName();
}
