/*
 * Builds deferred SPP connection Singles and tests whether a device advertises the Seldaria
 * acceptor UUID.
 */
@file:JvmName("BluetoothDevicesKt")

package com.seldaria.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice

import com.seldaria.core.device.controller.HardwareConnection

import io.reactivex.Single

import java.util.concurrent.TimeUnit

fun createSppConnection(
		device: BluetoothDevice,
		fallbackToPassive: Boolean,
		passiveTimeout: Long,
		passiveTimeoutUnit: TimeUnit
) : Single<HardwareConnection> {
	
	return Single.defer {
		val connection = SPPConnection(device, UUIDS.SELDARIA_ACCEPTOR, UUIDS.SELDARIA_INITIATOR)
		
		val completion = if( !fallbackToPassive) {
			connection.connect()
		} else connection.connect().onErrorResumeNext {
			connection.listen(passiveTimeout, passiveTimeoutUnit)
		}
		completion.toSingleDefault(connection)
	}
}

@SuppressLint("MissingPermission")
fun BluetoothDevice.hasSeldariaUUID(): Boolean {
	// A null UUID list counts as no match; each listed UUID matches either as given or after
	// UUIDS.byteSwappedUuid.
	val uuids = uuids ?: return false
	val target = UUIDS.SELDARIA_ACCEPTOR
	val match = uuids.firstOrNull {
		val swapped = UUIDS.byteSwappedUuid(it.uuid)
		target == swapped || target == it.uuid
	}
	return match != null
}
