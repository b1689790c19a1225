package app.di;

import android.app.Application;

import f0.x.c.h;

/**
 * Holds the Application for dependency providers; a null app throws at construction.
 */
public class AppModule {
    public final Application application;

    public AppModule(Application app) {
        if (app == null) {
            h.a("app");
            throw null;
        }
        this.application = app;
    }

}
