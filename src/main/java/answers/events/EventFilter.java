/*
 * Single-method test on an AnswersEvent that returns a boolean.
 */
package answers.events;

public interface EventFilter {
    boolean accept(AnswersEvent answersEvent);
}
