package chat.telefon.app.ui.screens.createchat;

import androidx.compose.runtime.Composer;
import chat.telefon.app.data.model.SearchUser;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* Captures the arguments of a user row and forwards the composable call. */
public final class CreateChatScreenLambda1 implements Function2 {
    public final long actionWarn;
    public final long bg;
    public final boolean selected;
    public final long textPrimary;
    public final long textSecondary;
    public final SearchUser user;
    public final Function0 onClick;
    public final int dirty;

    /**
     * The four colours arrive as textPrimary, textSecondary, actionWarn, bg, in that order, not in
     * field order.
     */
    public CreateChatScreenLambda1(SearchUser searchUser, boolean z, Function0 function0, long j, long j2, long j3, long j4, int i) {
        this.user = searchUser;
        this.selected = z;
        this.onClick = function0;
        this.textPrimary = j;
        this.textSecondary = j2;
        this.actionWarn = j3;
        this.bg = j4;
        this.dirty = i;
    }

    /**
     * composer must be a Composer and changed an Integer, or the casts throw ClassCastException.
     * dirty is passed through unchanged.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return CreateChatScreenKt.$r8$lambda$6fGSHWGSuj7129DRqGJRwxT9A6U(this.user, this.selected, this.onClick, this.textPrimary, this.textSecondary, this.actionWarn, this.bg, this.dirty, (Composer) composer, (Integer) changed);
    }
}
