/*
 * Renders a sign-in task as a one-line log label, e.g.
 * app_upload_file(tid=7,state=…,completed=false).
 */
package app.cloud.signin

import com.alrivik.feature.clouddrive.signin.CloudSignInActivityTask
import functional.Callback2

class CloudSignInTaskFormatter : Callback2<CloudSignInActivityTask, String> {
    override fun invoke(t: CloudSignInActivityTask): String {
        return "${t.rawScene}(tid=${t.taskId},state=${t.state},completed=${t.isCompleted})"
    }
}
