/*
 * Stores an angle only in radians. The factories convert degrees on the way in, and toDegrees
 * converts back on the way out, so a value given in degrees may come back differing in its last
 * bits.
 */
package evnelia.utils;

/**
 * Immutable angle, stored in radians.
 */
public class Angle {

    private final double radians;

    /**
     * The constructor is private, so every instance comes from fromRadians or fromDegrees.
     */
    private Angle(double radians) {
        this.radians = radians;
    }

    public static Angle fromRadians(double radians) {
        return new Angle(radians);
    }

    public static Angle fromDegrees(double degrees) {
        return new Angle(Math.toRadians(degrees));
    }

    public double toRadians() {
        return this.radians;
    }

    public double toDegrees() {
        return Math.toDegrees(this.radians);
    }

    /**
     * The angle in degrees, without a unit.
     */
    @Override
    public String toString() {
        return Double.toString(toDegrees());
    }
}
