package com.seldaria.core.device.model

import kotlin.reflect.KClass

/**
 * Setting represents a seldaria device setting
 *
 * @property description human readable string describing the setting
 * @property dataType the data types of the setting value
 * @property readOnly whether or not the setting is readonly
 * @constructor creates a new setting object
 *
 */
enum class Setting(
        id: Int,
        val description: String,
        var dataType: KClass<*>,
        val readOnly: Boolean = false
) {
    /**
     * The first argument is the wire identifier. Identifiers are not in declaration order, and
     * PA_EN and LORA_HOP_SEQ sit apart from their numeric neighbours.
     */
    MODEM(0x00, "Modem", Int::class),
    TX_PWR(0x01, "Output Power", Int::class),
    MODE(0x02, "Mode", Int::class),
    /**
     * Read-only settings, marked true, come from the device and are not meant to be written back.
     */
    SIGNAL_STATS(0x04, "SIGNAL_STATS", IntArray::class, true),
    TX_TO(0x05, "Transmit Timeout", Int::class),
    RX_TO(0x06, "Receive Timeout", Int::class),
    CRC_EN(0x07, "CRC Enable", Boolean::class),

    PA_EN(0x28, "PA Enabled", Boolean::class),

    LORA_BW(0x08, "LoRa Bandwidth", Int::class),
    LORA_SF(0x09, "LoRa Spreading Factor", Int::class),
    LORA_CR(0x0A, "LoRa Coding Rate", Int::class),
    LORA_PRMB_SIZE(0x0B, "LoRa Preamble Size", Int::class),
    LORA_FHOP_PER(0x0C, "LoRa Frequency Hop Period", Int::class),
    LORA_IQ_INV(0x0D, "LoRa IQ Invert Enable", Boolean::class),
    LORA_SYM_TO(0x0E, "LoRa Symbol Timeout", Int::class),
    LORA_FREQS(0x0F, "LoRa Frequency Table", IntArray::class),

    LORA_HOP_SEQ(0x2B, "LoRa Hopping Sequence", IntArray::class),

    NAME(0x14, "Name", String::class),
    MODEL(0x15, "Model", String::class, true),
    MANUFACTURER(0x16, "Manufacturer", String::class, true),
    SERIAL_NUMBER(0x17, "Serial Number", String::class, true),
    /**
     * Version settings are raw bytes, unlike the string device info settings.
     */
    HARDWARE_VERSION(0x18, "Hardware Version", ByteArray::class, true),
    FIRMWARE_VERSION(0x19, "Firmware Version", ByteArray::class, true),
    MFI_PROTOCOL_ID(0x1A, "Protocol Version", String::class, true),
    MFI_SEED_ID(0x1B, "MFI Seed ID", String::class, true),

    CURRENT_LANGUAGE(0x1C, "Current Language", String::class, true),
    SUPPORTED_LANGUAGES(0x1D, "Supported Languages", String::class, true),

    MAX_USB_CHARGE_CURRENT(0x1F, "Max USB Charge Current", Int::class),

    LED_EN(0x22, "LED Enable", Boolean::class);

    /** byte value */
    val rawValue: Byte = id.toByte()

    companion object {
        /**
         * Retrieves the [Setting] value from its raw representation
         */
        fun forValue(value: Int): Setting? {
            // Truncates the input to a byte before comparing, so only the low eight bits select a
            // setting; null when no setting has that identifier.
            return Setting.values().firstOrNull { it.rawValue == value.toByte() }
        }
    }
}
