/*
 * Rx mapper that turns a chosen group mode into the stream of groups to show. For each mode it
 * logs the choice and reports an analytics event, then picks a source. The standard mode follows
 * the repository's group collection. Any other mode combines the channel and code selection
 * preferences and asks the repository for groups in that range through SourceCombiner.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.analytics.events.AnalyticsEvent.GroupsModeEvent;
import app.groups.GroupType;
import app.prefs.PreferenceExtensionsKt;

public final class GroupModeHandler<T, R> implements io.reactivex.functions.Function {
    public final AndroidDMService service;

    public GroupModeHandler(AndroidDMService androidDMService) {
        this.service = androidDMService;
    }

    public final Object apply(Object o) {
        GroupType groupType = (GroupType) o;
        io.reactivex.Observable jVar;
        if (groupType != null) {
            AppUtils.logInfo("AndroidDMService", "groups selection is " + groupType);
            this.service.getAnalytics().onRequest(new GroupsModeEvent(groupType));
            // Only STANDARD takes the repository's observed groups, mapped by ResultValueMapper to
            // the collection inside each change set; every other GroupType takes the range branch.
            if (GroupType.STANDARD == groupType) {
                jVar = this.service.getDataRepository().observeGroups().map(ResultValueMapper.INSTANCE);
            } else {
                io.reactivex.Observable rangeStart = PreferenceExtensionsKt.getChannelSelectionObservable(this.service.getPreferences());
                io.reactivex.Observable rangeEnd = PreferenceExtensionsKt.getCodeSelectionObservable(this.service.getPreferences());
                // A null preference observable throws through the Kotlin null check, which names
                // source1 or source2.
                if (rangeStart == null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "source1");
                    throw null;
                }
                if (rangeEnd == null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "source2");
                    throw null;
                }
                // combineLatest emits only after both preference streams have emitted once, then
                // emits a new pair whenever either changes. For example, channel 3 and code 7 give
                // Pair(3, 7), which SourceCombiner passes on as the two range arguments.
                io.reactivex.Observable combined = io.reactivex.Observable.combineLatest(rangeStart, rangeEnd, kotlin.Pair::new);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(combined, "Observable.combineLatest\u2026> { t1, t2 -> t1 to t2 })");
                jVar = combined.map(new SourceCombiner(this));
            }
            return jVar;
        }
        // A null mode throws before any logging or analytics happen.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "mode");
        throw null;
    }
}
