package android.databinding.generated.callback;

/**
 * The click listener that the data-binding compiler would generate for a binding expression such
 * as android:onClick="@{() -> handler.onClickUpgrade()}": a click is handed to the binding with the
 * id of the expression that it belongs to.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
