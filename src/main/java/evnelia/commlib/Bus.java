package evnelia.commlib;

/**
 * General bus on a port; its name is the name of the port.
 */
public abstract class Bus {
    public final Port port;

    public Bus(Port port) {
        this.port = port;
    }

    /**
     * The name is read from the port on every call, so it always matches port.portName.
     */
    public String getName() {
        return port.portName;
    }
}
