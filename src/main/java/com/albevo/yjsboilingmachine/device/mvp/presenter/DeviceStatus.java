/*
 * Decodes one device report into plain fields. initDeviceStatusWithMap takes the map's "data"
 * entry and reads each data point through intOf, which turns a Boolean into 1 or 0, a Number into
 * an int, and anything else or a missing point into 0. The boolean flags come from comparing those
 * ints with 0, and work_status picks an enum constant by its position.
 */
package com.albevo.yjsboilingmachine.device.mvp.presenter;

import java.io.Serializable;
import java.util.Map;

/**
 * A device's data points as last reported, read from the "data" entry of a Gizwits report.
 * temp_unit 0 is Celsius and 1 Fahrenheit; work_status is an ordinal of DeviceStatusWorkStatus.
 */
public class DeviceStatus implements Serializable {

    /**
     * The order of the constants is the mapping from reported numbers: values() is indexed by
     * work_status, so 0 is None and 1 is No_water. Inserting or reordering constants changes what
     * each number means.
     */
    public enum DeviceStatusWorkStatus {
        DeviceStatusWorkStatusNone,
        DeviceStatusWorkStatusNo_water,
        DeviceStatusWorkStatusLow_water_level,
        DeviceStatusWorkStatusNot_working_properly,
        DeviceStatusWorkStatusCooking_finish,
        DeviceStatusWorkStatusLoss_power,
        DeviceStatusWorkStatusWater_hated,
        DeviceStatusWorkStatusWork_alert
    }

    public DeviceStatusWorkStatus deviceStatusAlertType;
    public boolean isCentigrade;
    public boolean onoff;
    public boolean heated;
    public boolean startTimer;
    public int setTempInteger;
    public int setTempDecimal;
    public int realTempInteger;
    public int realTempdecimal;
    public int set_time_hour;
    public int set_time_min;
    public int remaining_time_hour;
    public int remaining_time_min;

    public void initDeviceStatusWithMap(Map<String, Object> dataMap) {
        // dataMap must hold a Map under "data"; without one, data is null and the first intOf call
        // throws NullPointerException.
        Map<?, ?> data = (Map<?, ?>) dataMap.get("data");
        isCentigrade = intOf(data, "temp_unit") == 0;
        onoff = intOf(data, "onoff") != 0;
        heated = intOf(data, "heated") != 0;
        startTimer = intOf(data, "start_timer") != 0;
        setTempInteger = intOf(data, "set_temp_integer");
        setTempDecimal = intOf(data, "set_temp_decimal");
        realTempInteger = intOf(data, "real_temp_integer");
        realTempdecimal = intOf(data, "real_temp_decimal");
        set_time_hour = intOf(data, "set_time_hour");
        set_time_min = intOf(data, "set_time_min");
        remaining_time_hour = intOf(data, "remaining_time_hour");
        remaining_time_min = intOf(data, "remaining_time_min");
        // An absent work_status leaves deviceStatusAlertType as it was, which is null on a new
        // object. A non-numeric value reads as 0, which is None, and a number outside 0 to 7
        // throws ArrayIndexOutOfBoundsException.
        if (data.get("work_status") != null) {
            deviceStatusAlertType = DeviceStatusWorkStatus.values()[intOf(data, "work_status")];
        }
    }

    /** Booleans count as 1 and 0; a missing point counts as 0. */
    private static int intOf(Map<?, ?> data, String key) {
        Object value = data.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        // A Double such as 95.6 truncates to 95, and a String such as "1" gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
