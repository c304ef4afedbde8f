package javax.microedition.m3g;

/** Stand-in for the phone's M3G (JSR 184): draws no 3D scene. */
public class VertexArray {

    /** Takes the array's size. */
    public VertexArray(int numVertices, int numComponents, int componentSize) {
    }

    /** Takes vertex values. */
    public void set(int firstVertex, int numVertices, byte[] values) {
    }
}
