/*
 * Smoke test that builds an UpdateRegisterPanel for a virtual sensor connected by passing 1, using
 * that sensor's "device_address" register definition and a register entry with "---" as its value.
 * It passes when the constructor throws nothing.
 */
package evnelia.app;

import evnelia.app.models.RegisterEntry;
import evnelia.commlib.ModbusHwInterface;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.Connections;

import org.junit.After;
import org.junit.Test;

public class UpdateRegisterPanelTest {

    VirtualSensor virtualSensor;

    @After
    public void tearDown() {
        // Cleanup runs only when a sensor was connected: it disconnects the sensor and calls
        // Connections.cleanUpConnections before the next test.
        if (virtualSensor != null) {
            VirtualConnectionManager.getInstance().disconnectVirtualbusSensor(virtualSensor);
            Connections.cleanUpConnections();
        }
    }

    @Test
    public void testConstructor() throws CommunicationException {
        virtualSensor = VirtualConnectionManager.getInstance().connectVirtualbusSensor(1);
        ModbusHwInterface modbusHwInterface = (ModbusHwInterface) virtualSensor.hwInterface;
        ModbusHwInterface.RegisterDefinition regDef
                = modbusHwInterface.getRegisterDefinitionMap().get("device_address");

        RegisterEntry regEntry = new RegisterEntry(regDef, "---");
        new UpdateRegisterPanel(regEntry, virtualSensor, regDef);
    }
}
