/*
 * Receives the name of the rolled file, or null when nothing was rolled.
 */
package app.filequeue;

public interface RolloverListener {

    void onRollOver(String rolledOverFile);
}
