package javax.microedition.m3g;

/** Stand-in for the phone's M3G (JSR 184): draws no 3D scene. */
public class VertexBuffer {

    /** Takes the positions. */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
    }

    /** Takes the color of vertices that have none. */
    public void setDefaultColor(int argb) {
    }
}
