package javax.microedition.m3g;

/** Stand-in for the phone's M3G (JSR 184): draws no 3D scene. */
public abstract class IndexBuffer {}
