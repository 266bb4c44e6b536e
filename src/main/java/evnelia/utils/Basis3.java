/*
 * Holds three vectors that are fixed when the object is built and handed out by the getters.
 * standardBasis is the unit x, y and z vectors.
 */
package evnelia.utils;

/**
 * Orthonormal basis of three-dimensional space.
 */
public class Basis3 {

    public static final Basis3 standardBasis = new Basis3(
            new Vector3(1.0, 0.0, 0.0),
            new Vector3(0.0, 1.0, 0.0),
            new Vector3(0.0, 0.0, 1.0));

    private final Vector3 bX;
    private final Vector3 bY;
    private final Vector3 bZ;

    /**
     * The vectors are stored as given, with no check.
     */
    public Basis3(Vector3 bXIn, Vector3 bYIn, Vector3 bZIn) {
        this.bX = bXIn;
        this.bY = bYIn;
        this.bZ = bZIn;
    }

    public Vector3 getBX() {
        return this.bX;
    }

    public Vector3 getBY() {
        return this.bY;
    }

    public Vector3 getBZ() {
        return this.bZ;
    }
}
