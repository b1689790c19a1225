/*
 * The three ringer modes that AlertController2 reads and sets.
 */
package alerts.control;

public enum RingerMode {
  NORMAL,
  VIBRATE,
  SILENT
}
