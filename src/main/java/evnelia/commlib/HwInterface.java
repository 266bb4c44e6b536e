package evnelia.commlib;

import java.util.List;

/**
 * Base class definition for any interface to your instrument(s).
 */
public abstract class HwInterface {

    public abstract String getBusName();

    /**
     * The serial settings this interface can use.
     */
    public abstract List<SerialSettings> getSupportedSerialSettings();

    public abstract void clearCache();
}
