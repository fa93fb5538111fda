/*
 * JobService whose start and stop callbacks both call CloudDriveNotificationHelper.init with a
 * label derived from the job ID; it does no further work of its own.
 */
package com.alrivik.feature.clouddrive.upload.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import androidx.annotation.RequiresApi;

import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;

/**
 * <p> Description ： 云盘上传下载定时Job服务
 */
@RequiresApi(api = 21)
public class CDFileUpDownJobService extends JobService {

	private void handleJob(JobParameters jobParameters) {
		// 定时任务的种类,是延时检测还是周期检测
		String entry = "job";
		if (jobParameters != null) {
			// ID 2001 gives "job-latency" and 2002 gives "job-periodic"; a null parameter or any
			// other ID keeps "job".
			if (2001 == jobParameters.getJobId()) {
				entry = "job-latency";
			} else if (2002 == jobParameters.getJobId()) {
				entry = "job-periodic";
			}
		}

		CloudDriveNotificationHelper.init(entry);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, if it was
		// started through startService.
		return START_STICKY;
	}

	@Override
	public boolean onStartJob(JobParameters jobParameters) {

		// Returning false from onStartJob tells the system the job's work is already done, so no
		// jobFinished call is needed.
		handleJob(jobParameters);

		//返回默认值false；
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters jobParameters) {

		// init also runs on stop; returning false here tells the system not to reschedule the job.
		handleJob(jobParameters);

		//返回默认值false；
		return false;
	}
}
