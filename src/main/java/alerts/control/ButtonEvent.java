/*
 * Enumerates the five events passed to ButtonEventListener.onButtonEvent.
 */
package alerts.control;

public enum ButtonEvent {
  PTT_START,
  ROGER_BEEP_POSITIVE,
  ROGER_BEEP_NEGATIVE,
  FLOOR_RELEASED,
  ALARM_SIREN
}
