package app.csm.api

/**
 * The CSM (channel-select knob) models the app knows; the preference `prefs_key_csm_model` stores the name.
 */
enum class CodeSetType {
    WAW3100,
    STONE_MTN_PHOENIX
}
