package evnelia.utils;

/**
 * Parses "major.minor.patch" version strings and compares them.
 */
public class FirmwareVersion {

    public static class FirmwareParseException extends Exception {
        public FirmwareParseException(String message) {
            super(message);
        }
    }

    private int majorVersion; /* version number (indicating compatibility) */
    private int minorVersion; /* version number (indicating extra features) */
    private int patchVersion; /* version number (indicating bug fixes) */

    public FirmwareVersion(String firmwareString) throws FirmwareParseException {
        String[] firmwareSplit = firmwareString.split("\\.");

        // At least three dot-separated parts are required; any parts beyond the third are ignored,
        // and a non-numeric part throws NumberFormatException, not FirmwareParseException.
        if (firmwareSplit.length < 3) {
            throw new FirmwareParseException("Not a valid firmware version (contains less than 2 dots): "
                    + firmwareString);
        }

        majorVersion = Integer.parseInt(firmwareSplit[0]);
        minorVersion = Integer.parseInt(firmwareSplit[1]);

        // For pre-release versions, the minus sign followed by some letters is allowed
        // Exclude the trailing information for parsing
        String[] patchSplit = firmwareSplit[2].split("-");
        // A pre-release suffix is dropped, so "1.2.3-rc" parses as the same version as "1.2.3".
        patchVersion = Integer.parseInt(patchSplit[0]);
    }

    /**
     * Compare with another FirmwareVersion and return true if this FirmwareVersion is the same or
     * newer
     *
     * @param other The other firmware version to compare with
     * @return True iff this FirmwareVersion is the same or later than the other
     */
    public boolean isHigherThanOrEqualToVersion(FirmwareVersion other) {
        // Comparison is by major, then minor, then patch; for example 2.0.0 is at least 1.9.9, and
        // 1.2.3 is at least 1.2.3.
        return
            (majorVersion > other.majorVersion) ||
            (majorVersion == other.majorVersion && minorVersion > other.minorVersion) ||
            (majorVersion == other.majorVersion && minorVersion == other.minorVersion && patchVersion >= other.patchVersion);
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }
}
