package evnelia.commlib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;

/**
 * Starts the sensor stand-in (stubs/sensor_standin.py) on a pseudo-terminal linked under a
 * temporary folder, for the tests of the serial jobs, and stops it again. The stand-in answers at
 * address 1 (SR300-D1), 2 (SR30-D1), 3 (SR20-D2) and 4 (SRD100-D1), at 19200 8E1.
 */
public class SensorStandInForTesting {

    private final Process process;
    /** Full path of the port; COMPort accepts it as a port name. */
    public final String portName;

    public SensorStandInForTesting() throws IOException {
        // Each instance gets a new temporary folder, so two runs never link the same path.
        portName = Files.createTempDirectory("standin").resolve("ttyEVN0").toString();
        process = new ProcessBuilder("python3", "stubs/sensor_standin.py", "--link", portName)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The stand-in prints one line once the link exists.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("ready")) {
            process.destroy();
            throw new IOException("The sensor stand-in did not start");
        }
    }

    public void stop() throws InterruptedException {
        process.destroy();
        // Waits, so the process has ended by the time stop returns.
        process.waitFor();
    }
}
