/*
 * Groups integer codes for Huks sensor states as constants in nested classes, one class per kind
 * of state, most of them with a range check. RvhState and HeaterDutyCyclePercentage also pair
 * getName with from, so that a name shown to the user maps back to its code.
 */
package evnelia.commlib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class contains all Huks sensor states.
 */
public class HuksSensorStates {

    public static class HeaterFanState {

        public static final int DISABLED = 0;
        public static final int ENABLED = 1;
        /**
         * No constant is defined for code 2 here.
         */
        public static final int ERROR = 3;
    }

    public static class FanState {

        public static final int STARTING = 2;
    }

    public static class MaintenanceModeState {

        /**
         * Active is one specific code rather than any non-zero value, so a value other than these
         * two means neither state.
         */
        public static final int ACTIVE = 0x1C5D;
        public static final int NOT_ACTIVE = 0;
    }

    public static class LedState {

        public static final int OFF = 0;
        public static final int ON = 1;
        public static final int AUTO = 2;
        public static final int IDENTIFY = 3;
        public static final int MAINTENANCE_MODE = 4;

        /**
         * Accepts the contiguous range 0 to 4, which covers every constant above and nothing else.
         */
        public static boolean isValidState(int value) {
            return value >= OFF && value <= MAINTENANCE_MODE;
        }
    }

    public static class RvhState {

        public static final int DEW_AND_FROST = 1;
        public static final int HIGH_ACCURACY = 2;
        public static final int POWER_SAVING = 3;
        public static final int INVALID = 4;
        public static final int ERROR = 5;
        /**
         * -1 lies outside isValidState's range of 1 to 5, so UNKNOWN never counts as a valid
         * state.
         */
        public static final int UNKNOWN = -1;

        public static boolean isValidState(int value) {
            return value >= DEW_AND_FROST && value <= ERROR;
        }

        /**
         * Lists only the three selectable modes, leaving out INVALID and ERROR even though they
         * are valid codes. Wrapping the fixed-size Arrays.asList view in a new ArrayList lets
         * callers add or remove items.
         */
        public static List<String> getAllValidStatesAsStringArray() {
            return new ArrayList<>(Arrays.asList(new String[]{
                getName(DEW_AND_FROST), getName(HIGH_ACCURACY),
                getName(POWER_SAVING)}));
        }

        /**
         * Any code without its own case, such as 0 or 7, gets the same name as UNKNOWN.
         */
        public static String getName(int value) {
            final String stateName;

            switch (value) {
                case DEW_AND_FROST:
                    stateName = "Dew & Frost Mitigation";
                    break;
                case HIGH_ACCURACY:
                    stateName = "High Accuracy";
                    break;
                case POWER_SAVING:
                    stateName = "Power Saving";
                    break;
                case INVALID:
                    stateName = "Invalid";
                    break;
                case ERROR:
                    stateName = "Error";
                    break;
                case UNKNOWN:
                default:
                    stateName = "Unknown";
                    break;
            }

            return stateName;
        }

        /**
         * Inverse of getName: a name must match getName's string exactly, case included, and any
         * other string gives UNKNOWN. A null name throws NullPointerException from the String
         * switch.
         */
        public static int from(String name) {
            final int state;
            switch (name) {
                case "Dew & Frost Mitigation":
                    state = DEW_AND_FROST;
                    break;
                case "High Accuracy":
                    state = HIGH_ACCURACY;
                    break;
                case "Power Saving":
                    state = POWER_SAVING;
                    break;
                case "Invalid":
                    state = RvhState.INVALID;
                    break;
                case "Error":
                    state = RvhState.ERROR;
                    break;
                default:
                    state = UNKNOWN;
                    break;
            }
            return state;
        }

        /**
         * Returns true if the given rvh state has a corresponding heater duty cycle percentage. If not true, the duty cycle percentage must not be read from the sensor.
         */
        public static boolean isHeaterDutyCycleAvailable(int value) {
            boolean available;

            // Only HIGH_ACCURACY and POWER_SAVING return false; every other code, including
            // INVALID, ERROR and UNKNOWN, returns true.
            switch (value) {
                case HIGH_ACCURACY:
                case POWER_SAVING:
                    available = false;
                    break;
                default:
                    available = true;
            }

            return available;
        }
    }

    public static class LeakDetectionState {

        public static final int SYSTEM_DISABLED = 0;
        public static final int LEAK_DETECTED = 1;
        public static final int NO_LEAK = 2;

        /**
         * The valid codes are 0, 1 and 2.
         */
        public static boolean isValidState(int value) {
            return value >= SYSTEM_DISABLED && value <= NO_LEAK;
        }
    }

    public static class HeaterDutyCyclePercentage {

        public static final int PERCENTAGE_10 = 10;
        public static final int PERCENTAGE_20 = 20;
        public static final int PERCENTAGE_30 = 30;
        public static final int PERCENTAGE_40 = 40;
        public static final int PERCENTAGE_50 = 50;
        public static final int PERCENTAGE_60 = 60;
        public static final int PERCENTAGE_70 = 70;
        public static final int PERCENTAGE_80 = 80;
        public static final int PERCENTAGE_90 = 90;
        public static final int PERCENTAGE_100 = 100;

        /**
         * Any integer from 10 to 100 passes, including values such as 15 that have no constant.
         */
        public static boolean isValidState(int value) {
            return value >= PERCENTAGE_10 && value <= PERCENTAGE_100;
        }

        /**
         * For example, 30 becomes "30%".
         */
        public static String getName(int value) {
            return value + "%";
        }

        public static int from(String name) {
            // Drops the last character, so "30%" gives 30. A string that is not digits followed by
            // one more character throws NumberFormatException, and an empty string throws from
            // substring.
            return Integer.parseInt(name.substring(0, name.length() - 1));
        }
    }
}
