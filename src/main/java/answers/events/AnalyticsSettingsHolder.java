/*
 * Holds one settings object in a public final field, set once.
 */
package answers.events;

public class AnalyticsSettingsHolder {
    public final e0.a.a.a.p.f.c settings;
    
    public AnalyticsSettingsHolder(e0.a.a.a.p.f.c settings) {
        this.settings = settings;
    }
}
