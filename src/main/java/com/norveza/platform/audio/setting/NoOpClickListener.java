/*
 * Gives a view an empty click handler, so taps on it are taken and do nothing.
 */
package com.norveza.platform.audio.setting;

import android.view.View;

// 拦截面板内容区域的点击，避免触发外层的关闭弹窗
class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {

    }

    public NoOpClickListener() {
    }
}
