/*
 * Abstract presenter that connects an editor view to an undo/redo recorder object obtained from
 * b_2.a and reports editing actions to analytics. The listener passed to b_2.a receives edit
 * results: it first copies splice frame settings onto the engine's current record, then hands the
 * result to onEditResult. It also forwards undo/redo availability to the view proxy. The undo,
 * redo, lock, apply and click methods cast callback to b_2.c_2 and call into it, so the object
 * b_2.a returns must implement that type.
 */
package app.mvp2;

import android.os.SystemClock;
import android.text.TextUtils;

import app.caption.Analytics;

import cache.CacheManager;

import com.veltatix.editor.common.utils.b_2;
import com.veltatix.editor.h_2;
import com.veltatix.engine.bean.SplicePhotoFrameRecord;
import com.veltatix.engine.core.EffectEditorManager;

import effect.EditorEffect;

import java.util.HashMap;

/**
 * 编辑器Presenter：封装撤销/重做记录及相关埋点
 */
public abstract class EditorPresenter<V extends EditView> extends BasePresenter2<V> implements b_2.b_3 {

    /**
     * 关于撤销和重做的调用
     */
    b_2.b_3 callback;

    private String editorType;

    public EditorPresenter() {
        super();
        // Created in the constructor, before attachView, so the listener reads the view only when
        // called; getView is null until attachView runs.
        callback = b_2.a(new b_2.d_2() {
            @Override
            public void a(Object result) {
                    // 把拼图边框的内边距、外边距和圆角同步到当前记录上，没有边框时重置
                    com.veltatix.engine.core.b_2 containerEditor = EffectEditorManager.m().q();
                    // Frame syncing happens only when the container editor is a d_2; otherwise the
                    // result is passed on unchanged.
                    if (containerEditor instanceof com.veltatix.engine.core.d_2){
                        com.veltatix.engine.core.d_2 editorEngine = (com.veltatix.engine.core.d_2) containerEditor;
                        SplicePhotoFrameRecord frameRecord = editorEngine.l0().getSplicePhotoFrameRecord();
                        if (frameRecord != null){
                            SplicePhotoFrameRecord record = editorEngine.m0();
                            // When m0 returns no record, the one from i0 is used instead, so the
                            // padding, margin and corner radius are still copied.
                            if (record == null){
                                record = editorEngine.i0();
                            }
                            record.setPadding(frameRecord.getPadding());
                            record.setMargin(frameRecord.getMargin());
                            record.setCornerRadius(frameRecord.getCornerRadius());
                        }else {
                            editorEngine.g0();
                        }
                    }
                onEditResult(result);
            }

            @Override
            public void b(boolean canUndo, boolean canRedo) {
                getView().setUndoRedoState(canUndo,canRedo);
            }
        });
    }

    public abstract void onEditResult(Object result);

    public void undo() {
        ((b_2.c_2) callback).a();

    }

    public void redo() {
        ((b_2.c_2) callback).b();
    }

    /**
     * 按编辑状态更新当前effect的缓存
     *
     * @param editing 是否处于编辑状态
     */
    public void updateCache(boolean editing) {
        b_2.c_2 recorderWarp = (b_2.c_2) callback;

        EditorEffect current = EffectEditorManager.m().n();
        if (current != null) {
            if (editing) {
                // Removal is guarded by the effect id, but the key removed is the engine cache key
                // when one exists, falling back to the id.
                if (CacheManager.getInstance().contains(current.getId())) {
                    final long startTimeBeforeRemove = SystemClock.uptimeMillis();

                    String cacheKey;
                    String engineCacheKey = current.getCacheKey();
                    if (TextUtils.isEmpty(engineCacheKey)) {
                        // engine的key不存在时使用tid
                        cacheKey = current.getId();
                    } else {
                        // 使用engine的key
                        cacheKey = engineCacheKey;
                    }
                    CacheManager.getInstance().remove(cacheKey,null);

                    final long endTimeAfterRemove = SystemClock.uptimeMillis();
                }
            } else {
                // Leaving edit mode backs up the cache entry under the effect id.
                CacheManager.getInstance().backup(current.getId());
            }
        }

    }

    public boolean isEditing() {
        return ((b_2.c_2) callback).c();
    }

    public void onUndoClick() {
        com.veltatix.engine.core.b_2 currentEditor = EffectEditorManager.m().n();
        if (currentEditor != null) {
            // The current editor gets d0(null) before the recorder step, and the analytics event
            // is sent only if isEditing is false after it.
            currentEditor.d0(null);
        }
        ((b_2.c_2) callback).d();
        if (!isEditing()){
            HashMap<String, String> parsms = new HashMap<>();
            parsms.put("editor_type",editorType);
            parsms.put("button_type","forward_withdraw");
            // Undo and redo both report button_type forward_withdraw under the same event id;
            // editor_type is null unless setEditorType was called.
            h_2.q().m(Analytics.getPageName(), Analytics.buildEventId(".withdraw.click"), "withdraw_click", parsms);
        }
    }

    public void onContrastClick() {
        EffectEditorManager.m().D(isEditing());
        if (!isEditing()){
            HashMap<String, String> parsms = new HashMap<>();
            parsms.put("editor_type",editorType);
            // Contrast uses the same event id and event name as undo and redo, told apart only by
            // button_type.
            parsms.put("button_type","contrast");
            h_2.q().m(Analytics.getPageName(), Analytics.buildEventId(".withdraw.click"), "withdraw_click", parsms);
        }
    }

    public void onRedoClick() {
        com.veltatix.engine.core.b_2 currentEditor = EffectEditorManager.m().n();
        if (currentEditor != null) {
            currentEditor.d0(null);
        }
        ((b_2.c_2) callback).g();
        if (!isEditing()){
            HashMap<String, String> parsms = new HashMap<>();
            parsms.put("editor_type",editorType);
            parsms.put("button_type","forward_withdraw");
            h_2.q().m(Analytics.getPageName(), Analytics.buildEventId(".withdraw.click"), "withdraw_click", parsms);
        }
    }

    public void notifyEditorChanged() {
        EffectEditorManager.m().d(isEditing());
    }

    /**
     * 设置埋点中上报的editor_type
     * @param editorType
     */
    public void setEditorType(String editorType) {
        this.editorType = editorType;
    }

    public void setLocked(boolean locked) {
        ((b_2.c_2) callback).f(locked);
    }

    public void applyChange(Object record) {
        ((b_2.c_2) callback).e(record);
    }
}
