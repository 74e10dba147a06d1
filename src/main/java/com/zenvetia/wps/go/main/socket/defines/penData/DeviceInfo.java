/*
 * Carries the fields parsed from the pen's device-info reply; only the firmware version and device
 * model can be read back, while the MAC address, certification and serial number are only set
 * here.
 */
package com.zenvetia.wps.go.main.socket.defines.penData;

/**
 * What the pen reports about itself (command 0x1D).
 */
public class DeviceInfo {
    private String bluetooth_mac_address;
    private String firmware_version;
    private String device_model;
    private String certification;
    private String sn;

    public void setBluetooth_mac_address(String bluetooth_mac_address) {
        this.bluetooth_mac_address = bluetooth_mac_address;
    }

    public String getFirmware_version() {
        // Stays null until setFirmware_version has been called.
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
