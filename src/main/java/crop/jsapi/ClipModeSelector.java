/*
 * A node factory that picks, at the moment the chain asks for a node, between an
 * AppBarOffsetListener node given the fallback request and a skip node labelled "not_user_clip".
 * The choice depends only on the clipEnabled flag fixed at construction.
 */
package crop.jsapi;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NodeFactory;

import app.scan.upload.AppBarOffsetListener;

public final class ClipModeSelector implements NodeFactory {
        public final boolean clipEnabled;
        public final DetectRequestBuilder fallbackConfig;

        public ClipModeSelector(boolean clipEnabled, DetectRequestBuilder fallbackConfig) {
            this.clipEnabled = clipEnabled;
            this.fallbackConfig = fallbackConfig;
        }

        @Override
        public final IProcessNode create(Object input, IProcessNode.NodeContext context) {
            return clipEnabled ? new AppBarOffsetListener<>().setRequest(fallbackConfig)
                    : new BackClickListener.SkipClipNode("not_user_clip");
        }
    }
