package evnelia.commlib;

/**
 * Static class definition of cachelevel for caching the registers value. 
 * It will be used as the caching level value for Caching annotation in Sensor.
 */
public class CacheLevel {

    /**
     * Cache Level value for force-read type. 
     * This is the constant variable for force-read. 
     */
    public static final int FORCE_READ = 0;

    /**
     * Cache Level value for static type 
     */
    public static final int STATIC = 1;

    /**
     * Default cache level value
     * <p>Represents static value constant {@link #STATIC}</p>
     */
    public static final int DEFAULT = STATIC;

    /**
     * Returns the cache level name based on integer value.
     *
     * @param cacheLevel the cache level value
     * @return cache level name.
     */
    public static String getCachelevelName(int cacheLevel) {
        // Any value other than the two defined levels maps to "Unknown" instead of throwing.
        String s;
        switch (cacheLevel) {
            case FORCE_READ:
                s = "Force-read";
                break;
            case STATIC:
                s = "Static";
                break;
            default:
                s = "Unknown";
        }
        return s;
    }

    /**
     * Return the cache level for ADC sensor based on the value id. Live measurement and status values
     * are always read from the sensor (0). Otherwise 1 is returned.
     * @param valueId
     * @return 
     */    
    public static int getCacheLevelADCSensors(SensorValue valueId) {
        // Values listed here change during operation and must be read from the sensor each time;
        // every other value, including new enum entries, defaults to cached.
        switch (valueId){
            
            case sensitivity:
            case irradiance:
            case temperature:
            case temperature_polynome_coefficients:
            case internal_humidity:
            case internal_humidity_temperature:
            case pressure:
            case heater_status:
            case heater_current:
            case acceleration_vector:
            case tilt_wrt_z_axis:
            case fan_status:
            case fan_current:
            case fan_speed:
            case rotation:
                return CacheLevel.FORCE_READ;
                
            default:
                return CacheLevel.STATIC;
        }
    }
}
