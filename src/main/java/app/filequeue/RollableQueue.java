/*
 * A queue that can report whether it is empty and roll itself over.
 */
package app.filequeue;

public interface RollableQueue {

    boolean isEmpty();

    void rollOver();
}
