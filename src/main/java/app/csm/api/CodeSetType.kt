package app.csm.api

/**
 * The channel select module's code set (knob model), stored under prefs_key_csm_model by name.
 */
enum class CodeSetType {
    STONE_MTN_PHOENIX,
    WAW3100
}
