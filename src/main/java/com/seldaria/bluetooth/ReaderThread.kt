/*
 * Runs a blocking read loop on an SPP input stream, passing each chunk to dataCb and the first
 * read failure to errorCb. Two latches let other threads wait up to 5 seconds for the loop to
 * start and to finish.
 */
package com.seldaria.bluetooth

import com.seldaria.util.log.kt.vlog
import com.seldaria.util.log.kt.wlog

import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ReaderThread(
		private val inputStream: InputStream,
		private val dataCb: (bytes: ByteArray) -> Unit,
		private val errorCb: (e: Throwable) -> Unit)
	: Thread("spp-reader") {
	private val runningLatch: CountDownLatch = CountDownLatch(1)
	private val terminatedLatch: CountDownLatch = CountDownLatch(1)
	
	private val cancelled = AtomicBoolean(false)
	private val readBuffer = ByteArray(256 + 2)
	
	internal fun assertCancelledFlag() {
		cancelled.getAndSet(true)
		// The flag is set before the interrupt so a read error caused by shutting down counts as
		// cancellation and is not reported.
		interrupt()
	}
	
	internal fun awaitStart() : Boolean {
		return try {
			runningLatch.await(5, TimeUnit.SECONDS)
		} catch (e: InterruptedException) {
			wlog(TAG, "awaitStart(): interrupted")
			false
		}
	}
	
	internal fun awaitTermination(): Boolean {
		val currentThread = Thread.currentThread()
		// Waiting on its own latch from run would only time out, so the reader thread may not make
		// this call.
		if (currentThread.id == id) {
			throw IllegalThreadStateException("ReaderThread is trying to await itself")
		}
		return try {
			terminatedLatch.await(5, TimeUnit.SECONDS)
		} catch (e: InterruptedException) {
			wlog(TAG, "awaitTermination(): interrupted")
			false
		}
	}
	
	override fun run() {
		runningLatch.countDown()
		vlog(TAG, "running")
		
		while( !cancelled.get()) {
			try {
				val bytesRead = inputStream.read(readBuffer)
				if (bytesRead < 0) throw IOException("end of stream")
				// Each callback gets its own copy of exactly bytesRead bytes, since the next read
				// overwrites readBuffer.
				dataCb(readBuffer.copyOfRange(0, bytesRead))
			} catch (e: IOException) {
				wlog(TAG, "failed to read from socket w/ $e")
				// errors after cancellation are expected and not reported
				if( !cancelled.get()) {
					errorCb(e)
				}
				break
			}
		}
		terminatedLatch.countDown()
		vlog(TAG, "terminated")
	}
	
	companion object {
		const val TAG = "ReaderThread"
	}
}
