/*
 * Supplies rows to a list widget from a list of theme entries, one row per entry showing its name
 * in the item_theme layout. The list is kept by reference, so count and rows follow its current
 * contents.
 */
package tv.de.ibrahim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.de.ibrahim.R;
import tv.de.ibrahim.models.AppInfoModel;

public class ChangeThemeAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;

    List<AppInfoModel.ThemeList> themeLists;

    TextView txt_name;

    public ChangeThemeAdapter(Context context, List<AppInfoModel.ThemeList> themeListModels) {
        this.context = context;
        this.themeLists = themeListModels;

        // The inflater is fetched once here and reused by every getView call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return themeLists.size();
    }

    @Override
    public Object getItem(int i) {
        return themeLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, so ids shift when the list changes order or size.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) view = inflater.inflate(R.layout.item_theme, viewGroup, false);

        // txt_name is a shared field overwritten on each call and only points at the last bound
        // row's text view.
        txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(themeLists.get(i).getName());

        return view;
    }
}
