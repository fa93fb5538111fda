/*
 * Runs one file download as a state machine. A SegmentManager hands out segments, each
 * DownloadWorker on the TaskScheduler handles one segment, and events reach the
 * IDownloadTaskCallback through posts on callbackHandler. start() checks the URL and target file,
 * then startInner() reloads segment info and calls startNewWorkers(), which fills free slots up to
 * maxConcurrenceSegmentCount. Worker events come back through the DownloadWorkerCallback methods:
 * the first HTTP response fixes total size and segment type, received data is trimmed to the
 * segment range and written, and IO completion decides success, pause, task retry or failure. Each
 * state change goes through transferToState, and the related callback is posted after it.
 */
package com.uc.browser.download.downloader.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.UcDownloader;
import com.uc.browser.download.downloader.impl.data.Buffer;
import com.uc.browser.download.downloader.impl.data.BufferPool;
import com.uc.browser.download.downloader.impl.segment.Segment;
import com.uc.browser.download.downloader.impl.segment.SegmentConfigStore;
import com.uc.browser.download.downloader.impl.segment.SegmentManager;
import com.uc.browser.download.downloader.impl.writer.FileWriter2;

import download.retry.DownloadRetryHandler;
import util.NetworkChecker;
import util.TaskScheduler;
import util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Download task that splits the target file into segments and runs one worker per segment.
 */
public class UcDownloadTask implements DownloadWorker.DownloadWorkerCallback,ErrorHandler.ActivityItemCreator {
	/**
	 * Receives task events; the task posts each of these on callbackHandler, except
	 * onInterceptDownloadWorkerRetry, which onWorkerConnectionError calls directly and waits on
	 * for its answer.
	 */
	public interface IDownloadTaskCallback {
		void onDownloadTaskStarted(UcDownloadTask task);
		/** 
		 * @param header content of header
		 */
		void onDownloadTaskResponse(UcDownloadTask task,boolean isSuccess,int responseCode,HashMap<String,String> header);
		void onDownloadTaskRedirect(UcDownloadTask task,String url);
		void onDownloadTaskFailed(UcDownloadTask task);
		void onDownloadTaskSuccess(UcDownloadTask task);
		void onDownloadTaskRetry(UcDownloadTask task,int retryCount);
		/**
		 * current download speed, as speed check result
		 */
		void onDownloadTaskSpeedChanged(UcDownloadTask task,int speedInByteRate);
		/**
		 * target file already exists and the task must not create it again
		 */
		void onTargetFileExist(CreateTaskInfo info);
		void onDownloadTaskPause(UcDownloadTask task);
		void onDownloadTaskResume(UcDownloadTask task);
		void onDownloadTaskUpdateSegmentType(UcDownloadTask task,int newSegmentType);
		/**
		 * determine if a failed worker may be retried at specific error
		 * @param worker a worker error encountered
		 * @param errorCode error code which worker encountered
		 * @return true to skip retrying this worker
		 */
		boolean onInterceptDownloadWorkerRetry(UcDownloadTask task,DownloadWorker worker,int errorCode);
	}
	/**
	 * Creation parameters; start() may replace fileName and segmentStore (RENAME or a missing
	 * store), and onWorkerRedirect overwrites redirectUrl.
	 */
	CreateTaskInfo info;
	private int taskId;
	private File targetFile;
	/**
	 * Live workers: createAndStartWorker adds them, removeWorker and stopWorkers drop them, and
	 * startNewWorkers compares the list's size with maxConcurrenceSegmentCount.
	 */
	private List<DownloadWorker> workers = new ArrayList<DownloadWorker>(5);
	/**
	 * Replaced by a fresh DefaultSpeedCalculator in each startInner, which also registers this
	 * task as its listener; other methods cast it back to that type.
	 */
	private ErrorHandler speedCalculator;
	/**
	 * 0 means no error; setErrorInfo keeps the first nonzero code unless forced, and startInner
	 * clears it for each run.
	 */
	private int lastError = 0;
	private String errorMessage;
	/**
	 * Assigned only inside transferToState, so DownloadTaskState.canTransferToState decides every
	 * allowed move.
	 */
	DownloadTaskState state = DownloadTaskState.PENDING;
	
	IDownloadTaskCallback callback;

	/**
	 * Set in start(): taken from info.retryHandler, or a new DownloadRetryHandler using
	 * maxRetryCount when none is given and retry is enabled; it can stay null.
	 */
	DownloadRetryHandler retryPolicy;
	private boolean retryEnabled = true;
	private int maxRetryCount = 3;
	/**
	 * -1 until a ranged response has been measured; then 0 or 1, the bytes by which the server's
	 * Content-Range span exceeded Content-Length, later subtracted from segment ends and passed to
	 * new workers.
	 */
	private int retryHeaderCount = -1;
	/**
	 * Pending delayed task retry; pause() removes it from the scheduler, and the runnable clears
	 * this field when it runs.
	 */
	Runnable retryRunnable;
	private Handler callbackHandler;
	
	AddMorePageData workerCreator = new AddMorePageData();
	private int lastFailedRespCode;
	
	/**
	 * Headers of the first response, stored while nothing has been received, or, if still empty,
	 * of the first worker that failed to connect.
	 */
	private HashMap<String,String> responseHeaders = new HashMap<String, String>();
	
	private SegmentManager segmentManager;
	/**
	 * Incremented for each created worker and decremented in onWorkerFileIOComplete; reaching 0
	 * completes a pending pause or runs the final size check.
	 */
	private int activeSegmentCount = 0;
	private int maxConcurrenceSegmentCount = 3;
	
	private boolean forcePartialDownload = false;
	
	/**
	 * Both arguments are required; the segment strategy starts at 0 and the concurrency limit
	 * comes from info until setMaxConcurrenceSegmentCount changes it.
	 */
	public UcDownloadTask(final CreateTaskInfo info, final IDownloadTaskCallback callback){
		if (info == null || callback == null) {
			throw new NullPointerException("arguments error");
		}
		this.callback = callback;
		this.info = info;
		segmentManager = new SegmentManager();
		segmentManager.setStrategy(0);
		maxConcurrenceSegmentCount = info.getMaxConcurrenceSegmentCount();
	}
	
	/**
	 * Removes both the data file and its sibling '<fileName>.cfg', the default segment store path
	 * used by start(); delete() results are ignored, so missing files cause no error.
	 */
	public static void deleteTaskFile(final String dir,final String fileName){
		File file = new File(dir, fileName);
		File cfg = new File(dir, fileName+".cfg");
		file.delete();
		cfg.delete();
	}
	
	/**
	 * Set segment type to partial (1) or full (3) while it is still unknown (0),
	 * or to partial whenever partial I/O is supported.
	 * @param partialSupport set to true when task support partial I/O.
	 */
	private void updateSegmentType(boolean partialSupport){
		SegmentManager mSegmentManager = segmentManager;
		// Once the type is 1 or 3, a false call changes nothing, but every true call sets 1 and
		// posts onDownloadTaskUpdateSegmentType again, even when the type was already 1.
		if(mSegmentManager.getSegmentType() == 0 || partialSupport){
			mSegmentManager.setSegmentType((partialSupport ? 1 : 3));
			DownloadLog.debug("SegmentTypeChanged, partital: "+partialSupport);
			final int segmentType = mSegmentManager.getSegmentType();
			callbackHandler.post(new Runnable(){
				@Override
				public void run() {
					callback.onDownloadTaskUpdateSegmentType(UcDownloadTask.this,segmentType);
				}});
		}
	}
	
	/**
	 *@param checkSizeMatch check if local file size matches expected segment succeed length. 
	 */
	private void handleTaskFinished(boolean checkSizeMatch){
		final SegmentManager segmentManager = this.segmentManager;
		boolean success = true;
		// With checkSizeMatch, success needs every segment complete and, when the total is known,
		// wroteLen equal to it; e.g. total 1000 with 990 written fails with 607 if any bytes were
		// received, or 606 if none were.
		if(checkSizeMatch){
			success = segmentManager.isCompleted();
			if(success){
				if(segmentManager.getTotalSize()>0){
					success = segmentManager.getWroteLen() == segmentManager.getTotalSize();
					logi("handleTaskFinished", "size matched:"+success+" expect:"+segmentManager.getTotalSize()+" current:"+segmentManager.getWroteLen());
					if(!success){
						setErrorInfo(606+(segmentManager.getRecvLen()== 0 ? 0 : 1), "hanTskFin wlen:"+segmentManager.getWroteLen()+" clen:"+segmentManager.getTotalSize(),false);
					}
				}
			}
		}
		logi("handleTaskFinished", "Task SUCCESS :"+success);
		if(success){
			// The segments are finished before the SUCCESS transition, and the callback is posted
			// only if that transition is allowed.
			segmentManager.finish();
			((DefaultSpeedCalculator)speedCalculator).reset();
			if(transferToState(DownloadTaskState.SUCCESS)){
				callbackHandler.post(new Runnable(){

					@Override
					public void run() {
						callback.onDownloadTaskSuccess(UcDownloadTask.this);
					}});
			}
		}else{
			final int errCode = lastError;
			logi("handleTaskFailed", "errCode: "+errCode);
			
			((DefaultSpeedCalculator)speedCalculator).reset();
			
			// -1 means no retry; any other value from shouldRetry is used as the delay in
			// milliseconds before the retry runs, and it is asked only when retry is enabled, a
			// policy exists and the manager allows it.
			int shouldRetry = -1;
			if(retryEnabled && retryPolicy != null && segmentManager.canRetry()){
				shouldRetry = retryPolicy.shouldRetry(errCode);
			}
			
			logi("handleTaskFailed", "should retry:"+shouldRetry);
			
			if(shouldRetry != -1){
				final long waitTime = shouldRetry;
				logi("doTaskRetry", "currentCount:"+retryPolicy.getMaxRetryCount()+" will retry in "+waitTime+" mills");
				// Runs on the TaskScheduler after the delay; if a pause or another transition made
				// RETRYING illegal it quits, otherwise it informs workerCreator and reruns
				// startInner, which reloads segments and clears the error.
				retryRunnable = new Runnable(){
					@Override
					public void run() {
						retryRunnable = null;
						if(!transferToState(DownloadTaskState.RETRYING)){
							logi("doTaskRetry", "already stopped");
							return;
						}
						workerCreator.onRetry(errCode,retryPolicy.getMaxRetryCount(), retryPolicy.getRetryCount());
						logi("doTaskRetry", "startInner");
						startInner();
					}
				};
				TaskScheduler.getInstance().postDelayed(retryRunnable,waitTime);
				
				// The retry callback is posted at once, before the delayed restart runs.
				callbackHandler.post(new Runnable(){
					@Override
					public void run() {
						callback.onDownloadTaskRetry(UcDownloadTask.this,retryPolicy.getRetryCount());
					}});
			}else{
				// Giving up: workerCreator is reset and the manager marked stopped before the
				// FAILED transition and its callback.
				workerCreator.reset();
				segmentManager.setStopped(true);
				
				if(transferToState(DownloadTaskState.FAILED)){
					callbackHandler.post(new Runnable(){

						@Override
						public void run() {
							callback.onDownloadTaskFailed(UcDownloadTask.this);
						}});
				}
			}
		}
	}

	private void removeWorker(final DownloadWorker worker,final boolean preferCreateNewWorker){
		Thread.currentThread().getId();
		Looper.getMainLooper().getThread().getId();
		// Cancels and forgets one worker; with preferCreateNewWorker the freed slot is refilled at
		// once by startNewWorkers.
		logi("rmeoveWorker", "worker:"+worker+" startNew:"+preferCreateNewWorker);
		worker.cancel();
		workers.remove(worker);
		if(preferCreateNewWorker){
			startNewWorkers();
		}
	}
	
	/**
	 * Keeps the first error of a run: a nonzero lastError is replaced only when force is true, as
	 * onWorkerFileIOError does.
	 */
	private void setErrorInfo(int errCode,String errMsg,boolean force){
		logi("setErrorInfo", "code:"+errCode+" msg:"+errMsg+" force:"+force);
		if(force || lastError == 0){
			lastError = errCode;
			errorMessage = errMsg;
		}
	}
	
	/**
	 * init utils for a new start or
	 * retry action.
	 */
	final void startInner(){
		final CreateTaskInfo mInfo = info;
		logi("startInner", "url:"+mInfo.url+" file:"+mInfo.fileName);
		// Clearing here keeps a previous run's failure from hiding the errors of this one, since
		// setErrorInfo keeps only the first code.
		lastError = 0;
		errorMessage = "";
		final DefaultSpeedCalculator calculator = new DefaultSpeedCalculator();
		speedCalculator = calculator;
		calculator.setListener(this);
		
		final SegmentManager mSegmentManager = segmentManager;
		// Reloads segment info from info.segmentStore for the current dir and fileName, on every
		// start and every retry.
		mSegmentManager.load(mInfo.segmentStore, mInfo.dir, mInfo.fileName);
		int mSegmentType = mSegmentManager.getSegmentType();
		// Loaded segments are kept only for partial type (1); any other type is either forced to 1
		// or has its segments reset.
		if(mSegmentType!= 1){
			if(forcePartialDownload){
				logi("startInner","set force partial");
				mSegmentManager.setSegmentType(1);
			}else{
				logi("startInner", "reset segment info");
				mSegmentManager.resetSegments();
			}
		}
		
		startNewWorkers();
	}
	
	/**
	 * Each loop asks nextSegment for a segment given the current worker count, the limit and the
	 * speed, and stops at the first null; e.g. limit 3 with 1 worker can start up to 2 more.
	 * States where DownloadTaskState disallows new workers start none.
	 */
	private void startNewWorkers(){
		if(!DownloadTaskState.isStateCanCreateNewWorker(state)){
			logi("startNewWorkers", "state illegal:"+state);
			return;
		}
		
		final int speed = ((DefaultSpeedCalculator)speedCalculator).getSpeed();
		final int maxCount = maxConcurrenceSegmentCount;
		final List<DownloadWorker> workers = this.workers;
		final int currentCount = workers.size();
		final SegmentManager segmentManager = this.segmentManager;
		logi("startNewWorkers", "maxCount:"+maxCount+ " currentCount:"+currentCount+" speed:"+speed+" current segmentType:"+segmentManager.getSegmentType());
		
		while(workers.size() < maxCount){
			Segment segment = segmentManager.nextSegment(workers.size(), maxCount, speed);
			if(segment !=null){
				createAndStartWorker(segment);
			}else{
				break;
			}
		}
	}

	/**
	 * Each worker gets its own DownloadCallbackThreadSwitcher wrapping this task, through which
	 * its events come back; the expected size prefers info.expectedSize over the manager's total.
	 */
	private void createAndStartWorker(final Segment segment) {
		final DownloadCallbackThreadSwitcher workerCallback = new DownloadCallbackThreadSwitcher(this);
		long expectedFileSize = info.expectedSize > 0 ? info.expectedSize : segmentManager.getTotalSize();
		// A negative info.workerRetryCount means 3 retries before data arrives;
		// onWorkerReceiveData raises the limit once data flows.
		final int workerRetryCount = info.workerRetryCount >= 0 ? info.workerRetryCount : 3;
		final File targetFile = this.targetFile;
		final DownloadWorker worker = workerCreator.createWorker(segment,info,workerRetryCount,targetFile,expectedFileSize,workerCallback,retryHeaderCount >0 ?retryHeaderCount:0);
		workerCallback.setWorker(worker);
		workers.add(worker);
		logi("createAndStartWorker", segment+" url:"+worker.getUrl()+" workerRetryCount:"+workerRetryCount+" redirectUrl:"+info.redirectUrl+" cur worker Size:"+workers.size());
		// Counted here rather than when start() runs on the scheduler, so activeSegmentCount
		// includes workers still queued.
		activeSegmentCount++;
		TaskScheduler.getInstance().post(new Runnable(){
			@Override
			public void run() {
				worker.start();
			}});
	}

	/**
	 * Stop all running worker.<br>
	 * Will clear worker's list after all worker stopped.
	 */
	private void stopWorkers(){
		Thread.currentThread().getId();
		Looper.getMainLooper().getThread().getId();
		// Cancels every worker and empties the list at once; activeSegmentCount is left alone, so
		// pause and completion still wait for onWorkerFileIOComplete to bring it to 0.
		final List<DownloadWorker> mWorkers = this.workers;
		logi("stopWorkers", " count:"+mWorkers.size());
		for (DownloadWorker worker : mWorkers) {
			worker.cancel();
		}
		mWorkers.clear();
	}
	
	/*----------------------Getter & Setter -------------------------*/
	public long getCurSize(){
		// Bytes written to disk, not bytes received.
		return segmentManager.getWroteLen();
	}
	public CreateTaskInfo getInfo() {
		return info;
	}
	public int getLastError(){
		return lastError;
	}
	public String getLastExceptionMessage(){
		return errorMessage;
	}
	
	public int getLastFailedWorkerRespCode(){
		return lastFailedRespCode;
	}

	public HashMap<String, String> getResponseHeaders() {
		// Returns the live map, which later responses may clear and refill.
		return responseHeaders;
	}
	public int getRetryCount() {
		// 0 until start() sets a policy, or when none is set.
		return retryPolicy == null ? 0 : retryPolicy.getRetryCount();
	}
	public int getSegmentStrategyType(){
		return segmentManager.getStrategyType();
	}
	public int getSegmentType(){
		return segmentManager.getSegmentType();
	}
	public ErrorHandler getSpeedCalculator() {
		return speedCalculator;
	}
	public DownloadTaskState getState() {
		return state;
	}
	public int getTaskId() {
		return taskId;
	}
	public long getTotalSize(){
		return segmentManager.getTotalSize();
	}

	public AddMorePageData getWorkerCreator() {
		return workerCreator;
	}
	
	/* ----------------Log-------------- */
	public void logi(String callingMethod,String msg){
		// Builds '[Task][method][taskId]' and appends msg when not empty, e.g. '[Task][pause][7]'
		// for pause's null message.
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("Task");
		sb.append("][");
		sb.append(callingMethod);
		sb.append("][");
		sb.append(taskId);
		sb.append("]");
		
		if(!TextUtils.isEmpty(msg)){
			sb.append(msg);
		}
		DownloadLog.debug(sb.toString());
	}
	
	
	/**
	 * Called by the speed calculator; one shared runnable is posted, and it reads the speed when
	 * it runs rather than when it is posted.
	 */
	@Override
	public void onSpeedChanged() {
		callbackHandler.post(speedCallbackRunnable);
	}
	private SpeedCallbackRunnable speedCallbackRunnable = new SpeedCallbackRunnable();
	/**
	 * SpeedCallback class
	 */
	class SpeedCallbackRunnable implements Runnable{
		@Override
		public void run() {
				// Speed is reported only while RECEIVING, so updates queued before a pause or
				// failure are dropped.
				if(state == DownloadTaskState.RECEIVING)callback.onDownloadTaskSpeedChanged(UcDownloadTask.this, ((DefaultSpeedCalculator)speedCalculator).getSpeed());
			}
	}
	
	
	
	/**
	 * Decides whether a failed worker retries itself after 1 second or is removed. A retry needs a
	 * connected network, no veto from onInterceptDownloadWorkerRetry, retries left, an error code
	 * outside 700-799, and either a partial or unknown segment type or no data received yet.
	 */
	@Override
	public void onWorkerConnectionError(final DownloadWorker worker,
			int errorCode, String msg) {
		DownloadLog.warn("onWorkerConErr: worker:"+worker+" "+errorCode+" "+msg);
		
		lastFailedRespCode = worker.getRespCode();
		
		// Headers from a failed worker are kept only when no response headers are stored yet.
		if(responseHeaders.size() == 0){
			final HashMap<String,String> mHeader = worker.getRespHeaders();
			final HashMap<String,String> mTaskHeaders = responseHeaders;
			mTaskHeaders.clear();
			if(mHeader != null && mHeader.size() >0){
				mTaskHeaders.putAll(mHeader);
			}
		}
		
		boolean isNetConnected = NetworkChecker.isNetworkConnected(UcDownloader.getAppContext());
		DownloadLog.info("handleWorkerFailed: net connected:"+isNetConnected);
		
		final List<DownloadWorker> workers = this.workers;
		final SegmentManager mSegmentManager = segmentManager;
		
		long remainTime = 0;
		if(isNetConnected){
			if(callback.onInterceptDownloadWorkerRetry(UcDownloadTask.this, worker, errorCode)){
				logi("doWorkerRetry", "intercepted by task callback");
			}else if(worker.isRetryReachedMaxTimes()){
				logi("doWorkerRetry", "reached max times");
			}else{
				boolean anyDataReceived = mSegmentManager.getRecvLen() >0;
				final int segmentType = mSegmentManager.getSegmentType();
				boolean isPartialSeg = segmentType == 1 || segmentType == 0;
				boolean isIoError = errorCode >= 700 && errorCode <= 799;
				
				logi("doWorkerRetry","anyDataReceived:"+anyDataReceived+" supportPartial:"+isPartialSeg+" isIoError:"+isIoError);
				if(!isIoError && (isPartialSeg || !anyDataReceived)){
					// When getRetryTimes() is 1, the Range header is dropped, but only for a lone
					// worker starting at 0 with nothing received; when it is 2, the original URL
					// is used; any other value restores the Range header.
					if (worker.getRetryTimes() == 1) {
						if (!anyDataReceived && worker.getSegment().getRequestRangeStart() == 0 && workers.size() == 1) {
							logi("doWorkerRetry", "change to no range header mode:" + worker);
							worker.getSegment().setUseRangeHeader(false);
						}
					} else if (worker.getRetryTimes() == 2) {
						logi("doWorkerRetry", "use original url:" + worker);
						worker.setUseOriginalUrl(true);
					} else {
						worker.getSegment().setUseRangeHeader(true);
					}
					
					remainTime = 1000;
					final Runnable runnable = new Runnable(){
						@Override
						public void run() {
							// Checked again after the delay, since the task may have paused or the
							// worker been cancelled meanwhile; the retry itself runs as a separate
							// TaskScheduler job.
							if(DownloadTaskState.isStateCanDoWorkerRetry(state) && !worker.isCanceled()){
								TaskScheduler.getInstance().post(new Runnable(){
									@Override
									public void run() {
										worker.retry();
									}});
							}else{
								logi("doWorkerRetry", "not allow, state:"+state+" isCanceld:"+worker.isCanceled());
							}
						}};
					TaskScheduler.getInstance().postDelayed(runnable, remainTime);
					// Returning keeps the worker in the list and its segment counted as active.
					return;
				}
			}
		}
		
		// A worker that got nothing on a connected network makes an unknown type (0) fall back to
		// full (3).
		if(worker.getSegment().getRecvLen() == 0 && isNetConnected){
			updateSegmentType(false);
		}
		
		
		Segment segment = worker.getSegment();
		// Whether this failure becomes the task's error is left to the segment manager; either way
		// the worker is removed without starting a replacement.
		if (mSegmentManager.shouldRecordFailure(segment)) {
			setErrorInfo(errorCode,msg,false);
		} else {
			DownloadLog.debug("Ignore worker failed : "+errorCode+" segment:"+segment);
		}
		removeWorker(worker, false);
		DownloadLog.warn("HandleWorkerFailed: worker:"+worker+" left worker count:"+workers.size());
	}
	
	/**
	 * worker write a block of file data
	 */
	@Override
	public void onWorkerDataWrote(DownloadWorker worker, int wroteLen) {
		// Written bytes are counted in both the manager and the segment, and any write clears the
		// manager's stopped flag.
		segmentManager.addWroteLen(wroteLen);
		worker.getSegment().increaseWroteLen(wroteLen);
		this.segmentManager.setStopped(false);
	}
	
	
	@Override
	public void onWorkerFileIOComplete(DownloadWorker worker) {
		// The decrement pairs with the increment in createAndStartWorker; a segment still
		// RECEIVING gets its final state here, while other states are kept.
		activeSegmentCount--;
		Segment segment1 = worker.getSegment();
		logi("onWorkerIoComplete", worker+" activeSegmentCount:"+activeSegmentCount+" segmentState:"+segment1.getState());
		if(segment1.getState() == Segment.State.RECEIVING){
			
			// unknown total size: judge by worker error, otherwise by segment completeness
			if(segmentManager.getTotalSize()<0){
				segment1.setState(worker.getErrorCode() == 0 ? Segment.State.SUCCESS : Segment.State.FAILED);
			}else{
				segment1.setState(segment1.isComplete() ? Segment.State.SUCCESS : Segment.State.FAILED);
			}
		}
		
		// all expected data has been written to file.
		if(segmentManager.isAllSegmentsWritten()){
			logi("onWorkerIoComplete", "all segment wrote complete, cur worker:"+worker);
			// checkSizeMatch is false because the manager already reports all segments written;
			// remaining workers are cancelled after the outcome is set.
			handleTaskFinished(false);
			stopWorkers();
		}else if(activeSegmentCount == 0){
			logi("onWorkerIoComplete", "no workers, handleTaskFinished task state:"+state);
			if(state == DownloadTaskState.TO_PAUSE){
				logi("switchToPause", null);
				transferToState(DownloadTaskState.PAUSE);
				segmentManager.setStopped(true);
				callbackHandler.post(new Runnable(){
					@Override
					public void run() {
						callback.onDownloadTaskPause(UcDownloadTask.this);
					}});
			}else{
				handleTaskFinished(true);
			}
		}
	}
	
	/**
	 * worker IO has error found
	 */
	@Override
	public void onWorkerFileIOError(DownloadWorker worker, int errorCode,
			String msg) {
		// A file write error replaces any earlier error (force) and cancels all workers; the task
		// outcome is then settled where activeSegmentCount reaches 0 in onWorkerFileIOComplete.
		logi("onWorkerIoErr", ""+worker);
		setErrorInfo(errorCode, msg,true);
		stopWorkers();
	}
	
	
	@Override
	public void onWorkerFinished(DownloadWorker worker) {
		// The slot is refilled first; for full type (3) the segment is then marked received, and
		// any surplus it returns is subtracted from the total, e.g. total 1000 with surplus 40
		// becomes 960.
		logi("onWorkerFinished", "worker:"+worker+" task state:"+state);
		removeWorker(worker, true);
		if (segmentManager.getSegmentType() == 3) {
			long surplus = worker.getSegment().markAsRecvComplete();
			if (surplus > 0) {
				segmentManager.setTotalSize(segmentManager.getTotalSize() - surplus);
			}
		}
		for (DownloadWorker w : workers) {
			logi("onWorkerFinished", "unfinished worker:" + w.getSegment());
		}
	}
	
	/**
	 * received server response
	 */
	@Override
	public void onWorkerHttpResp(DownloadWorker worker ,final int statusCode,long contentLength,long contentRangeLength,final HashMap<String,String> headers) {
		// The task's first response, while nothing has been received, sets total size, type and
		// headers; later responses only upgrade the type and fill in an unknown size.
		logi("onWorkerHttpResp", "state:"+state+" worker:"+worker+" statusCode:"+statusCode+" contentLength:"+contentLength+" contentRangeLen:"+contentRangeLength);
		final SegmentManager mSegmentManager = segmentManager;
		if(mSegmentManager.getRecvLen() == 0){
			// Content-Range length wins over Content-Length when it is present (0 or more).
			long cLen = contentRangeLength >=0 ? contentRangeLength : contentLength;
			
			mSegmentManager.setTotalSize(cLen);
			
			// A positive length starts as unknown type (0); no length means full (3).
			int segType = cLen > 0 ? 0 : 3;
			
			// Type 1 is chosen only for a 206, not chunked, whose Content-Range covers the whole
			// file and whose lengths agree, e.g. 'bytes 0-999/1000' with length 1000.
			if(segType == 0 &&  statusCode == HttpURLConnection.HTTP_PARTIAL && contentRangeLength == contentLength){
				final boolean isChunked = "chunked".equals(UrlUtils.getHeaderValue("Transfer-Encoding", headers));
				final UrlUtils.ContentRange range = UrlUtils.parseContentRange(UrlUtils.getHeaderValue("Content-Range", headers));
				if(!isChunked && range != null){
					if(range.start == 0 && range.end == range.total - 1){
						segType = 1;
					}
				}
			}
			
			mSegmentManager.setSegmentType(segType);
			
			final Segment segment = worker.getSegment();
			// Only a segment from 0 with no end set (0 or less) gets bounded, e.g. length 1000
			// gives end 999.
			if(cLen > 0 && segment.getRangeStart() == 0 && segment.getRangeEnd() <=0){
				// in range mode, if response content length is valid , then we can determined end of this segment
				final long end = cLen -1;
				logi("handleFirstResp", "range end confirmed:"+end+" for:"+segment);
				segment.setRangeEnd(end);
			}
			
			// update response headers
			final HashMap<String,String> mTaskHeaders = responseHeaders;
			mTaskHeaders.clear();
			if(headers !=null && headers.size()>0)mTaskHeaders.putAll(headers);
			
		}else{
			// A positive Content-Range length on a later response counts as partial support.
			final boolean partialSupport = contentRangeLength > 0;
			updateSegmentType(partialSupport);
			
			if(mSegmentManager.getTotalSize() <=0){
				if(contentRangeLength >0){
					mSegmentManager.setTotalSize(contentRangeLength);
					logi("checkContentLenUpdated", "update to :"+contentRangeLength+" statusCode:"+statusCode);
				}
			}
		}
		
		final Segment seg = worker.getSegment();
		if(seg.useRangeHeader() && contentLength >0){
			// align segment end with the Content-Range returned by the server
			final UrlUtils.ContentRange range = UrlUtils.parseContentRange(UrlUtils.getHeaderValue("Content-Range", headers));
			if(range != null && range.end != -1 && range.start != -1){
				Segment s = worker.getSegment();
				// The end moves back only when the shortfall matches exactly, e.g. range 0-999
				// with rangeLength 1000, Content-Length 900 and server end 899 moves the end to
				// 899.
				if(s.getRangeEnd() > range.end && s.rangeLength() - contentLength == s.getRangeEnd() - range.end){
					DownloadLog.info("onWorkerHttpResp: adjust seg end due to resp end not match: from "+s.getRangeEnd()+" to "+range.end);
					s.setRangeEnd(range.end);
				}
				
				if(retryHeaderCount == -1){
					// remember how much the returned range exceeds the content length (0 or 1 only)
					long invalidHeaderBytes = range.end - range.start + 1 - contentLength;
					// Example: 'bytes 0-1000' with Content-Length 1000 gives 1; any other
					// difference leaves -1 so the next ranged response is measured again.
					if(invalidHeaderBytes == 0 || invalidHeaderBytes == 1){
						retryHeaderCount = (int)invalidHeaderBytes;
					}
				}
				
				// With a one-byte excess, a segment ending exactly at the server's end is
				// shortened by that byte.
				if(retryHeaderCount > 0){
					if(s.getRangeEnd() == range.end){
						s.setRangeEnd(s.getRangeEnd() - retryHeaderCount);
					}
				}
			}
		}
		
		// Posted for every response; the first one while STARTED also moves the task to RECEIVING
		// and reports the start.
		callbackHandler.post(new Runnable(){

			@Override
			public void run() {
				callback.onDownloadTaskResponse(UcDownloadTask.this,true,statusCode,headers);
			}});
			
		if(state == DownloadTaskState.STARTED){
			transferToState(DownloadTaskState.RECEIVING);
			callbackHandler.post(new Runnable(){
				@Override
				public void run() {
					callback.onDownloadTaskStarted(UcDownloadTask.this);
				}});
		}
	}
	
	
	@Override
	public void onWorkerReceiveData(final DownloadWorker worker,int receivedLen,final Buffer data) {
		// On a segment's first bytes the manager may adjust segment bounds; on its first data in
		// this state it becomes RECEIVING and more workers start; then the buffer is trimmed to
		// the segment range and handed to the worker's writer.
		final Segment mSegment = worker.getSegment();
		boolean firstRecv = mSegment.getRecvLen() == 0;
		boolean firstRecvState = mSegment.getState() != Segment.State.RECEIVING;
		final SegmentManager mSegmentManager = segmentManager;
		
		if(firstRecv){
			final ArrayList<Segment> outResult = new ArrayList<Segment>(1);
			// adjustSegment may refuse this segment, and then the buffer is recycled and the
			// worker removed with its slot refilled; for segments it changed, their workers get a
			// new expected receive length.
			boolean adjust = mSegmentManager.adjustSegment(mSegment, outResult);
			if(!adjust){
				BufferPool.recycle(data);
				removeWorker(worker, true);
				return;
			}
			for(Segment seg:outResult){
				DownloadLog.info("adjust segment to: "+seg);
				DownloadWorker targetWorker = null;
				final List<DownloadWorker> workers1 = this.workers;
				if(workers1 != null && workers1.size()!=0){
					for(DownloadWorker w:workers1){
						if(w.getSegment() == seg){
							targetWorker = w;
							break;
						}
					}
				}
				if(targetWorker!= null){
					targetWorker.setExpectReceiveLength(seg.rangeLength());
				}
			}
		}
		
		if(firstRecvState){
			mSegment.setState(Segment.State.RECEIVING);
			// Once data flows, the worker's retry limit becomes info.workerRetryCount, or 10 when
			// that is negative, instead of the 3 set at creation.
			int workerRetryCount = info.workerRetryCount >= 0 ? info.workerRetryCount : 10;
			worker.setMaxRetryTimes(workerRetryCount);
			startNewWorkers();
		}
		
		// calculate need write to file length
		// if segment has range tag, then adjust need write length
		long needWriteLen = receivedLen;
		// A range end above 0 means a bounded segment; e.g. range 0-999 with 900 already received
		// and 200 new bytes gives 999-0-900+1 = 100 to write.
		if(mSegment.getRangeEnd() > 0 ){
			long existing = mSegment.getRecvLen(),expect = mSegment.rangeLength();
			if(receivedLen + existing > expect){
				// receive  length  is bigger that expectation
				long needWrite = mSegment.getRangeEnd() - mSegment.getRangeStart() - existing + 1;
				needWriteLen = needWrite;
			}
		}
		final int mNeedWriteLen = (int)needWriteLen;
		if(receivedLen != mNeedWriteLen){
			logi("onWorkerRecvData", "calcNeedWriteLen recv:"+receivedLen+" write:"+mNeedWriteLen+" mSegment:"+mSegment);
		}
		// Zero or less means the segment is already full: the worker is removed, a replacement may
		// start, and the buffer is recycled.
		if(mNeedWriteLen <=0){
			removeWorker(worker, true);
			BufferPool.recycle(data);
			return;
		}else{
			// Counters and writer get only the trimmed length, while the speed calculator is fed
			// the full receivedLen.
			mSegment.increaseRecvLen(mNeedWriteLen);
			mSegmentManager.addRecvLen(mNeedWriteLen);
		}
		
		// only the needed part of the buffer gets written
		data.length = mNeedWriteLen;
		
		((FileWriter2)worker.getWriter()).write(data);
		
		((DefaultSpeedCalculator)speedCalculator).addReceivedBytes(receivedLen);
		
		// First data after a start or retry resets the task retry count, unless the policy allows
		// no retries, and a task in RETRYING moves back to RECEIVING and posts
		// onDownloadTaskResume.
		if(firstRecvState){
			if(retryPolicy!= null && retryPolicy.getMaxRetryCount() != 0){
				retryPolicy.resetRetryCount();
			}
			if(state == DownloadTaskState.RETRYING){
				transferToState(DownloadTaskState.RECEIVING);
				callbackHandler.post(new Runnable(){

					@Override
					public void run() {
						callback.onDownloadTaskResume(UcDownloadTask.this);
					}});
			}
		}
	}
	
	@Override
	public void onWorkerRedirect(DownloadWorker currentWorker,final String url){
		// Stored in info, which createAndStartWorker passes to every new worker.
		info.redirectUrl = url; 
		callbackHandler.post(new Runnable(){

			@Override
			public void run() {
				callback.onDownloadTaskRedirect(UcDownloadTask.this,url);
			}});
	}
	
	
	public boolean pause(){
		logi("pause", null);
		// Returns false only when TO_PAUSE is refused. Otherwise any pending task retry is
		// cancelled and speed reset; with no active worker it pauses at once, else it moves to
		// TO_PAUSE and cancels workers, and onWorkerFileIOComplete finishes the pause when the
		// count reaches 0.
		if(!DownloadTaskState.canTransferToState(state, DownloadTaskState.TO_PAUSE)){
			logi("pause", "state invalid:"+state);
			return false;
		}else{
			if(retryRunnable != null){
				TaskScheduler.getInstance().remove(retryRunnable);
			}
			
			((DefaultSpeedCalculator)speedCalculator).reset();
			
			if(activeSegmentCount == 0){
				logi("pause", "no act seg, pause now");
				logi("switchToPause", null);
				transferToState(DownloadTaskState.PAUSE);
				segmentManager.setStopped(true);
				callbackHandler.post(new Runnable(){
					@Override
					public void run() {
						callback.onDownloadTaskPause(UcDownloadTask.this);
					}});
			}else{
				transferToState(DownloadTaskState.TO_PAUSE);
				logi("pause", "TO_PAUSE worker count:"+workers.size());
				stopWorkers();
			}
			return true;
		}
	}
	
	public void setCallbackHandler(Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}
	
	/**
	 * If set to true, newly started task will change segment type to
	 * partial forcedly.
	 */
	public void setForcePartialDownload(boolean forcePartialDownload) {
		this.forcePartialDownload = forcePartialDownload;
	}
	/**
	 * Also tries to start new workers right away.<br>
	 * {@link #start()} will use new count value too.
	 */
	public void setMaxConcurrenceSegmentCount(int count){
		// Lowering the count cancels no running worker; it only limits new ones.
		maxConcurrenceSegmentCount = count;
		startNewWorkers();
	}
	public void setMaxRetryCount(int maxRetryCount) {
		// Also applied to an existing policy; otherwise start() uses it when it creates the
		// default policy.
		this.maxRetryCount = maxRetryCount;
		if(retryPolicy != null){
			retryPolicy.setMaxRetryCount(maxRetryCount);
		}
	}
	public void setRetryEnable(boolean enable){
		retryEnabled = enable;
	}
	
	
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public boolean start(){
		logi("start", "");
		// A refused STARTED transition returns false with no other effect.
		if(!transferToState(DownloadTaskState.STARTED))return false;
		
		// check url
		final CreateTaskInfo mInfo = info;
		// A failed check below records an error and falls through to the FAILED transition at the
		// end; each path that passes calls startInner and returns true.
		final boolean isUrlValid = UrlUtils.isValidUrl(mInfo.url);
		if(!isUrlValid){
			setErrorInfo(803,"invalid url:"+mInfo.url,false);
		}else{
			
			if(mInfo.segmentStore == null){
				mInfo.segmentStore = new SegmentConfigStore(new File(mInfo.dir, mInfo.fileName+".cfg").getPath());
			}
			
			if(callbackHandler == null){
				// Callbacks default to the main thread when no handler was set.
				callbackHandler = new Handler(Looper.getMainLooper());
			}
			
			// A handler from info is used even when retry is disabled; retryEnabled is checked
			// again in handleTaskFinished.
			if((retryPolicy = mInfo.retryHandler) == null && retryEnabled){
				retryPolicy = new DownloadRetryHandler();
				retryPolicy.setMaxRetryCount(maxRetryCount);
			}
			
			
			if(TextUtils.isEmpty(mInfo.fileName) || TextUtils.isEmpty(mInfo.dir)){
				setErrorInfo(707,"checkFile:"+mInfo.fileName+" dir:"+mInfo.dir,false);
			}else{
				targetFile = new File(mInfo.dir, mInfo.fileName);
				// A missing file is created with its parent directories; on IOException the task
				// fails at once.
				if(!targetFile.exists()){
					try{
						targetFile.getParentFile().mkdirs();
						targetFile.createNewFile();
					}catch(IOException e){
						setErrorInfo(703,"checkFile crt new fail:"+e.getMessage()+" path:"+targetFile.getPath(),false);
						targetFile = null;
						transferToState(DownloadTaskState.FAILED);
						return false;
					}
					startInner();
					return true;
				}
				if(targetFile.isDirectory()){
					setErrorInfo(707,"checkFile targetFile isDir:"+targetFile.getPath(),false);
				}else{
					CreateTaskInfo.ExistFileOperation fileOperation = mInfo.existFileOperation;
					logi("checkFile", "mode:"+fileOperation);
					// STOP_CREATE only posts onTargetFileExist and then ends in FAILED.
					if(fileOperation == CreateTaskInfo.ExistFileOperation.STOP_CREATE){

						callbackHandler.post(new Runnable(){

							@Override
							public void run() {
								callback.onTargetFileExist(info);
							}});
					}else{
						// RECREATE deletes the file and then the segment store file before
						// starting; if either delete fails the task ends in FAILED.
						if(fileOperation ==CreateTaskInfo.ExistFileOperation.RECREATE){
							if(!targetFile.delete()){
								setErrorInfo(708,"checkFile recrt del fail:"+targetFile.getPath(),false);
							}else{
								final String path = ((SegmentConfigStore)mInfo.segmentStore).getPath();
								final File cfgFile = new File(path);
								if(cfgFile.exists()){
									if(!cfgFile.delete()){
										setErrorInfo(708, "checkFile recrt del fail:"+cfgFile.getPath(), false);
									}else{
										startInner();
										return true;
									}
								}else{
									startInner();
									return true;
								}
							}
						}else{
						// RENAME inserts '(n)' before the last dot, counting n from 1 until no
						// such file exists: 'a.apk' tries 'a(1).apk', then 'a(2).apk', and so on.
						if(fileOperation == CreateTaskInfo.ExistFileOperation.RENAME){
							final String fileName = mInfo.fileName;
							final String dir = mInfo.dir;
							
							final int firstDotIndex = fileName.lastIndexOf(".");
							final int len = fileName.length();
							String ext = "";
							int endIndex = len;
							if(firstDotIndex !=-1){
								ext = fileName.substring(firstDotIndex, len);
								endIndex = firstDotIndex;
							}
							
							String noExtName = fileName.substring(0, endIndex);
							int bracketId = 1;
							StringBuilder sb = new StringBuilder();
							while(true){
								final int MAX_LEN = 253;
								// When the base name is longer than 253 minus the extension and
								// digit lengths, it is cut to one character less than that limit
								// before '(n)' is added.
								final int remainLen = MAX_LEN - ext.length() - String.valueOf(bracketId).length();
								if(noExtName.length()> remainLen){
									noExtName = noExtName.substring(0, remainLen -1);
								}
								sb.setLength(0);
								sb.append(noExtName);
								sb.append("(");
								sb.append(bracketId);
								sb.append(")");
								sb.append(ext);
								File newFile = new File(dir, sb.toString());
								if(!newFile.exists()){
									mInfo.fileName = sb.toString();
									// A store at the default '<old name>.cfg' path moves to the
									// new name's path; a store at any other path is kept.
									if(mInfo.segmentStore instanceof SegmentConfigStore
											&& new File(dir, fileName+".cfg").getPath().equals(((SegmentConfigStore)mInfo.segmentStore).getPath())){
										mInfo.segmentStore = new SegmentConfigStore(new File(dir, mInfo.fileName+".cfg").getPath());
									}
									break;
								}else{
									bracketId++;
								}
							}
						}
							// Other modes, and RENAME once a free name is chosen, start the
							// download with the file as it now stands.
							startInner();
							return true;
						}
					}
				}
			}
		}
		
		transferToState(DownloadTaskState.FAILED);
		return false;
	}
	
	/**
	 * Transfer state machine to new state.<br>
	 * Warn: callback should be called after state transfer operation is done.
	 * @return true if state changed, false otherwise.
	 */
	public boolean transferToState(DownloadTaskState newState){
		// A refused move leaves state unchanged, and callers use the false result to skip their
		// callbacks.
		if(DownloadTaskState.canTransferToState(state, newState)){
			logi("transferToState", "from :"+state+" to:"+newState);
			state = newState;
			return true;
		}else{
			logi("transferToState", "failed from:"+state+" to:"+newState);
			return false;
		}
	}
}
