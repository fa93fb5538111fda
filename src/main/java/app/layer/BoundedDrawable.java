/*
 * A drawable item that renders through a RenderContext and TransformVisitor and reports its
 * bounds.
 */
package app.layer;

import android.graphics.RectF;

import app.render.RenderContext;
import app.visitor.TransformVisitor;

public abstract interface BoundedDrawable {
    public void draw(RenderContext rc, TransformVisitor tv);
    public RectF getBounds();
}
