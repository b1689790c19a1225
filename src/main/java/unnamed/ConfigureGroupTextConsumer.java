/*
 * Consumes string emissions from the text-change streams of the group configuration screen. Each
 * value goes to the debug log under the ConfigureGroupPresenter tag, and two shared instances
 * cover the two fields.
 */
package unnamed;

import io.reactivex.functions.Consumer;
import app.common.AppUtils;

/**
 * Logs text changes of the group configuration fields; kind 0 is the id field, 1 the name field.
 */
public final class ConfigureGroupTextConsumer<T> implements Consumer<String> {

    public final int kind;

    @Override
    public final void accept(String s) {

        switch (kind) {

            case 0:
                // The text is wrapped in single quotes, so "ab" logs as id text changed to 'ab'.
                AppUtils.logDebug("ConfigureGroupPresenter", "id text changed to '" + s + '\'');
                break;

            case 1:
                AppUtils.logDebug("ConfigureGroupPresenter", "name text changed to '" + s + '\'');
                break;

            default:
                // Only reachable through the public constructor with an id other than 0 or 1;
                // throws NullPointerException.
                throw null;
        }
    }

    public ConfigureGroupTextConsumer(int id) {
        kind = id;
    }

    /**
     * accept keeps no state, so one shared instance can serve any number of subscriptions.
     */
    public static final ConfigureGroupTextConsumer<String> ID_TEXT_CONSUMER =
            new ConfigureGroupTextConsumer<>(0);

    public static final ConfigureGroupTextConsumer<String> NAME_TEXT_CONSUMER =
            new ConfigureGroupTextConsumer<>(1);
}
