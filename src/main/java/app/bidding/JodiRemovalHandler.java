/*
 * Callback that removes a jodi string from the jodi bulk activity's list, tells the adapter which
 * row disappeared and refreshes the summary. It returns Unit, as its Function1 contract expects.
 */
package app.bidding;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ui.JodiBulkActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JodiRemovalHandler extends Lambda implements Function1 {
    public final JodiBulkActivity activity;

    public JodiRemovalHandler(JodiBulkActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object o) {
        String jodi = (String) o;
        Intrinsics.checkNotNullParameter(jodi, "jodi");
        ArrayList jodis = this.activity.jodis;
        // Only the first matching entry is removed. If the string is absent, indexOf gives -1 and
        // neither the adapter nor the summary is touched. The index is taken before removal, so
        // notifyItemRemoved receives the row's old position.
        int index = jodis.indexOf(jodi);
        if (index != -1) {
            jodis.remove(index);
            RecyclerView.Adapter jodiAdapter = this.activity.jodiAdapter;
            if (jodiAdapter != null) {
                jodiAdapter.notifyItemRemoved(index);
                this.activity.updateSummary();
                return Unit.INSTANCE;
            }
            Intrinsics.throwUninitializedPropertyAccessException("jodiAdapter");
            throw null;
        }
        return Unit.INSTANCE;
    }
}
