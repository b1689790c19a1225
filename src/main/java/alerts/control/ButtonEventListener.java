/*
 * Callback taking one ButtonEvent per call, plus dispose.
 */
package alerts.control;

public interface ButtonEventListener {
  public void dispose();

  public void onButtonEvent(ButtonEvent event);
}
