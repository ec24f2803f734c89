/*
 * A 2-D vector (a PointF); getAngle gives the signed angle in degrees that turns the first vector
 * onto the second, e.g. from (1, 0) to (0, 1) it is 90.
 */
package ja.burhanrashid52.photoeditor;

import android.graphics.PointF;

class Vector2D extends PointF {

    Vector2D() {
        super();
    }

    static float getAngle(Vector2D vector1, Vector2D vector2) {
        double a1 = Math.atan2(vector1.y, vector1.x);
        double a2 = Math.atan2(vector2.y, vector2.x);
        return (float) Math.toDegrees(a2 - a1);
    }
}
