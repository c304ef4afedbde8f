package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/** Stand-in for the phone's M3G (JSR 184): draws no 3D scene. */
public class Graphics3D {

    /** The one instance */
    private static final Graphics3D instance = new Graphics3D();
    /** The bound target */
    private Graphics target;

    /** Returns the one instance. */
    public static Graphics3D getInstance() {
        return instance;
    }

    /** Binds a Graphics as the target. */
    public void bindTarget(Object target) {
        this.target = (Graphics)target;
    }

    /** Fills the target's clip black. */
    public void clear(Background background) {
        target.setColor(0);
        target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
    }

    /** Takes the camera. */
    public void setCamera(Camera camera, Transform transform) {
    }

    /** Draws nothing. */
    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {
    }

    /** Lets the target go. */
    public void releaseTarget() {
        target = null;
    }
}
