/*
 * Serves sensor values from three sources: in-memory offline values, read definitions and write
 * definitions, each kept in a map keyed by SensorValue. On a read, offline values are checked
 * first, then the register cache when cacheLevel is 1, and otherwise every "type/id" parameter is
 * read through the hardware interface and merged by the definition's converter. A write runs the
 * matching converter the other way, splitting one value into per-parameter values that are written
 * in order. Subclasses fill the maps with the add methods, and the register and coil paths cast
 * hwInterface to ModbusHwInterface.
 */
package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.CommunicationException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Concrete sensors supply their values by registering offline, read and write definitions. Every
 * lookup below gives offline definitions priority over hardware definitions.
 */
public abstract class ModbusSensor extends Sensor {
    
    /**
     * Receives the raw parameter values in the same order as the definition's parameterIds and
     * returns the combined value.
     */
    public interface ValueReadConverter {
        public Object get(Object[] paramVals);
    }
    
    /**
     * Must return an array with at least one entry per parameterId, because setValue writes
     * paramVals[i] to the i-th parameterId.
     */
    public interface ValueWriteConverter {
        public Object[] get(Object writeValue);
    }
    
    /**
     * Each parameterId has the form "type/id", where type is "reg" or "coil". For example,
     * "reg/sensitivity" becomes a register read of "sensitivity".
     */
    public class ValueReadDefinition {
        public SensorValue value;
        public String name, units;
        public String[] parameterIds;
        public ValueReadConverter converter;
        
        public ValueReadDefinition(SensorValue value, String name, String units, String[] parameterIds, ValueReadConverter converter) {
            this.value = value;
            this.name = name;
            this.units = units;
            this.parameterIds = parameterIds;
            this.converter = converter;
        }
        
        public ValueReadDefinition(SensorValue value, String name, String units, String singleParameterId, ValueReadConverter converter) {
            this.value = value;
            this.name = name;
            this.units = units;
            this.parameterIds = new String[] {singleParameterId};
            this.converter = converter;
        }
        
        public ValueReadDefinition(SensorValue value, String name, String units, String singleParameterId) {
            this.value = value;
            this.name = name;
            this.units = units;
            this.parameterIds = new String[] {singleParameterId};
            // The default converter passes the single parameter's raw value through unchanged.
            this.converter = (paramVals) -> paramVals[0];
        }
    }
    
    public class ValueWriteDefinition {
        public SensorValue value;
        public String name, units;
        public String[] parameterIds;
        public ValueWriteConverter converter;
        
        public ValueWriteDefinition(SensorValue value, String name, String units, String[] parameterIds, ValueWriteConverter converter) {
            this.value = value;
            this.name = name;
            this.units = units;
            this.parameterIds = parameterIds;
            this.converter = converter;
        }
        
        public ValueWriteDefinition(SensorValue value, String name, String units, String singleParameterId, ValueWriteConverter converter) {
            this.value = value;
            this.name = name;
            this.units = units;
            this.parameterIds = new String[] {singleParameterId};
            this.converter = converter;
        }
        
        public ValueWriteDefinition(SensorValue value, String name, String units, String singleParameterId) {
            this.value = value;
            this.name = name;
            this.units = units;
            this.parameterIds = new String[] {singleParameterId};
            // The default converter wraps the value in a one-element array for the single
            // parameter.
            this.converter = (writeValue) -> new Object[] {writeValue};
        }
    }
    
    /**
     * Holds a value in memory only. Reads return it and setValue overwrites it without any bus
     * traffic.
     */
    public class OfflineValueDef {
        public SensorValue sensorValue;
        public String name, units;
        public Object value;
        
        public OfflineValueDef(SensorValue sensorValue, String name, String units, Object value) {
            this.sensorValue = sensorValue;
            this.name = name;
            this.value = value;
            this.units = units;
        }
        
        /**
         * A new Value is built from the current fields on each call, so a later setValue shows up
         * in the next read.
         */
        public Value toValue() {
            return new Value(this.sensorValue, this.name, this.value, this.units);
        }
    }
    
    /**
     * LinkedHashMap keeps the order in which definitions were added, and the available-value lists
     * follow that order.
     */
    protected Map<SensorValue, OfflineValueDef> offlineValueMap = new LinkedHashMap<>();
    protected Map<SensorValue, ValueReadDefinition> valueReadMap = new LinkedHashMap<>();
    protected Map<SensorValue, ValueWriteDefinition> valueWriteMap = new LinkedHashMap<>();

    public ModbusSensor(String type, HwInterface hwInterface) {
        super(type, hwInterface);
    }
    
    @Override
    public List<SensorValue> availableReadValues() {
        // Combine the two lists, do not change the sources
        List<SensorValue> vals = new ArrayList<>();
        // Offline keys come first. A key defined both offline and for reading appears twice,
        // because the list does not remove duplicates.
        vals.addAll(offlineValueMap.keySet());
        vals.addAll(valueReadMap.keySet());
        return vals;
    }
    
    @Override
    public List<SensorValue> availableWriteValues() {
        // Combine the two lists, do not change the sources
        List<SensorValue> vals = new ArrayList<>();
        vals.addAll(offlineValueMap.keySet());
        vals.addAll(valueWriteMap.keySet());
        return vals;
    }
    
    @Override
    public boolean hasReadValue(SensorValue value) {
        return offlineValueMap.containsKey(value) || valueReadMap.containsKey(value);
    }
    
    @Override
    public boolean hasWriteValue(SensorValue value) {
        return offlineValueMap.containsKey(value) || valueWriteMap.containsKey(value);
    }
    
    @Override
    public Value getValue(SensorValue sensorValue, int cacheLevel) throws CommunicationException {
        // Handle offline values first
        if (offlineValueMap.containsKey(sensorValue)) {
            return offlineValueMap.get(sensorValue).toValue();
        }
        // The register cache is consulted only at cacheLevel 1. Any other level goes straight to
        // readFromSensor.
        if (cacheLevel == 1) {
            ModbusHwInterface modbusHwInterface = (ModbusHwInterface)hwInterface;
            try {
                // The SensorValue's enum name is used as the register name, so the cache applies
                // only where the two match.
                ModbusHwInterface.RegisterDefinition rd = modbusHwInterface.getRegisterDefinition(sensorValue.name());
                // The cached entry is used only when the register's own cacheLevel is at most the
                // requested level and the cache holds that name.
                if((cacheLevel > 0) && (cacheLevel >= rd.cacheLevel) && modbusHwInterface.registerCache.containsKey(sensorValue.name())) {
                    ValueReadDefinition vd = valueReadMap.get(sensorValue);
                    Object cached = modbusHwInterface.registerCache.get(sensorValue.name());
                    if(cached != null) {
                        // The converter gets the cached register value as its only parameter. If
                        // there is no read definition, vd is null and the resulting exception
                        // lands in the catch below, which leads to a full read.
                        Object value = vd.converter.get(new Object[] {cached});
                        return new Value(sensorValue, vd.name, value, vd.units);
                    }
                }
            } 
            catch(Exception e) {
            }
        }
        // Proceed with reading for the sensor
        return this.readFromSensor(sensorValue, cacheLevel);
    }
    
    /**
     * Reads each parameter in parameterIds order and passes the results to the converter. For
     * example, {"reg/a","coil/b"} reads register a, then coil b, and the converter receives [a,
     * b].
     */
    private synchronized Value readFromSensor(SensorValue sensorValue, int cacheLevel) throws CommunicationException {
        if(!valueReadMap.containsKey(sensorValue)) {
            if(UserInterfaceManager.sensorOperationsVerbose) {
                System.out.println("[warning] Unknown sensor read value: " + sensorValue);
            }
            throw new IllegalArgumentException("Unknown sensor read value: " + sensorValue);
        }
        ValueReadDefinition vd = valueReadMap.get(sensorValue);
        Object[] paramVals = new Object[vd.parameterIds.length];
        String[] paramParts;
        for(int i = 0; i < vd.parameterIds.length; i++) {
            paramParts = vd.parameterIds[i].split("/");
            // An id with no slash, or with more than one slash such as "reg/x/y", does not split
            // into exactly two parts and is rejected before anything is read.
            if(paramParts.length != 2) {
                throw new IllegalArgumentException("Invalid parameter definition: " + vd.parameterIds[i]);
            }
            paramVals[i] = readParameter(paramParts[0], paramParts[1], cacheLevel);
        }
        Object value = vd.converter.get(paramVals);
        return new Value(sensorValue, vd.name, value, vd.units);
    }
    
    /**
     * Dispatches on the type prefix and passes cacheLevel on to the interface. Any type other than
     * "reg" or "coil" throws IllegalArgumentException.
     */
    public synchronized Object readParameter(String paramType, String paramId, int cacheLevel) throws CommunicationException {
        ModbusHwInterface modbusHwInterface = (ModbusHwInterface)hwInterface;
        switch(paramType) {
            case "reg": return modbusHwInterface.readRegister(paramId, cacheLevel);
            case "coil": return modbusHwInterface.readCoil(paramId, cacheLevel);
            default: throw new IllegalArgumentException("Invalid parameter definition: " + paramType + "/" + paramId);
        }
    }

    /**
     * Searches the offline, read and write maps in that order and returns the units of the first
     * match.
     */
    @Override
    public String getValueUnits(SensorValue id) {
        if(offlineValueMap.containsKey(id)) {
            return offlineValueMap.get(id).units;
        }
        if(valueReadMap.containsKey(id)){
            return valueReadMap.get(id).units;
        }
        if(valueWriteMap.containsKey(id)) {
            return valueWriteMap.get(id).units;
        }
        throw new IllegalArgumentException("Unknown sensor value: " + id);
    }
    
    @Override
    public synchronized void setValue(SensorValue id, Object value) throws CommunicationException {
        // Handle offline values first
        if(offlineValueMap.containsKey(id)) {
            // An offline value is replaced as given. Its type is not checked and nothing is
            // written to hardware.
            offlineValueMap.get(id).value = value;
            return;
        }
        if(!valueWriteMap.containsKey(id)) {
            throw new IllegalArgumentException("Unknown sensor write value: " + id);
        }
        ValueWriteDefinition vd = valueWriteMap.get(id);
        // The converter runs before any write. Parameters are then written one by one, so an
        // exception partway through leaves the earlier writes in place.
        Object[] paramVals = vd.converter.get(value);
        String[] paramParts;
        for(int i = 0; i < vd.parameterIds.length; i++) {
            paramParts = vd.parameterIds[i].split("/");
            if(paramParts.length != 2) {
                throw new IllegalArgumentException("Invalid parameter definition: " + vd.parameterIds[i]);
            }
            writeParameter(paramParts[0], paramParts[1], paramVals[i]);
        }
    }
    
    public synchronized void writeParameter(String paramType, String paramId, Object value) throws CommunicationException {
        ModbusHwInterface modbusHwInterface = (ModbusHwInterface)hwInterface;
        switch(paramType) {
            // Unlike readParameter, no cacheLevel is involved in a write.
            case "reg": modbusHwInterface.writeRegister(paramId, value); break;
            case "coil": modbusHwInterface.writeCoil(paramId, value); break;
            default: throw new IllegalArgumentException("Invalid parameter definition: " + paramType + "/" + paramId);
        }
    }

    public synchronized void setValue(SensorValue id, int value) throws CommunicationException {
        // The int is widened and boxed as a Long, so 100 becomes 100L before the Object overload
        // handles it.
        setValue(id, Long.valueOf(value));
    }

    public synchronized void setValue(SensorValue id, double value) throws CommunicationException {
        // The double is narrowed to a Float. For example, 0.1 is stored as the nearest float
        // value.
        setValue(id, Float.valueOf((float)value));
    }
    
    public void addOfflineValueDef(OfflineValueDef vd) {
        // A definition with the same key replaces the old one and keeps its original position in
        // iteration order.
        offlineValueMap.put(vd.sensorValue, vd);
    }
    
    public void addOfflineValueDef(SensorValue id, String name, String units, Object value) {
        addOfflineValueDef(new OfflineValueDef(id, name, units, value));
    }
    
    public void addValueReadDef(ValueReadDefinition vd) {
        // Removing the key first makes a redefined value move to the end of iteration order. A
        // plain put on an existing key would leave it in its old position.
        valueReadMap.remove(vd.value);
        valueReadMap.put(vd.value, vd);
    }
    
    public void addValueReadDef(SensorValue id, String name, String units, String[] parameterIds, ValueReadConverter converter) {
        addValueReadDef(new ValueReadDefinition(id, name, units, parameterIds, converter));
    }
    
    public void addValueReadDef(SensorValue id, String name, String units, String singleParameterId, ValueReadConverter converter) {
        addValueReadDef(new ValueReadDefinition(id, name, units, singleParameterId, converter));
    }
    
    public void addValueReadDef(SensorValue id, String name, String units, String singleParameterId) {
        addValueReadDef(new ValueReadDefinition(id, name, units, singleParameterId));
    }
    
    
    public void addValueWriteDef(ValueWriteDefinition vd) {
        // Removing the key first has the same effect as in addValueReadDef: a redefined write
        // value moves to the end.
        valueWriteMap.remove(vd.value);
        valueWriteMap.put(vd.value, vd);
    }
    
    public void addValueWriteDef(SensorValue id, String name, String units, String[] parameterIds, ValueWriteConverter converter) {
        addValueWriteDef(new ValueWriteDefinition(id, name, units, parameterIds, converter));
    }
    
    public void addValueWriteDef(SensorValue id, String name, String units, String singleParameterId, ValueWriteConverter converter) {
        addValueWriteDef(new ValueWriteDefinition(id, name, units, singleParameterId, converter));
    }
    
    public void addValueWriteDef(SensorValue id, String name, String units, String singleParameterId) {
        addValueWriteDef(new ValueWriteDefinition(id, name, units, singleParameterId));
    }
    
    /**
     * Registers a read and a write definition on the same parameter, both with pass-through
     * converters.
     */
    public void addValueReadWriteDef(SensorValue id, String name, String units, String singleParameterId) {
        addValueReadDef(new ValueReadDefinition(id, name, units, singleParameterId));
        addValueWriteDef(new ValueWriteDefinition(id, name, units, singleParameterId));
    }
    
    @Override
    public String getBusName() {
        // The bus name and serial settings are delegated directly to the hardware interface.
        return hwInterface.getBusName();
    }
    
    public List<SerialSettings> getSupportedSerialSettings() {
        return hwInterface.getSupportedSerialSettings();
    }

}
