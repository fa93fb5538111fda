/*
 * Holds the nested Header type, a name paired with its value.
 */
package app.callback6;

public interface HeaderContainer {
    /**
     * Header描述信息
     */
    interface Header {
        String name();
        String value();
    }
}
