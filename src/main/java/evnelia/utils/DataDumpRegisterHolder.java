package evnelia.utils;

/**
 * One row of a register data dump .csv file, in the column order of DataDump's header values.
 */
public class DataDumpRegisterHolder {

    private final String regId;
    private final String regAddress;
    private final String dataType;
    private final String value;
    private final String valueType;

    /**
     * Parameters follow the row's column order, and each value is kept as the passed string,
     * unparsed and unchecked.
     */
    public DataDumpRegisterHolder(String regId, String regAddress, String dataType, String value, String valueType) {
        this.regId = regId;
        this.regAddress = regAddress;
        this.dataType = dataType;
        this.value = value;
        this.valueType = valueType;
    }

    public String getRegId() {
        return regId;
    }

    public String getValue() {
        return value;
    }

    public String getValueType() {
        return valueType;
    }
}
