package javax.microedition.m3g;

/** Stand-in for the phone's M3G (JSR 184): draws no 3D scene. */
public class Transform {

    /** Takes the transform back to identity. */
    public void setIdentity() {
    }

    /** Takes a translation. */
    public void postTranslate(float tx, float ty, float tz) {
    }

    /** Takes a rotation. */
    public void postRotate(float angle, float ax, float ay, float az) {
    }
}
