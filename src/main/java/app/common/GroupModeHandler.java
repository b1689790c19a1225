package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.analytics.events.AnalyticsEvent.GroupsModeEvent;
import app.groups.GroupType;
import app.prefs.PreferenceExtensionsKt;

/**
 * Chooses the group source for a mode: STANDARD watches all groups, and any other mode watches
 * groups within the preferred range.
 */
public final class GroupModeHandler<T, R> implements e0.b.v.g {
    public final AndroidDMService service;

    public GroupModeHandler(AndroidDMService androidDMService) {
        this.service = androidDMService;
    }

    public final Object apply(Object o) {
        GroupType groupType = (GroupType) o;
        e0.b.j jVar;
        if (groupType != null) {
            AppUtils.logInfo("AndroidDMService", "groups selection is " + groupType);
            // The mode is logged and sent to analytics on every change, before the source is
            // built.
            this.service.getAnalytics().onRequest(new GroupsModeEvent(groupType));
            if (GroupType.STANDARD == groupType) {
                jVar = this.service.getDataRepository().observeGroups().c(ResultValueMapper.INSTANCE);
            } else {
                e0.b.j rangeStart = PreferenceExtensionsKt.getChannelSelectionObservable(this.service.getPreferences());
                e0.b.j rangeEnd = PreferenceExtensionsKt.getCodeSelectionObservable(this.service.getPreferences());
                if (rangeStart == null) {
                    f0.x.c.h.a("source1");
                    throw null;
                }
                if (rangeEnd == null) {
                    f0.x.c.h.a("source2");
                    throw null;
                }
                // combineLatest emits only after both range preferences have emitted, and again
                // whenever either one changes.
                e0.b.j combined = e0.b.j.a(rangeStart, rangeEnd, e0.b.y.a.a);
                f0.x.c.h.a(combined, "Observable.combineLatest\u2026> { t1, t2 -> t1 to t2 })");
                jVar = combined.c(new SourceCombiner(this));
            }
            return jVar;
        }
        f0.x.c.h.a("mode");
        throw null;
    }
}
