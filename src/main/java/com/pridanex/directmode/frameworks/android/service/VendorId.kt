package com.pridanex.directmode.frameworks.android.service

/**
 * Who makes the PTT accessory; NO_VENDOR is the phone's own direct-mode radio.
 */
enum class VendorId { NO_VENDOR }
