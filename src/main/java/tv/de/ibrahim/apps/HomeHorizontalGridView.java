package tv.de.ibrahim.apps;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.HorizontalGridView;

/**
 * Horizontal leanback grid used for the episode row of the series player.
 */
public class HomeHorizontalGridView extends HorizontalGridView {

    public HomeHorizontalGridView(Context context) {
        super(context);
    }

    /**
     * The AttributeSet constructors are the ones layout inflation calls when this view appears in
     * XML.
     */
    public HomeHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
