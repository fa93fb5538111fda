/*
 * Single-method callback that receives a show or hide flag.
 */
package chat.input.ime;

public interface TranslationVisibilityListener {

    void setVisible(boolean visible);
}
