package com.seldaria.core.firmware.model

/**
 * newerThan compares only the numeric fields, never versionString.
 */
data class FirmwareInfo(val platform: String,
	               val majorVersion: Int,
	               val minorVersion: Int,
	               val revision: Int,
                   val versionString: String) {

	/**
	 * Extract and return the version part of the label as a list
	 * of integers.
	 */
	private fun getVersionInts(): List<Int>
			= versionString.split(".")
			.map { it.toIntOrNull() ?: 0 }

	/**
	 * Returns 'true' if this firmware is newer than the one specified,
	 * comparing major version, minor version and revision in turn.
	 */
	fun newerThan(o: FirmwareInfo): Boolean {
		// Compares major, then minor, then revision. For example, 2.0.0 is newer than 1.9.9, and
		// 1.2.3 is not newer than 1.2.3.
		return (this.majorVersion > o.majorVersion) ||
				((this.majorVersion == o.majorVersion) &&
						(this.minorVersion > o.minorVersion)) ||
				((this.majorVersion == o.majorVersion) &&
						(this.minorVersion == o.minorVersion) &&
						(this.revision > o.revision))
	}
}
