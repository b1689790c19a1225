package com.seldaria.core.device.controller.emu

import com.seldaria.core.device.model.BatteryStats
import com.seldaria.core.device.model.LoraRadio
import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.model.Setting.*
import com.seldaria.core.device.protocol.BHP
import com.seldaria.util.ByteUtils

import java.nio.ByteOrder

fun bhpPacketBuilder(): BHP.Packet.Builder = BHP.Packet.Builder()

val BatteryStats.bytes: ByteArray
  get() {
    // The field order sets the byte layout, five floats of four bytes each, twenty bytes in total,
    // so readers must use the same order.
    val stats = floatArrayOf(timeToEmpty, chargeLevel, temp, voltage, currentDraw)
    return ByteUtils.floatArrayToByteArray(stats, ByteOrder.LITTLE_ENDIAN)
  }

/**
 * Yields the indices 0 to 49 in order, one for each default LoRa frequency.
 */
fun makeDefaultHopSeq(): IntArray = (0 until 50).toList().toIntArray()

/**
 * The end bound is exclusive, so this gives 902.5 MHz up to 927.5 MHz in 500 kHz steps, which is
 * fifty channels matching the fifty entries of the hop sequence.
 */
fun makeDefaultLoraFreqs(): IntArray = (902_500_000 until 928_000_000 step 500_000).toList().toIntArray()

/**
 * Gives the emulator a value for every Setting it answers, so reads of these keys return without a
 * timeout.
 */
fun makeDefaultSettingsMap(): Map<Setting, Any> =
    mapOf(MODEM to 0,
        TX_PWR to LoraRadio.Power.maxValue,
        MODE to 2,
        SIGNAL_STATS to intArrayOf(0, 0),
        TX_TO to 0,
        RX_TO to 0,
        CRC_EN to true,
        PA_EN to true,
        LORA_BW to 1,
        LORA_SF to 10,
        LORA_CR to 3,
        LORA_PRMB_SIZE to 32,
        LORA_FHOP_PER to 16,
        LORA_IQ_INV to false,
        LORA_SYM_TO to 32,
        LORA_FREQS to makeDefaultLoraFreqs(),
        LORA_HOP_SEQ to makeDefaultHopSeq(),
        NAME to "NORTHWIND_190001337",
        MODEL to "MK2",
        MANUFACTURER to "Northwind, Inc",
        SERIAL_NUMBER to "190001337",
        HARDWARE_VERSION to byteArrayOf(2, 0, 0),
        FIRMWARE_VERSION to byteArrayOf(1, 4, 0),
        MFI_PROTOCOL_ID to "1.0.0",
        MFI_SEED_ID to "0123456789",
        CURRENT_LANGUAGE to "en",
        SUPPORTED_LANGUAGES to "en",
        MAX_USB_CHARGE_CURRENT to 1500,
        LED_EN to true)
