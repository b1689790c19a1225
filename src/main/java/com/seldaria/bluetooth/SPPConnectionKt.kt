/*
 * Gives the connection code one shared way to reach the platform Bluetooth adapter.
 */
package com.seldaria.bluetooth

import android.bluetooth.BluetoothAdapter

fun getAdapter(): BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
