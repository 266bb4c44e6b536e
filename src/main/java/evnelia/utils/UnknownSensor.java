package evnelia.utils;

import evnelia.commlib.Sensor;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives sensors without a type string a name of their own: "Unknown 1", "Unknown 2", ... A sensor
 * keeps its name until it is removed, so two unknown sensors never share a name.
 */
public class UnknownSensor {

    /**
     * The sensor at index i is named "Unknown (i + 1)"; a removed sensor leaves its slot empty so
     * the other names stay the same.
     */
    private static final List<Sensor> unknownSensors = new ArrayList<>();

    private UnknownSensor() {
    }

    /**
     * The sensor is matched by identity. A new sensor takes the first empty slot before the list
     * grows, so after "Unknown 1" is removed the next new sensor becomes "Unknown 1".
     */
    public static synchronized String getUnknownSensorName(Sensor sensor) {
        int index = indexOf(sensor);
        if (index < 0) {
            index = unknownSensors.indexOf(null);
            if (index < 0) {
                unknownSensors.add(sensor);
                index = unknownSensors.size() - 1;
            } else {
                unknownSensors.set(index, sensor);
            }
        }
        return Constants.UNKNOWN + " " + (index + 1);
    }

    public static synchronized void removeSensor(Sensor sensor) {
        int index = indexOf(sensor);
        if (index >= 0) {
            unknownSensors.set(index, null);
        }
    }

    /**
     * Uses ==, so distinct sensor objects get separate names even if equals would match them.
     */
    private static int indexOf(Sensor sensor) {
        for (int i = 0; i < unknownSensors.size(); i++) {
            if (unknownSensors.get(i) == sensor) {
                return i;
            }
        }
        return -1;
    }
}
