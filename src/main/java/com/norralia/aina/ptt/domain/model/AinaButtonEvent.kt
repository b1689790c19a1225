/*
 * Holds one button change: which button, and whether it went down or up.
 */
package com.norralia.aina.ptt.domain.model

data class AinaButtonEvent(val which: AinaButton, val pressed: Boolean)
