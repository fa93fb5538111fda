package com.alrivik.usbextend;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import usbdata.ScannedFile;
import usbdata.UsbDeviceInfo;
import usbmodel.DeviceInfo2;
import usbmodel.FileEntry;

/**
 * Scans one USB storage device off the main thread. A subclass walks the device in
 * {@link #scanTaskInBackground()} (or {@link #doScan()}) and hands each file it finds to
 * {@code publishProgress}; the listener hears the start, each file on the main thread and the
 * whole list at the end. A subclass checks {@link #state} before each publish and stops once it is
 * {@link State#cancelled}.
 */
public abstract class AbsScanTask extends AsyncTask<Void, Object, Void> {

    public enum State {
        idle,
        scanning,
        finished,
        cancelled
    }

    /** The device scanned; for an MTP device a copy of its {@link UsbDeviceInfo}. */
    protected final DeviceInfo2 deviceInfo;
    protected volatile State state = State.idle;

    private final UsbDeviceInfo mtpDeviceInfo;
    private final ScanListener listener;
    private final List<FileEntry> entries = new ArrayList<>();
    private final List<ScannedFile> scannedFiles = new ArrayList<>();

    /** A mass-storage scan: the listener hears {@link FileEntry}s. */
    public AbsScanTask(DeviceInfo2 deviceInfo, ScanListener listener) {
        this.deviceInfo = deviceInfo;
        this.mtpDeviceInfo = null;
        this.listener = listener;
    }

    /** An MTP scan: the listener hears {@link ScannedFile}s. */
    public AbsScanTask(UsbDeviceInfo deviceInfo, ScanListener listener) {
        this.deviceInfo = deviceInfo == null ? null : new DeviceInfo2(deviceInfo.getSerialNumber(),
                deviceInfo.getDeviceMake(), deviceInfo.getDeviceModel(), deviceInfo.getProtocol());
        this.mtpDeviceInfo = deviceInfo;
        this.listener = listener;
    }

    /** Walks the device; by default runs {@link #doScan()}. */
    protected void scanTaskInBackground() {
        doScan();
    }

    /** The walk of a subclass that does not override {@link #scanTaskInBackground()}. */
    protected void doScan() {
    }

    @Override
    protected void onPreExecute() {
        state = State.scanning;
        if (listener == null) {
            return;
        }
        if (mtpDeviceInfo != null) {
            listener.onScanStarted(mtpDeviceInfo);
        } else {
            listener.onStart(deviceInfo);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (!isCancelled()) {
            scanTaskInBackground();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // cancel() cannot be overridden; the first progress after it marks the scan cancelled, so
        // the walk stops at its next check and nothing more is reported.
        if (isCancelled()) {
            state = State.cancelled;
            return;
        }
        for (Object value : values) {
            if (value instanceof FileEntry) {
                entries.add((FileEntry) value);
                if (listener != null) {
                    listener.onFileFound((FileEntry) value);
                }
            } else if (value instanceof ScannedFile) {
                scannedFiles.add((ScannedFile) value);
                if (listener != null) {
                    listener.onFileFound((ScannedFile) value);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        state = State.finished;
        if (listener == null) {
            return;
        }
        if (mtpDeviceInfo != null) {
            listener.onScanFinished(scannedFiles);
        } else {
            listener.onFinish(entries);
        }
    }

    @Override
    protected void onCancelled() {
        state = State.cancelled;
    }
}
