package com.alrivik.feature.clouddrive.download.service;

import com.uc.framework.fileupdown.download.FileDownloadService;

/**
 * The app's cloud drive download service (declared in the manifest): it runs the file download
 * engine, whose download manager its binder is, for the cloud drive's download sessions.
 */
public class UCFileDownloadService extends FileDownloadService {
}
