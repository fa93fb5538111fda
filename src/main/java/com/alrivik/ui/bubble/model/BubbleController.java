package com.alrivik.ui.bubble.model;

import android.os.Message;

import com.alrivik.perception.base.data.CustomExtra;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import homebubble.BubbleModel;
import homebubble.HomeBubbleManager;

/**
 * The entry for bubbles on the home page. MSG_SHOW_BUBBLE_DIALOG carries a {@link Builder} with
 * the bubble to show and the pages it may show on; MSG_INIT_BUBBLE_CMS sets up the bubbles that
 * the CMS configures. Both are handed to HomeBubbleManager, which queues, shows and removes them.
 */
public class BubbleController extends BaseController {

    /** What MSG_SHOW_BUBBLE_DIALOG asks for: a bubble and the pages it may appear on. */
    public static class Builder {
        private CustomExtra.ShowScene mShowScene;
        private BubbleModel mBubbleModel;

        public Builder setShowScene(CustomExtra.ShowScene showScene) {
            mShowScene = showScene;
            return this;
        }

        public Builder setBubbleModel(BubbleModel bubbleModel) {
            mBubbleModel = bubbleModel;
            return this;
        }

        /** The pages the bubble may show on; none set means any page. */
        public CustomExtra.ShowScene getShowScene() {
            return mShowScene != null ? mShowScene : new CustomExtra.ShowScene();
        }

        public BubbleModel getBubbleModel() {
            return mBubbleModel;
        }
    }

    private boolean mCmsInitialized;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_SHOW_BUBBLE_DIALOG) {
            if (msg != null && msg.obj instanceof Builder) {
                Builder builder = (Builder) msg.obj;
                if (builder.getBubbleModel() != null) {
                    HomeBubbleManager.getInstance().showBubble(builder.getBubbleModel(), builder.getShowScene());
                }
            }
        } else if (what == MessageDef.MSG_INIT_BUBBLE_CMS) {
            if (!mCmsInitialized) {
                mCmsInitialized = true;
                HomeBubbleManager.getInstance().initCms();
            }
        }
    }
}
