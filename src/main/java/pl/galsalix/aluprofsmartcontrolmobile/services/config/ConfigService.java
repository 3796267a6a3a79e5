/*
 * Holds one process-wide snapshot of central unit data behind static accessors: serial number,
 * Ethernet and Wi-Fi MAC addresses, the uc software version string and two software info records.
 * setConfig builds a new instance and swaps it in whole, and every getter reads from whichever
 * instance is current. Each getter returns null before the first setConfig call.
 */
package pl.galsalix.aluprofsmartcontrolmobile.services.config;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;

public class ConfigService {
    /**
     * Null until setConfig runs; each getter checks it first, so reads before configuration yield
     * null rather than throwing.
     */
    private static ConfigService instance;

    private String serialNumber;
    private MessageMacAddress centralEthMacAddress;
    private MessageMacAddress centralWifiMacAddress;
    private String ucSoftwareVersion;
    private MessageSoftwareInfo centralSoftwareInfo;
    private MessageSoftwareInfo updateSoftwareInfo;

    /**
     * Replaces all six values at once and discards the earlier instance entirely, so a value
     * passed as null here replaces any earlier value rather than keeping it.
     */
    public static void setConfig(String serialNumber, MessageMacAddress centralEthMacAddress,
                                 MessageMacAddress centralWifiMacAddress, String ucSoftwareVersion,
                                 MessageSoftwareInfo centralSoftwareInfo, MessageSoftwareInfo updateSoftwareInfo) {
        instance = new ConfigService(serialNumber, centralEthMacAddress, centralWifiMacAddress,
                ucSoftwareVersion, centralSoftwareInfo, updateSoftwareInfo);
    }

    /**
     * Private so that instances come only from setConfig.
     */
    private ConfigService(String serialNumber, MessageMacAddress centralEthMacAddress,
                          MessageMacAddress centralWifiMacAddress, String ucSoftwareVersion,
                          MessageSoftwareInfo centralSoftwareInfo, MessageSoftwareInfo updateSoftwareInfo) {
        this.serialNumber = serialNumber;
        this.centralEthMacAddress = centralEthMacAddress;
        this.centralWifiMacAddress = centralWifiMacAddress;
        this.ucSoftwareVersion = ucSoftwareVersion;
        this.centralSoftwareInfo = centralSoftwareInfo;
        this.updateSoftwareInfo = updateSoftwareInfo;
    }

    /**
     * Same pattern in every getter below: null when no configuration has been set, otherwise the
     * stored field, which may itself be null if setConfig was given null.
     */
    public static String getSerialNumber() {
        if (instance != null)
            return instance.serialNumber;
        else
            return null;
    }

    public static MessageMacAddress getCentralEthMacAddress() {
        if (instance != null)
            return instance.centralEthMacAddress;
        else
            return null;
    }

    public static MessageMacAddress getCentralWifiMacAddress() {
        if (instance != null)
            return instance.centralWifiMacAddress;
        else
            return null;
    }

    public static String getUcSoftwareVersion() {
        if (instance != null)
            return instance.ucSoftwareVersion;
        else
            return null;
    }

    public static MessageSoftwareInfo getCentralSoftwareInfo() {
        if (instance != null)
            return instance.centralSoftwareInfo;
        else
            return null;
    }

    public static MessageSoftwareInfo getUpdateSoftwareInfo() {
        if (instance != null)
            return instance.updateSoftwareInfo;
        else
            return null;
    }

}
