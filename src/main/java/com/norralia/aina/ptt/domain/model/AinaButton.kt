package com.norralia.aina.ptt.domain.model

/**
 * The buttons of the Aina accessory that the app listens to.
 */
enum class AinaButton { PTT1 }
