/*
 * Module contract that maps one string to a converted string.
 */
package app.module;

public interface TextConverter extends ModuleApi {

    String convert(String text);
}
