/*
 * Creates one CoreServices on construction and keeps it in the final store field.
 */
package app.di.data;

import app.devicecontrol.CoreServices;

public class DataHolder {
    public final CoreServices store;

    public DataHolder() {
        store = new CoreServices();
    }
}
