package javax.microedition.m3g;

/** Stand-in for the phone's M3G (JSR 184): draws no 3D scene. */
public class Camera {

    /** Takes the perspective projection. */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
    }
}
