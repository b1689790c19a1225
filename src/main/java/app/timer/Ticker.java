package app.timer;

/**
 * Start and stop each have a variant taking a time argument.
 */
public interface Ticker {
    void dispose();

    void start();

    void start(long time);

    void stop();

    void stop(long time);
}
