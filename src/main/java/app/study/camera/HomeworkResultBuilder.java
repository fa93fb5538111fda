/*
 * A builder for a camera result state that carries a HomeworkResultInfo and a title on top of the
 * inherited CameraResultState fields. Each setter stores its value and returns this, so it can be
 * chained with inherited calls such as setSubTab and putParam. Each getter returns the stored
 * value. Every member first checks the hot-patch hook and returns the dispatched value instead
 * when the hook accepts that member's id.
 */
package app.study.camera;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.homework.HomeworkResultInfo;
import com.alrivik.feature.study.result.CameraResultState;

public class HomeworkResultBuilder
 extends CameraResultState<HomeworkResultBuilder>
{
	// hot-patch dispatch hook, looked up by name
	private static transient ISurgeon $surgeonFlag;
	/**
	 * Stays null until setResultInfo is called; getResultInfo returns it unchanged.
	 */
	private HomeworkResultInfo resultInfo;
	private String title;

	public HomeworkResultInfo getResultInfo()
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "2")) {
			return (HomeworkResultInfo) surgeon.surgeon$dispatch("2", new Object[] { this });
		}
		return resultInfo;
	}

	public String getTitle()
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "4")) {
			return (String) surgeon.surgeon$dispatch("4", new Object[] { this });
		}
		return title;
	}

	/**
	 * Returning this lets PaperCorrectTabManager call setResultInfo first and then continue the
	 * chain with inherited CameraResultState calls.
	 */
	public HomeworkResultBuilder setResultInfo(HomeworkResultInfo paramHomeworkResultInfo)
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1")) {
			return (HomeworkResultBuilder) surgeon.surgeon$dispatch("1", new Object[] { this, paramHomeworkResultInfo });
		}
		resultInfo = paramHomeworkResultInfo;
		return this;
	}

	public HomeworkResultBuilder setTitle(String paramString)
	{
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "3")) {
			return (HomeworkResultBuilder) surgeon.surgeon$dispatch("3", new Object[] { this, paramString });
		}
		title = paramString;
		return this;
	}
}
