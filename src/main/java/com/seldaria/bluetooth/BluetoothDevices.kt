/*
 * Finds bonded Bluetooth devices that advertise the Seldaria acceptor UUID and opens SPP
 * connections to them, either actively or by listening. Permissions are not checked here; the lint
 * suppression leaves that to callers.
 */
package com.seldaria.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

import com.seldaria.core.device.controller.HardwareConnection

import io.reactivex.Single

import java.util.concurrent.TimeUnit

@SuppressLint("MissingPermission")
object BluetoothDevices {
	const val TAG = "BluetoothDevices"
	
	fun pairedSeldariaDevices(): List<BluetoothDevice> {
		// With no Bluetooth adapter on the device the result is an empty list.
		val adapter = BluetoothAdapter.getDefaultAdapter() ?: return emptyList()
		val devices = adapter.bondedDevices
		val result = ArrayList<BluetoothDevice>()
		
		for (device in devices) {
			if (device.hasSeldariaUUID())
				result.add(device)
		}
		return result
	}
	
	fun connect(
			device: BluetoothDevice,
			fallbackToPassive: Boolean = false,
			passiveTimeout: Long = 5,
			passiveTimeoutUnit: TimeUnit = TimeUnit.SECONDS)
	: Single<HardwareConnection> {
		return createSppConnection(device, fallbackToPassive, passiveTimeout, passiveTimeoutUnit)
	}
	
	fun listen(
			device: BluetoothDevice,
			timeout: Long = 5,
			unit: TimeUnit = TimeUnit.SECONDS)
			: Single<HardwareConnection> {
		// defer builds a fresh SPPConnection for each subscription, and the Single emits it only
		// after listen completes within the timeout.
		return Single.defer {
			val connection = SPPConnection(device, UUIDS.SELDARIA_ACCEPTOR, UUIDS.SELDARIA_INITIATOR)
			connection.listen(timeout, unit).toSingleDefault(connection)
		}
	}
}
