/*
 * Adapts a Kotlin one-argument function to MediaPlayer completion. The finished player is passed
 * to the callback, and a null result from the callback throws.
 */
package app.dm.service.notify;

import android.media.MediaPlayer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final Function1 $callback;

    public CompletionListener(Function1 lVar) {
        this.$callback = lVar;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        Intrinsics.checkNotNullExpressionValue(this.$callback.invoke(mediaPlayer), "invoke(...)");
    }
}
