package app.power;

/**
 * The radio's transmit power level, stored by name under prefs_key_dm_power; the radio takes
 * ordinal * 5 + 5.
 */
public enum UpdatePriority {
    LOW,
    MEDIUM,
    HIGH
}
