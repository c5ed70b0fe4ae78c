/*
 * Feeds a list of theme entries to a ListView-style widget as single text rows showing each
 * entry's name. A recycled row is reused when offered and otherwise inflated from the theme item
 * layout, and its text view is looked up and refilled on each getView call.
 */
package tv.de.iboplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.de.iboplayer.models.AppInfoModel;
import tv.de.ibrahim.R;

public class ChangeThemeAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<AppInfoModel.ThemeList> themeLists;
    TextView txt_name;

    public ChangeThemeAdapter(Context context, List<AppInfoModel.ThemeList> themeLists) {
        this.context = context;
        this.themeLists = themeLists;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.themeLists.size();
    }

    public Object getItem(int position) {
        return this.themeLists.get(position);
    }

    /**
     * The position itself is returned as the id, so ids follow list order rather than any theme
     * field.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_theme, parent, false);
        }
        // Looked up on every call because a recycled row may still show another position's name;
        // the field ends up holding only the last bound row's view.
        this.txt_name = convertView.findViewById(R.id.txt_name);
        txt_name.setText(themeLists.get(position).getName());

        return convertView;
    }
}
