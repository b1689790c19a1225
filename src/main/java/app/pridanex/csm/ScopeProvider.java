/*
 * Kotlin zero-argument function whose invoke builds a new CoroutineScope on Dispatchers.Default on
 * every call. INSTANCE is a shared instance, and super(0) sets the arity to zero.
 */
package app.pridanex.csm;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.common.AppUtils;

import kotlinx.coroutines.Dispatchers;

public final class ScopeProvider extends Lambda implements Function0 {

  public static final ScopeProvider INSTANCE = new ScopeProvider();

  @Override
  public Object invoke() {
    return kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(
        Dispatchers.getDefault());
  }

  public ScopeProvider() {
    super(0);
  }
}
