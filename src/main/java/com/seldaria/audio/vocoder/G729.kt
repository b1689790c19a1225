/*
 * Implements Vocoder with G.729 through native calls into the g729 library, turning 16-bit PCM at
 * 8 kHz into 11-byte frames and back. The public encode and decode lock the instance, then split
 * the input into whole frames. Each frame goes through encodeFrame or decodeFrame with fresh
 * scratch buffers, and the results are joined in order. Trailing bytes that do not fill a frame
 * are logged and dropped.
 */
package com.seldaria.audio.vocoder

import com.seldaria.core.audio.model.Encoding
import com.seldaria.core.audio.model.SampleRate
import com.seldaria.core.audio.vocoder.Vocoder
import com.seldaria.util.log.Logger

class G729 : Vocoder {
	external fun encodeSingleFrameFromByteArray(byteArray: ByteArray, frame: ByteArray) : ByteArray
	external fun decodeSingleFrameFromByteArray(frame: ByteArray, output: ByteArray) : ByteArray
	external fun encodeAndBitpackFrame(bytes: ByteArray, temp: ByteArray, bitpack: ByteArray) : ByteArray
	external fun decodeBitpackFrame(frame: ByteArray, temp: ShortArray, output: ByteArray) : ByteArray
	
	override val supportedEncoding = Encoding.PCM_16_BIT
	override val supportedSampleRate = SampleRate.KHZ_8
	/**
	 * One decoded frame is 160 bytes, or 80 16-bit samples, which at 8000 Hz is 10 ms.
	 */
	override val frameLengthMs = 10
	override val encodedFrameLengthInBytes = ENCODED_FRAME_LENGTH
	override val decodedFrameLengthInBytes = DECODED_FRAME_LENGTH
	override val bitrate = 6000
	
	private fun encodeFrame(bytes: ByteArray): ByteArray {
		val temp = ByteArray(132)
		val bitpack = ByteArray(ENCODED_FRAME_LENGTH)
		return encodeAndBitpackFrame(bytes, temp, bitpack)
	}
	
	private fun encodeMultipleFrames(samples: ByteArray) : ByteArray {
		if( samples.size % decodedFrameLengthInBytes != 0) {
			Logger.w(TAG, "encodeMultipleFrames: %dB input contains partial frames", samples.size)
		}
		// Integer division drops a partial frame: a 500-byte input gives 3 frames, encodes 480
		// bytes into 33 and ignores the last 20.
		val numFramesInput = samples.size / decodedFrameLengthInBytes
		// frameInput is reused for every frame, and the copy below assumes each native result
		// holds at least encodedFrameLengthInBytes bytes.
		val frameInput = ByteArray(decodedFrameLengthInBytes)
		val output = ByteArray(numFramesInput * encodedFrameLengthInBytes)
		
		for (i in 0 until numFramesInput) {
			System.arraycopy(samples, i * decodedFrameLengthInBytes, frameInput, 0, decodedFrameLengthInBytes)
			val frameOutput = encodeFrame(frameInput)
			System.arraycopy(frameOutput, 0, output, i * encodedFrameLengthInBytes, encodedFrameLengthInBytes)
		}
		return output
	}
	
	private fun decodeFrame(frame: ByteArray) : ByteArray {
		val output = ByteArray(decodedFrameLengthInBytes)
		val temp = ShortArray(66)
		return decodeBitpackFrame(frame, temp, output)
	}
	
	private fun decodeMultipleFrames(encoded: ByteArray) : ByteArray {
		if( encoded.size % encodedFrameLengthInBytes != 0) {
			Logger.w(TAG, "decodeMultipleFrames: %dB input contains partial frames", encoded.size)
		}
		// A 25-byte input gives 2 frames and 320 decoded bytes; the 3 leftover bytes are ignored.
		val numFramesInput = encoded.size / encodedFrameLengthInBytes
		val frameInput = ByteArray(encodedFrameLengthInBytes)
		val output = ByteArray(numFramesInput * decodedFrameLengthInBytes)
		for (i in 0 until numFramesInput) {
			System.arraycopy(encoded, i * encodedFrameLengthInBytes, frameInput, 0, encodedFrameLengthInBytes)
			val frameOutput = decodeFrame(frameInput)
			System.arraycopy(frameOutput, 0, output, i * decodedFrameLengthInBytes, decodedFrameLengthInBytes)
		}
		return output
	}
	
	companion object {
		const val TAG = "G.729"
		
		const val ENCODED_FRAME_LENGTH = 11
		const val DECODED_FRAME_LENGTH = 160
		
		val shared = G729()
		
		/**
		 * Loads the native library during class initialization, before any external method on an
		 * instance can be called.
		 */
		init {
			System.loadLibrary("g729")
		}
	}
	
	override fun encode(audioSamples: ByteArray) = synchronized(this) {
		return@synchronized encodeMultipleFrames(audioSamples)
	}
	
	override fun decode(encoded: ByteArray) = synchronized(this) {
		return@synchronized decodeMultipleFrames(encoded)
	}
}
