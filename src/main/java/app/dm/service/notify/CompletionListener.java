package app.dm.service.notify;

import android.media.MediaPlayer;

import f0.x.b.l;
import f0.x.c.h;

/**
 * Adapts a one-argument callback to MediaPlayer completion and passes along the finished player.
 */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final l $callback;

    public CompletionListener(l lVar) {
        this.$callback = lVar;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The callback's result must be non-null, otherwise the check throws.
        h.a(this.$callback.invoke(mediaPlayer), "invoke(...)");
    }
}
