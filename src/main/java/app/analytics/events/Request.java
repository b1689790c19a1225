/*
 * Abstract analytics request holding an id and the given parameter map, stored through an
 * unchecked cast.
 */
package app.analytics.events;

import java.util.Map;

public abstract class Request {

    public final String id;

    public final Map<String,Object> params;

    public Request(String id, Map<String,? extends Object> params) {
        this.id = id;
        this.params = (Map)params;
    }
}
