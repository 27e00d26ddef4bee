package chat.telefon.app.ui.screens.createchat;

import androidx.compose.runtime.Composer;
import chat.telefon.app.data.model.SearchUser;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* Captures the arguments of a user row and forwards the composable call. */
public final class UserRowRestart implements Function2 {
    public final long accent;
    public final long bg;
    public final boolean selected;
    public final long textPrimary;
    public final long textSecondary;
    public final SearchUser user;
    public final Function0 onClick;
    public final int dirty;

    /**
     * The four colours arrive as textPrimary, textSecondary, accent, bg, in that order, not in
     * field order.
     */
    public UserRowRestart(SearchUser user, boolean selected, Function0 onClick, long textPrimary, long textSecondary, long accent, long bg, int dirty) {
        this.user = user;
        this.selected = selected;
        this.onClick = onClick;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.accent = accent;
        this.bg = bg;
        this.dirty = dirty;
    }

    /**
     * composer must be a Composer and changed an Integer, or the casts throw ClassCastException.
     * dirty is passed through unchanged.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return CreateChatScreenKt.userRowRestart(this.user, this.selected, this.onClick, this.textPrimary, this.textSecondary, this.accent, this.bg, this.dirty, (Composer) composer, (Integer) changed);
    }
}
