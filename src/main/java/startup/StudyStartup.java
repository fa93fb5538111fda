package startup;

import wd2.PerfTrace;

/**
 * The study camera's part of the startup trace: marks when the camera window was created.
 */
public class StudyStartup {

    public static void onWindowCreate() {
        PerfTrace.mark("study_window_create");
    }
}
