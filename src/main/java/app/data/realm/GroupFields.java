/*
 * Read-only accessors for a group's id, name, flags, priority and description.
 */
package app.data.realm;

public interface GroupFields {
    public int getGroupId();
    public String getName();
    public boolean isSynced();
    public int getPriority();
    public boolean isChannelCodeGroup();
    public String getDescription();
}
