/*
 * RxJava predicate that casts each item to e0.c.m1.a and passes it only when h() on its collection
 * field a returns false.
 */
package app.realm.filter;

import io.reactivex.functions.Predicate;

import io.realm.RealmCollection;

public final class NotEmptyFilter<T> implements Predicate {
    public static final NotEmptyFilter INSTANCE = new NotEmptyFilter<>();

    @Override
    public boolean test(Object o) {
        e0.c.m1.a change = (e0.c.m1.a) o;
        RealmCollection collection = change.a;
        return !collection.h();
    }
}
