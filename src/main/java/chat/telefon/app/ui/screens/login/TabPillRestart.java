/*
 * Holds every argument of one loginRowContent call so that the call can be repeated later. invoke
 * receives a fresh Composer and an Integer of change flags, casts them, and forwards them with the
 * stored values, including the stored changed bitmask, to LoginScreenKt.loginRowContent, returning
 * its result.
 */
package chat.telefon.app.ui.screens.login;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TabPillRestart implements Function2 {
    public final RowScope rowScope;
    public final String text;
    public final boolean selected;
    public final long selectedBg;
    public final long selectedFg;
    public final long unselectedFg;
    public final Function0 onClick;
    public final int changed;

    public TabPillRestart(RowScope rowScope, String text, boolean selected, long selectedBg, long selectedFg, long unselectedFg, Function0 onClick, int changed) {
        this.rowScope = rowScope;
        this.text = text;
        this.selected = selected;
        this.selectedBg = selectedBg;
        this.selectedFg = selectedFg;
        this.unselectedFg = unselectedFg;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // Both parameters arrive untyped, so passing anything other than a Composer and an Integer
        // fails with ClassCastException.
        return LoginScreenKt.loginRowContent(this.rowScope, this.text, this.selected, this.selectedBg, this.selectedFg, this.unselectedFg, this.onClick, this.changed, (Composer) composer, ((Integer) changedFlags).intValue());
    }
}
