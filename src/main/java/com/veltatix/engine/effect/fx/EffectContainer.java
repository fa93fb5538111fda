/*
 * Keeps an ordered list of effects and nested containers, and creates their SDK-side effect
 * objects once an editor context is attached. The add methods build a command (built-in, package
 * or caption) with a random UUID. They pass it to EffectFactory with the SDK context and
 * attachedEditorId, then append the result to effectList. While editorContext is null, the create
 * helpers return null or hand back their input unchanged. checkCrateEffect later walks the tree to
 * create any effect whose SDK object is still missing, handing its own editorContext down to child
 * EffectContainers that lack one. Replaced effects are queued in removeEffectList, and copy works
 * by a JSON round trip.
 */
package com.veltatix.engine.effect.fx;

import android.text.TextUtils;

import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.veltatix.base.utils.AccountExitAction;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.operation.command.ContainerCommand;
import com.veltatix.engine.operation.command.VideoFxCommand;
import com.veltatix.engine.utils.AccountSwitchAction;

import effectsdk.ErrorHandler;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EffectContainer extends ContainerFx {

    /**
     * Effects queued for removal, reachable inside the package through getRemoveEffectList. Like
     * the two fields below, it is transient, so serializers that honor that modifier skip it.
     */
    private final transient ConcurrentLinkedQueue<EffectFx> removeEffectList = new ConcurrentLinkedQueue<>();
    /**
     * Supplies the SDK context for every create call. It is set through setAttachedEditor or
     * inherited from the parent in checkCrateEffect, and while it is null no SDK effect is made.
     */
    private transient ErrorHandler editorContext;
    /**
     * Built lazily by getRenderEffectResolution or updateEffectResolution. Captions receive its
     * copy() result rather than this instance.
     */
    private transient EffectVideoResolution renderResolution;

    public EffectContainer() {
        // Type tag for the serialized form; copy parses the JSON back into ContainerCommand.
        setGsonType("ContainerCommand");
    }

    public EffectFx addBuiltInEffectFx(String name, EffectRational rational) {
        // Passes null as codeDir, so the created command gets a null tag.
        return addBuiltInEffectFx(name, null, rational);
    }

    public EffectCaption addEffectCaption(String text, long in, long out, String styleName, EffectRational rational) {
        // createCaption returns null for empty text or a missing editor context, and in that case
        // nothing is added.
        EffectCaption caption = createCaption(text, in, out, styleName, rational);
        if (caption != null) {
            addToEffectList(caption);
        }
        return caption;
    }

    public EffectFx addEffectFx(EffectFx effect) {
        // Without editorContext the same object comes back and is still added without an SDK
        // effect; checkCrateEffect revisits entries whose SDK object is null.
        EffectFx effectFx = checkCreateEffect(effect);
        if (effectFx != null) {
            addToEffectList(effectFx);
        }
        return effectFx;
    }

    public EffectFx addPackageEffectFx(String name, EffectRational rational) {
        return addPackageEffectFx(name, null, rational);
    }

    @Override
    protected void addToRemoveList(EffectFx effect) {
        // Null effects and effects with no SDK object are not queued.
        if (effect != null && effect.getEffect() != null) {
            removeEffectList.add(effect);
        }
    }

    @Override
    public void bindToEffect() {
        // Direct effects bind before nested containers, which then recurse in the same way.
        for (EffectFx effectFx : effectList) {
            effectFx.bindToEffect();
        }

        for (ContainerFx containFx : containerList) {
            containFx.bindToEffect();
        }
    }

    @Override
    public void checkCrateEffect() {
        // The no-argument form creates missing effects without binding their parameters.
        checkCrateEffect(false);
    }

    protected EffectCaption checkCreateCaption(EffectCaption captionCommand) {
        // With no editor context or no caption, the caption is returned as is and no SDK caption
        // is made.
        if (editorContext == null || captionCommand == null) {
            return captionCommand;
        }
        EffectRational rational = captionCommand.getRational();
        // Overwrites the caption's rational with the resource resolution, taking num from the
        // width and den from the height. For example, 1080x1920 gives 1080/1920.
        if (rational != null) {
            NvSize resolution = getResourceResolution();
            rational.den = resolution.getHeight();
            rational.num = resolution.getWidth();
        }
        EffectVideoResolution resolution = captionCommand.getVideoResolution();
        // A caption with no resolution of its own uses a copy of the container's render
        // resolution.
        if (resolution == null) {
            resolution = getRenderEffectResolution().copy();
        }
        return EffectFactory.createCaptionEffect(editorContext.getSdkContext(), attachedEditorId, captionCommand, resolution);
    }

    protected EffectFx checkCreateEffect(EffectFx effect) {
        if (editorContext == null || effect == null) {
            return effect;
        }
        return EffectFactory.createEffectFx(editorContext.getSdkContext(), attachedEditorId, effect);
    }

    protected EffectCaption createCaption(String text, long in, long out, String styleName, EffectRational rational) {
        // Null or empty text yields null, as does a missing editor context.
        if (editorContext == null || TextUtils.isEmpty(text)) {
            return null;
        }
        NvsEffectSdkContext sdkContext = editorContext.getSdkContext();
        EffectVideoResolution resolution = getRenderEffectResolution().copy();
        CaptionCommand caption = new CaptionCommand(text, in, out, styleName, rational);
        // Each new caption command gets a fresh random UUID.
        caption.setUuid(UUID.randomUUID().toString());
        return EffectFactory.createCaptionEffect(sdkContext, attachedEditorId, caption, resolution);
    }

    protected EffectFx createEffect(String name, String codeDir, boolean built, EffectRational rational) {
        if (editorContext == null || TextUtils.isEmpty(name)) {
            return null;
        }
        NvsEffectSdkContext sdkContext = editorContext.getSdkContext();
        VideoFxCommand effect = new VideoFxCommand(name, built, rational);
        effect.setUuid(UUID.randomUUID().toString());
        // codeDir is stored as the command's tag.
        effect.setTag(codeDir);
        return EffectFactory.createEffectFx(sdkContext, attachedEditorId, effect);
    }

    ConcurrentLinkedQueue<EffectFx> getRemoveEffectList() {
        return removeEffectList;
    }

    public EffectVideoResolution getRenderEffectResolution() {
        // The first call builds it from the resource resolution with a 1:1 image rational. Later
        // calls return the same instance, even if the resource size has changed, until
        // updateEffectResolution overwrites its fields.
        if (renderResolution == null) {
            renderResolution = new EffectVideoResolution();
            renderResolution.imageRational = new EffectRational(1, 1);
            NvSize resolution = getResourceResolution();
            renderResolution.imageHeight = resolution.getHeight();
            renderResolution.imageWidth = resolution.getWidth();
        }
        return renderResolution;
    }

    public void reloadContainer(EffectContainer effectContainer) {
        // A source without editorExtras is ignored, and this container stays unchanged.
        if (effectContainer == null || effectContainer.editorExtras == null) {
            return;
        }
        // editorExtras is then shared by reference with the source container.
        editorExtras = effectContainer.editorExtras;
        operatorInfo = effectContainer.getOperatorInfo();
        spliceInfo = effectContainer.getSpliceInfo();
        reloadEffects(effectContainer);
    }

    public void reloadEffects(ContainerFx container) {
        if (container == null) {
            return;
        }
        // Reloading from itself keeps the current list and only creates and binds effects that
        // lack an SDK object.
        if (container == this) {
            checkCrateEffect(true);
            return;
        }
        // The list overload queues every current entry, including entries without an SDK object.
        // The list is then cleared before the source's effects are added one by one.
        addToRemoveList(effectList);
        effectList.clear();
        EffectFx lastEffect = null;
        for (EffectFx effectFx : container.effectList) {
            if (effectFx instanceof CaptionCommand) {
                lastEffect = addEffectCaption((EffectCaption) effectFx);
            } else {
                lastEffect = addEffectFx(effectFx);
            }
            EffectFactory.applyResolution(effectFx, getResourceResolution());
            // Only an effect that was actually added is bound.
            if (lastEffect != null) {
                lastEffect.bindToEffect();
            }
        }
    }

    void setAttachedEditor(String editorId, ErrorHandler editorContext) {
        // Must run before the add methods if their effects are to be created on the SDK side.
        this.attachedEditorId = editorId;
        this.editorContext = editorContext;
    }

    @Override
    public String toJson() {
        // Serializes through AccountExitAction; copy feeds this JSON to
        // AccountSwitchAction.fromJson.
        return AccountExitAction.toJson(this);
    }

    public void updateEffectResolution(NvSize resolution, int scaleVal) {
        // A null size leaves the render resolution untouched.
        if (resolution == null) {
            return;
        }
        if (renderResolution == null) {
            renderResolution = new EffectVideoResolution();
            renderResolution.imageRational = new EffectRational(1, 1);
        }
        // Unlike the lazy getter, this takes the size from the argument and also sets proxyScale.
        // The 1:1 rational is only set when the object is first created.
        renderResolution.imageHeight = resolution.getHeight();
        renderResolution.imageWidth = resolution.getWidth();
        renderResolution.proxyScale = scaleVal;
    }

    public EffectFx addBuiltInEffectFx(String name, String codeDir, EffectRational rational) {
        EffectFx effectFx = createEffect(name, codeDir, true, rational);
        if (effectFx != null) {
            addToEffectList(effectFx);
        }
        return effectFx;
    }

    public EffectFx addPackageEffectFx(String name, String codeDir, EffectRational rational) {
        EffectFx effectFx = createEffect(name, codeDir, false, rational);
        if (effectFx != null) {
            addToEffectList(effectFx);
        }
        return effectFx;
    }

    @Override
    public void checkCrateEffect(boolean bind) {
        // Entries whose getEffect() is already non-null are skipped, so calling this again only
        // visits effects still missing an SDK object.
        for (EffectFx effect : effectList) {
            if (effect.getEffect() == null) {
                if (effect instanceof CaptionCommand) {
                    checkCreateCaption((EffectCaption) effect);
                } else {
                    checkCreateEffect(effect);
                }
                EffectFactory.applyResolution(effect, getResourceResolution());
                if (bind) {
                    effect.bindToEffect();
                }
            }
        }
        for (ContainerFx containerFx : containerList) {
            // A child container with no context inherits this one's before it recurses, so a whole
            // tree can be created from the root's context.
            if (containerFx instanceof EffectContainer) {
                EffectContainer effectContainer = (EffectContainer) containerFx;
                if (effectContainer.editorContext == null) {
                    effectContainer.editorContext = editorContext;
                }
            }
            containerFx.checkCrateEffect(bind);
        }
    }

    @Override
    public EffectContainer copy() {
        // Copies by serializing to JSON and parsing the result into ContainerCommand.
        return AccountSwitchAction.fromJson(toJson(), ContainerCommand.class);
    }

    public EffectCaption addEffectCaption(EffectCaption caption) {
        EffectCaption effectFx = checkCreateCaption(caption);
        if (effectFx != null) {
            addToEffectList(effectFx);
        }
        return effectFx;
    }

    @Override
    protected void addToRemoveList(List<EffectFx> effectFxes) {
        // A null list is ignored. Otherwise every entry is queued, with no check for an SDK
        // object.
        if (effectFxes != null) {
            removeEffectList.addAll(effectFxes);
        }
    }
}
