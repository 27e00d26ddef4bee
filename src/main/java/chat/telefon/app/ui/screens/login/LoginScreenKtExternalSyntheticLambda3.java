package chat.telefon.app.ui.screens.login;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Stores the row's arguments so loginRowContent can run later, once the Composer and flags are
 * known.
 */
public final class LoginScreenKtExternalSyntheticLambda3 implements Function2 {
    public final RowScope rowScope;
    public final String text;
    public final boolean selected;
    public final long firstColor;
    public final long secondColor;
    public final long thirdColor;
    public final Function0 onClick;
    public final int changed;

    public LoginScreenKtExternalSyntheticLambda3(RowScope rowScope, String text, boolean selected, long firstColor, long secondColor, long thirdColor, Function0 onClick, int changed) {
        this.rowScope = rowScope;
        this.text = text;
        this.selected = selected;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        this.thirdColor = thirdColor;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // changed is fixed when the object is built; changedFlags comes with each call as a boxed
        // Integer.
        return LoginScreenKt.loginRowContent(this.rowScope, this.text, this.selected, this.firstColor, this.secondColor, this.thirdColor, this.onClick, this.changed, (Composer) composer, ((Integer) changedFlags).intValue());
    }
}
