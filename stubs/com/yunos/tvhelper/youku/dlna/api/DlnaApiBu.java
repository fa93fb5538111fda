package com.yunos.tvhelper.youku.dlna.api;

import com.youku.multiscreen.Client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. Entry of the DLNA API: a() the device search, b() the cast to a device. A search starts and
 * stops at once with no device; a cast request fails, since there is no device to take it.
 */
public final class DlnaApiBu {
    private static final DlnaApiBu INSTANCE = new DlnaApiBu();

    private final Devs devs = new Devs();
    private final Proj proj = new Proj();

    private DlnaApiBu() {
    }

    public static DlnaApiBu h() {
        return INSTANCE;
    }

    public Devs a() {
        return devs;
    }

    public Proj b() {
        return proj;
    }

    /** The device search. */
    public static final class Devs {
        private final List<g_2> listeners = new CopyOnWriteArrayList<>();
        private final List<Client> found = new ArrayList<>();

        /** The devices found: none here. */
        public List<Client> a() {
            return Collections.unmodifiableList(new ArrayList<>(found));
        }

        /** Searches: the listeners hear the search start and stop with no device. */
        public void b() {
            for (g_2 listener : listeners) {
                listener.onDevSearchStart();
            }
            for (g_2 listener : listeners) {
                listener.onDevsChanged();
                listener.onSimulatedDevSearchStop();
            }
        }

        public void c(g_2 listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void d(g_2 listener) {
            listeners.remove(listener);
        }
    }

    /** The cast to a device and its player. */
    public static final class Proj {
        private final List<e_2> listeners = new CopyOnWriteArrayList<>();
        private volatile DlnaPublic.DlnaProjReq request;
        private volatile DlnaPublic.DlnaPlayerStat stat = DlnaPublic.DlnaPlayerStat.IDLE;
        private volatile int volume;

        public void b(e_2 listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        /** Asks to cast: no device answers, so the request fails. */
        public void h(DlnaPublic.DlnaProjReq req) {
            request = req;
            for (e_2 listener : listeners) {
                listener.onProjReqStart();
            }
            for (e_2 listener : listeners) {
                listener.onProjReqResult(-1);
            }
            request = null;
        }

        public void play() {
            if (request != null) {
                stat = DlnaPublic.DlnaPlayerStat.PLAYING;
            }
        }

        public void pause() {
            if (request != null) {
                stat = DlnaPublic.DlnaPlayerStat.PAUSED_PLAYBACK;
            }
        }

        public void stop() {
            boolean active = request != null;
            request = null;
            stat = DlnaPublic.DlnaPlayerStat.STOPPED;
            if (active) {
                for (e_2 listener : listeners) {
                    listener.onProjExit(DlnaPublic.DlnaProjExitReason.STOP_REQ);
                }
            }
        }

        public void seek(int position) {
            // Nothing plays on a device, so there is nothing to seek.
        }

        /** Progress of the device's player (ms). */
        public int a() {
            return 0;
        }

        /** Duration of the device's player (ms). */
        public long d() {
            return 0L;
        }

        public DlnaPublic.DlnaPlayerStat i() {
            return stat;
        }

        /** Whether the device's player is playing. */
        public boolean g() {
            return stat == DlnaPublic.DlnaPlayerStat.PLAYING;
        }

        /** Whether the device's player is paused. */
        public boolean c() {
            return stat == DlnaPublic.DlnaPlayerStat.PAUSED_PLAYBACK;
        }

        public int f() {
            return volume;
        }

        public void setVolume(int value) {
            volume = value;
        }

        public void e(int speed) {
            // No device player to take the speed.
        }

        /** The token of the current cast, or null without one. */
        public String j() {
            DlnaPublic.DlnaProjReq req = request;
            return req == null ? null : req.vid;
        }
    }
}
