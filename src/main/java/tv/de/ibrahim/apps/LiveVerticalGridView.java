package tv.de.ibrahim.apps;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

/**
 * The app's vertical leanback grid. Every screen turns its loop (wrap-around selection) off, so the
 * flag is only kept.
 */
public class LiveVerticalGridView extends VerticalGridView {
    boolean loop = false;

    public LiveVerticalGridView(Context context) {
        super(context);
    }

    /**
     * The AttributeSet constructors are the ones layout inflation calls; the one-argument form is
     * for views built in code.
     */
    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
