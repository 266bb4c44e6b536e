package evnelia.utils;

/**
 * A pair of angles, one in the x direction and one in the y direction.
 */
public class Angle2D {

    /**
     * Both angles are stored exactly as passed, with no null check.
     */
    private final Angle x;
    private final Angle y;

    public Angle2D(Angle xIn, Angle yIn) {
        this.x = xIn;
        this.y = yIn;
    }
}
