/*
 * Process-wide registry of ASMediaPlayer instances. createPlayer constructs each player and
 * records it in a WeakReferenceList. pauseOthers walks that list and pauses every other registered
 * player that is both prepared and playing, so players constructed outside createPlayer are never
 * paused by it. The single manager comes from a lazily loaded holder class.
 */
package com.talvovex.player;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import playback.CacheStatus;
import playback.CacheStatusExtra;
import weakref.WeakReferenceList;

/**
 * 播放器管理类
 */
public class PlayerManager {
  private static transient ISurgeon $surgeonFlag;
  //播放器列表
  private WeakReferenceList<ASMediaPlayer> players;

  /**
   * The JVM initialises InstanceHolder, and with it the PlayerManager, on the first call, and
   * class initialisation runs only once even under concurrent calls.
   */
  public static PlayerManager getInstance() {
    ISurgeon surgeon = $surgeonFlag;
    return !InstrumentAPI.support(surgeon, "1")
      ? InstanceHolder.obtain()
      : (PlayerManager) surgeon.surgeon$dispatch("1", new Object[0]);
  }

  /**
   * 创建播放器
   *
   * @param context 上下文
   * @return 播放器
   */
  public ASMediaPlayer createPlayer(Context context, @Nullable CacheStatus cacheStatus, @Nullable CacheStatusExtra cacheStatusExtra, String scene) {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "2")) {
      ASMediaPlayer player = new ASMediaPlayer(context, cacheStatus, cacheStatusExtra, scene);
      // The player is registered before it is returned, so pauseOthers already sees it.
      this.players.add(player);
      return player;
    } else {
      return (ASMediaPlayer) surgeon.surgeon$dispatch("2", new Object[]{this, context, cacheStatus, cacheStatusExtra, scene});
    }
  }

  /**
   * 暂停其他播放器
   *
   * @param player 除这个播放器外，其余已准备且正在播放的播放器都会调用pause
   */
  public void pauseOthers(ASMediaPlayer player) {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "5")) {
      WeakReferenceList<ASMediaPlayer> list = this.players;
      // Size is read once before the loop. An entry read through get may be null and is skipped,
      // and the excluded player is matched by identity rather than by equals.
      int size = list.size();

      for(int index = 0; index < size; ++index) {
        ASMediaPlayer other;
        next: {
          other = list.get(index);
          if (other != player) {
            if (other != null) {
              if (!other.isPrepared() || !other.isPlaying()) {
                // Works as a continue, so a player that is not prepared or not playing is left
                // untouched.
                break next;
              }

              other.pause();
            }
          }

        }
      }

    } else {
      surgeon.surgeon$dispatch("5", new Object[]{this, player});
    }
  }

  private PlayerManager() {
    this.players = new WeakReferenceList<>();
  }

  private static final class InstanceHolder {
    private static PlayerManager instance = new PlayerManager();

    static PlayerManager obtain() {
      return instance;
    }
  }
}
