/*
 * Declares a player mode that is identified by the int returned from value.
 */
package player;

/**
 * 播放器模式
 */
public interface PlayerMode {

    int value();
}
