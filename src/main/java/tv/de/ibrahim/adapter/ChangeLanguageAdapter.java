/*
 * Supplies rows to a list widget from a list of LanguageModel entries, one row per entry showing
 * its name. The list is kept by reference, so getCount and getView read its current contents.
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
import tv.de.ibrahim.models.LanguageModel;

public class ChangeLanguageAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;

    List<LanguageModel> languageModels;

    TextView txt_name;

    public ChangeLanguageAdapter(Context context, List<LanguageModel> languageModels) {
        this.context = context;
        this.languageModels = languageModels;

        // The inflater is fetched once here and reused by every getView call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return languageModels.size();
    }

    @Override
    public Object getItem(int i) {
        return languageModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids shift when entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled row is reused as is; only a null view leads to inflating item_theme.
        if (view == null) view = inflater.inflate(R.layout.item_theme, viewGroup, false);

        // txt_name is a shared field overwritten on each call, so it only refers to the last bound
        // row's text view.
        txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(languageModels.get(i).getName());

        return view;
    }
}
