/*
 * Names two group kinds, standard and channels-and-codes, with ordinals 0 and 1.
 */
package app.groups;

public enum GroupType {
	STANDARD,
	CHANNELS_AND_CODES
}
