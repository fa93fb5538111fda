/*
 * Factory that returns a fresh builder, each wrapping its own new session.
 */
package listen.stat;

/**
 * 听书时长构造器
 */
public class ListenTimeBuilders {

    public static ListenTimeBuilder create() {
         return new ListenTimeBuilder() {
        };
    }

}
