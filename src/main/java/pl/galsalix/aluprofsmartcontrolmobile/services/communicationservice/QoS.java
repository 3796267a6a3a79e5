/*
 * Maps MQTT quality-of-service levels to protocol integers; only exactly-once, level 2, is
 * defined.
 */
package pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice;

/**
 * MQTT quality of service levels.
 */
enum QoS {
    QoS_EXACTLY_ONCE(2);

    private final int value;

    QoS(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
