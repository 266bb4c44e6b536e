package evnelia.utils;

public class Vector3 {

    /**
     * This is a public, non-final static field that equals the zero vector, so zero vectors
     * compare equal to it.
     */
    public static Vector3 INVALID_VECTOR = new Vector3(0.0, 0.0, 0.0);

    private final double x;
    private final double y;
    private final double z;

    // Enumeration containing coordinate axes.
    public static enum Axis {
        AXIS_X, AXIS_Y, AXIS_Z
    }

    // Initialize vector to [0, 0, 0].
    public Vector3() {
        this(0.0, 0.0, 0.0);
    }

    public Vector3(double xIn, double yIn, double zIn) {
        this.x = xIn;
        this.y = yIn;
        this.z = zIn;
    }

    /**
     * Vector3D factory method. Generates a vector from sensor reading data.
     *
     * @param accXCompensated compensated acceleration-x measurement
     * @param accYCompensated compensated acceleration-y measurement
     * @param accZCompensated compensated acceleration-z measurement
     */
    public static Vector3 fromRawInput(long accXCompensated, long accYCompensated, long accZCompensated) {

        // Scale raw sensor measurements
        final double acc_conversion = 1.0 / 16384.0;

        return new Vector3(
                (double) accXCompensated * acc_conversion,
                (double) accYCompensated * acc_conversion,
                (double) accZCompensated * acc_conversion);

    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    @Override
    public String toString() {
        return String.format("Vector3<%f, %f, %f>", this.x, this.y, this.z);
    }

    /**
     * Invert the vector. Generates a new vector which is inverted compared to current
     * vector.
     *
     * @return inverted vector
     */
    public Vector3 invert() {
        return new Vector3(-this.x, -this.y, -this.z);
    }

    /**
     * Rotates vector around the defined coordinate axis using a rotation matrix.
     *
     * @param ax  coordinate axis to rotate around
     * @param ang rotation angle
     * @return rotated vector
     */
    public Vector3 rotate(Axis ax, Angle ang) {

        // Entries not set below remain 0.0, which the rotation matrices rely on.
        double A[][] = new double[3][3];
        // Right-handed rotation: turning (1, 0, 0) 90 degrees about Z gives (0, 1, 0), within
        // rounding.
        double cos_a = Math.cos(ang.toRadians());
        double sin_a = Math.sin(ang.toRadians());

        if (ax == Axis.AXIS_X) {
            A[0][0] = 1.0;
            A[1][1] = cos_a;
            A[1][2] = -sin_a;
            A[2][1] = sin_a;
            A[2][2] = cos_a;
        }
        else if (ax == Axis.AXIS_Y) {
            // The Y matrix puts +sin in the top row, the reverse of the X and Z layout; that is
            // the sign pattern of a right-handed rotation about Y.
            A[0][0] = cos_a;
            A[0][2] = sin_a;
            A[1][1] = 1.0;
            A[2][0] = -sin_a;
            A[2][2] = cos_a;
        }
        else if (ax == Axis.AXIS_Z) {
            A[0][0] = cos_a;
            A[0][1] = -sin_a;
            A[1][0] = sin_a;
            A[1][1] = cos_a;
            A[2][2] = 1.0;
        }
        else {
            throw new IllegalArgumentException("Illegal rotation axis provided.");
        }

        double[] newCoords = new double[3];

        // Matrix times column vector; each new coordinate is row i dotted with (x, y, z).
        for (int i = 0; i < 3; i++) {
            newCoords[i] = A[i][0] * this.x + A[i][1] * this.y + A[i][2] * this.z;
        }

        return new Vector3(newCoords[0], newCoords[1], newCoords[2]);

    }

    /**
     * Generate the point-wise sum of two vectors. The second argument can be vararg.
     *
     * @param in1 first vector to be added
     * @param in2 second vector to be added
     * @return sum vector
     **/
    public static Vector3 add(Vector3 in1, Vector3... in2) {

        // With no varargs the result equals in1; a null in1 or null addend throws
        // NullPointerException.
        double newX = in1.x;
        double newY = in1.y;
        double newZ = in1.z;

        for(Vector3 addend: in2) {
            newX += addend.x;
            newY += addend.y;
            newZ += addend.z;
        }

        return new Vector3(newX, newY, newZ);

    }

    /**
     * Multiply a vector by a scalar. Scalar value can only be the second argument.
     *
     * @param in1 vector
     * @param c   constant
     * @return point-wise scaled vector
     */
    public static Vector3 mult(Vector3 in1, double c) {
        double newX = c * in1.x;
        double newY = c * in1.y;
        double newZ = c * in1.z;

        return new Vector3(newX, newY, newZ);
    }

    /**
     * Generate the scalar product of two vectors.
     *
     * @param in1 first vector
     * @param in2 second vector
     * @return scalar product
     */
    public static double dot(Vector3 in1, Vector3 in2) {
        return in1.x * in2.x + in1.y * in2.y + in1.z * in2.z;
    }

    /**
     * Compute the norm (Euclidean length) of a vector.
     *
     * @param in1 vector
     * @return norm of the vector
     */
    public static double norm(Vector3 in1) {
        return Math.sqrt(dot(in1, in1));
    }

    /**
     * Compute the angle between two euclidean vectors. Returned value is between 0 and
     * Pi (radians).
     *
     * @param in1 first vector
     * @param in2 second vector
     * @return angle between the two vectors
     */
    public static Angle angle(Vector3 in1, Vector3 in2) {

        // scalar product of inputs
        double dp = Vector3.dot(in1, in2);

        // cosine of the enclosing angle
        double cos_angle = dp / (Vector3.norm(in1) * Vector3.norm(in2));

        return Angle.fromRadians(Math.acos(cos_angle));
    }

    /**
     * Compute the angle between vector and the z-axis of the standard basis.
     *
     * @param in1 vector
     * @return angle between in1 and the z-axis
     */
    public static Angle angleWithZAxis(Vector3 in1) {
        return Vector3.angle(Basis3.standardBasis.getBZ(), in1);
    }

    /**
     * Compute 2-dimensional angle between vector and the z-axis.
     * <p>
     * The 3d input vector is project onto XZ and YZ plane. The angle between the projected
     * vector and z-axis is computed and returned as a 2d vector with X and Y
     * direction on x and y axis.
     *
     * @param in1 vector
     * @param currentBasis basis whose axes span the projection planes
     * @return Angle2D object containing x and y angle components
     */
    public static Angle2D angleWithZAxis2D(Vector3 in1, Basis3 currentBasis) {

        // project vector onto xz-plane
        Vector3 xzComponent = new Vector3(dot(in1, currentBasis.getBX()), 0.0,
                dot(in1, currentBasis.getBZ()));

        // project vector onto yz-plane
        Vector3 yzComponent = new Vector3(0.0, dot(in1, currentBasis.getBY()),
                dot(in1, currentBasis.getBZ()));

        // Each angle is unsigned in 0..Pi, so tilts to +x and -x of the same size give the same
        // value.
        return new Angle2D(
                angle(Basis3.standardBasis.getBZ(), xzComponent),
                angle(Basis3.standardBasis.getBZ(), yzComponent));

    }

    /**
     * Compute 2-dimensional angle between vector and the z-axis, with respect to the
     * standard basis.
     * <p>
     * The 3d input vector is project onto XZ and YZ plane. The angle between the projected
     * vector and z-axis is computed and returned as a 2d vector with X and Y
     * direction on x and y axis.
     *
     * @param in1 vector
     * @return Angle2D object containing x and y angle components
     */
    public static Angle2D angleWithZAxis2D(Vector3 in1) {

        return angleWithZAxis2D(in1, Basis3.standardBasis);

    }

    /**
     * Normalize a vector, i.e. make it one-norm.
     * <p>
     * Input vector [0,0,0] is returned as [0,0,0].
     *
     * @param in1 vector
     * @return normalized vector
     */
    public static Vector3 normalize(Vector3 in1) {

        final double n = norm(in1);

        // The norm is never negative, so this only guards the zero vector.
        if (n > 0.0) {
            return new Vector3(in1.x / n, in1.y / n, in1.z / n);
        }
        else {
            return new Vector3(0.0, 0.0, 0.0);
        }

    }

    /**
     * Exact double comparison: 0.1 + 0.2 does not equal 0.3, and NaN never equals itself; hashCode
     * is not overridden to match.
     */
    @Override
    public boolean equals(Object other){

        if (other instanceof Vector3) {
            Vector3 vector = (Vector3) other;
            return (vector.x == this.x) && (vector.y == this.y) && (vector.z == this.z);
        }
        else {
            return false;
        }

    }
}
