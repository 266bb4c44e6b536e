package evnelia.front_back_end_communication;

import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;

import org.junit.Before;
import org.junit.Test;

/**
 * Smoke tests: they pass as long as no exception escapes, and assert nothing about the port list.
 */
public class ConnectionsTest {
    
    public ConnectionsTest() {
    }
    
    @Before
    public void setUp() {
        // Connections.updatePorts reads the UI from UserInterfaceManager, so one must be
        // registered before each test.
        UserInterface ui = new UserInterface();
        UserInterfaceManager.setUI(ui);
    }

    /**
     * Test of cleanUpConnections method, of class Connections.
     */
    @Test
    public void testCleanUpConnections() {
        Connections.cleanUpConnections();
    }

    /**
     * Test of updatePorts method, of class Connections.
     */
    @Test
    public void testUpdatePorts() {
        Connections.updatePorts();
    }

}
