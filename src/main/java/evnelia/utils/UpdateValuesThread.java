/*
 * Runs a background loop that calls UserInterfaceManager.updateValues roughly once per delay while
 * auto-update is on, and sleeps otherwise. setAutoUpdate switches the calls on or off without
 * ending the loop. terminate ends the loop when it next checks the flag, up to one delay later.
 */
package evnelia.utils;

import evnelia.app.UserInterfaceManager;

public class UpdateValuesThread extends Thread {

    private boolean running;
    private final int delay = 1000; // delay in ms
    private boolean autoUpdate;

    public UpdateValuesThread() {
        super();
        super.setName("UpdateValuesThread");
        this.running = true;
        this.autoUpdate = false;
    }

    public void setAutoUpdate(boolean doUpdate) {
        if (UserInterfaceManager.sensorOperationsVerbose)
            System.out.println((doUpdate ? "Starting" : "Stopping") + " auto-update sensor values.");
        this.autoUpdate = doUpdate;
    }

    public void terminate() {
        if (UserInterfaceManager.sensorOperationsVerbose)
            System.out.println("Stop auto-update of sensor values.");
        this.running = false;
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean isUpdating() {
        return this.autoUpdate;
    }

    @Override
    public void run() {
        HelperMethods.print("Start auto-update sensor values every " + this.delay + " milliseconds",
                UserInterfaceManager.sensorOperationsVerbose);
        // An interrupt only cuts the current sleep short and is logged. The loop keeps going, so
        // terminate is the only way to end it.
        while (this.running) {
            try {
                if (this.autoUpdate) {
                    try {
                        UserInterfaceManager.updateValues();
                    } catch (Exception e) {
                        // a failed update is skipped; the next cycle tries again
                    }
                }
                // The loop sleeps even while auto-update is off, so a toggle takes effect within
                // one delay instead of spinning.
                Thread.sleep(this.delay);
            } catch (InterruptedException exception) {
                HelperMethods.print("Auto-update Thread interrrupted: " + exception.getMessage(),
                        UserInterfaceManager.sensorOperationsVerbose);
            }
        }
    }
}
