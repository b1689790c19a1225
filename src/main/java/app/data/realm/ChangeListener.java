/*
 * Callback that receives an observed element together with its change set.
 */
package app.data.realm;

public interface ChangeListener<T> {

    public void onChange(T element, ChangeSetInfo changeSet);
}
