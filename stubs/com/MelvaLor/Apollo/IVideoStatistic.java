// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
// Without the engine the app sees no Apollo version and falls back to the platform players.
package com.MelvaLor.Apollo;

import java.util.HashMap;

/** Receives the statistics of a download or playback; true when they were taken. */
public interface IVideoStatistic {

    boolean upload(HashMap<String, String> stat);
}
