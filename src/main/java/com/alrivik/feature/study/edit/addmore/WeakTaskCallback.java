/*
 * Forwards each edit-task callback to a task that is held only weakly, so holding this wrapper
 * does not keep the task alive.
 */
package com.alrivik.feature.study.edit.addmore;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.main.EditTaskCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import app.scan.model.PaperPageNode;

public class WeakTaskCallback implements EditTaskCallback {

	protected final WeakReference<EditTaskCallback> taskRef;

	public WeakTaskCallback(@Nullable EditTaskCallback task) {
		// A null task is allowed; every forward then does nothing.
		taskRef = new WeakReference<>(task);
	}

	@Override
	public void onResultsReady2(List<PaperPageNode> data, String sourceTag) {
		// The task is read once into a local, so it cannot be cleared between the null check and
		// the call.
		EditTaskCallback task = taskRef.get();
		if (task != null) {
			task.onResultsReady2(data, sourceTag);
		}
	}

	@Override
	public void onItemAdded(PaperPageNode node) {
		EditTaskCallback task = taskRef.get();
		if (task != null) {
			task.onItemAdded(node);
		}
	}

	@Override
	public void onItemsUpdated(List<PaperPageNode> nodes) {
		EditTaskCallback task = taskRef.get();
		if (task != null) {
			task.onItemsUpdated(nodes);
		}
	}

	@Override
	public void finish() {
		EditTaskCallback task = taskRef.get();
		if (task != null) {
			task.finish();
		}
	}

}
