/*
 * Empty type whose instance WebVideoInfoDao's constructor takes and ignores.
 */
package app.videocache2;

public final class VideoDaoToken {
}
