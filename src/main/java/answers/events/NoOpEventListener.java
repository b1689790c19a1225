/*
 * Implements each AnalyticsListener method shown as a no-op, and isEnabled reports false.
 */
package answers.events;

public class NoOpEventListener implements AnalyticsListener {
    @Override
    public void flush() {}

    @Override
    public void setUserData(e0.a.a.a.p.g.b userInfo, String str) {}

    @Override
    public void onEvent(AnswersEvent.EventDetails event) {}

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void init() {}

    @Override
    public void reset() {}
}
