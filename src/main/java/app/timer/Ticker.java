package app.timer;

/**
 * Schedules and cancels the firmware check and cloud check-in jobs.
 */
public interface Ticker {
    void dispose();

    void cancelFirmwareCheck();

    void scheduleFirmwareCheck(long time);

    void cancelCheckIn();

    void scheduleCheckIn(long time);
}
