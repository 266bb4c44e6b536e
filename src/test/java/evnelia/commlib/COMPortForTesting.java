package evnelia.commlib;

import evnelia.commlib.exceptions.PortException;

/**
 * A class used to get the first available COM port for testing purposes.
 *
 */
public class COMPortForTesting {

    private static COMPortForTesting instance = null;
    private String portNameForTesting;

    public class NoPortAvailableException extends Exception {
        public NoPortAvailableException(String message) { super(message); }
    }

    private boolean noPortsAvailable = false;

    /**
     * Lazy singleton without synchronization, intended for single-threaded test setup.
     */
    public static COMPortForTesting getInstance() {
        if(instance == null) {
            instance = new COMPortForTesting();
        }
        return instance;
    }


    /**
     * Search for available ports and returns the name of the first one found.
     * NOTE: This caches the port name, so do not use port names of ports opened and closed inbetween
     * calls to this.
     * @return The name of the first available port
     * @throws NoPortAvailableException If no COM ports are available
     */
    public String getAvailablePortName() throws NoPortAvailableException {
        if(portNameForTesting != null) {
            return portNameForTesting;
        }
        if(!noPortsAvailable){
            for(String portName : COMPort.listAvailablePorts()) {
                try {
                    COMPort port = new COMPort("HSM", portName, TestValues.DEFAULT_SERIAL_SETTINGS);
                    port.open();
                    port.close();
                    portNameForTesting = portName;
                    return portNameForTesting;
                } catch (PortException e) {
                    // Keep going
                }
            }
            noPortsAvailable = true;
        }

        throw new NoPortAvailableException("A suitable COM port is required for testing and could not be found");
    }

}
