/*
 * Holds the Application for other modules, for example NetworkModule reads its cache directory; a
 * null app throws a NullPointerException.
 */
package app.di;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public class AppModule {
    public final Application application;

    public AppModule(Application app) {
        if (app == null) {
            Intrinsics.checkNotNullParameter(null, "app");
            throw null;
        }
        this.application = app;
    }

}
