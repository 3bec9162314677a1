/*
 * Holds the Bluetooth LE service and characteristic identifiers as shared static UUID constants.
 */
package com.dorraria.onemini;

import java.util.UUID;

public class BleConfig {

    /**
     * Each is parsed once when the class loads.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("5052494D-2DAB-0642-6972-6F6861420000");
    public static final UUID CHARACTERISTIC_READ_UUID = UUID.fromString("5052494D-2DAB-0642-6972-6F6861420001");
    public static final UUID CHARACTERISTIC_WRITE_UUID = UUID.fromString("5052494D-2DAB-0642-6972-6F6861420002");
}
