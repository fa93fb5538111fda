/*
 * Holds scale, offset, rotation and angle values sampled at one time, then applyTo uses them to
 * move a 2-D point stored in `value`. Values come either from AccountExitAction.getValue or from a
 * BackClickListener's curve and angle. Each setter skips a null source, so a field keeps its
 * earlier value until reset; reset does not clear `angle`.
 */
package anim;

public class TransformState {
    float scaleX;
    float scaleY;
    float offsetX;
    float offsetY;
    float rotation;
    float angle;

    /**
     * `value[0]` and `value[1]` are read and then replaced; x and y are positions in 0..1 within a
     * width by height area.
     */
    public void applyTo(float x, float y, int width, int height, float[] value) {
        float oldx = value[0];
        float oldy = value[1];
        // Centres the coordinates to -1..1, so 0.5 maps to 0 and 1 maps to 1.
        x = (x - 0.5f) * 2.0f;
        y = (y - 0.5f) * 2.0f;
        float x_off = oldx + offsetX + scaleX * x;
        float y_off = oldy + offsetY + scaleY * y;
        float rot = (float) Math.toRadians(angle);
        float rot2 = (float) Math.toRadians(rotation);
        // (width·x, height·y) is rotated by `angle`; with angle 0, x = 1 and y = 0.5, ox = 0 and
        // oy = width.
        double xx = -width * x * Math.sin(rot);
        double yy = height * y;
        float ox = (float) (xx - Math.cos(rot) * yy);
        float oy = (float) (width * x * Math.cos(rot) - yy * Math.sin(rot));
        // `rotation` in radians scales that rotated vector, so in the example above y grows by
        // width × rot2.
        x_off += ox * rot2;
        y_off += oy * rot2;
        value[0] = x_off;
        value[1] = y_off;
    }
    public void reset() {
        scaleX = scaleY = offsetX = offsetY = rotation = 0;
    }

    public void setRotation(AccountExitAction oscillator, float time) {
        if (oscillator == null) {
            return;
        }
        rotation = oscillator.getValue(time);
    }

    public void setRotationTrack(BackClickListener splineTrack, float time) {
        if (splineTrack == null) {
            return;
        }
        // Rotation comes from dimension 0 of the track curve, and the angle comes from the same
        // track.
        rotation = (float) splineTrack.curve.getPos(time, 0);
        angle = splineTrack.getAngle(time);
    }

    public void setScale(AccountExitAction osx, AccountExitAction osy, float time) {
        if (osx != null) {
            scaleX = osx.getValue(time);
        }
        if (osy != null) {
            scaleY = osy.getValue(time);
        }
    }

    public void setScaleTrack(BackClickListener tx, BackClickListener ty, float time) {
        if (tx != null) {
            scaleX = (float) tx.curve.getPos(time, 0);
        }
        if (ty != null) {
            scaleY = (float) ty.curve.getPos(time, 0);
        }
    }

    public void setOffset(AccountExitAction osx, AccountExitAction osy, float time) {
        if (osx != null) {
            offsetX = osx.getValue(time);
        }
        if (osy != null) {
            offsetY = osy.getValue(time);
        }
    }

    public void setOffsetTrack(BackClickListener tx, BackClickListener ty, float time) {
        if (tx != null) {
            offsetX = (float) tx.curve.getPos(time, 0);
        }
        if (ty != null) {
            offsetY = (float) ty.curve.getPos(time, 0);
        }
    }
}
