/*
 * A pipeline node that always reports success and passes null on as output, leaving the context
 * and the shared task untouched.
 */
package crop.jsapi;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

public class BooleanCheckNode extends IProcessNode {
        public BooleanCheckNode(String name) {
            super(name);
        }

        @Override
        protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
            callback.onResult(true,context,null);
        }
    }
