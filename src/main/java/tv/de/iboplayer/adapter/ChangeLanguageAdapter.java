/*
 * Feeds a list of language models to a ListView-style widget as single text rows showing each
 * model's name. getView reuses a recycled row when one is offered and otherwise inflates the theme
 * item layout. It then looks up the row's text view and writes the name for the requested
 * position.
 */
package tv.de.iboplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.de.iboplayer.models.LanguageModel;
import tv.de.ibrahim.R;

public class ChangeLanguageAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<LanguageModel> languageModels;
    TextView txt_name;

    public ChangeLanguageAdapter(Context context, List<LanguageModel> languageModels) {
        this.context = context;
        this.languageModels = languageModels;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.languageModels.size();
    }

    public Object getItem(int position) {
        return this.languageModels.get(position);
    }

    /**
     * The row index serves as the id; no key is read from the model itself.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_theme, parent, false);
        }
        // The lookup runs on every call, including for reused rows, because a recycled view was
        // last filled for some other position; the field only holds the most recently bound text
        // view.
        this.txt_name = convertView.findViewById(R.id.txt_name);
        txt_name.setText(languageModels.get(position).getName());

        return convertView;
    }
}
