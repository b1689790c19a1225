/*
 * Three interval choices, declared in order with ordinals 0, 1 and 2.
 */
package n.a.a.i.c.interval;

public enum SyncInterval {
	THREE_SEC,
	FOUR_SEC,
	FIVE_SEC
}
