/*
 * Backs a checkable list of category names with two parallel arrays: datas holds the labels and
 * checks holds their states. The checks array is stored by reference, so allChecked and
 * toggleChecked change the caller's array directly. The caller can read the states from that array
 * or through getCheckedItem. Both mutators call notifyDataSetChanged so the list redraws the check
 * marks.
 */
package tv.de.ibrahim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import tv.de.ibrahim.R;

public class HideCategoryListAdapter extends BaseAdapter {
    Context context;
    String[] datas;
    /**
     * Must be at least as long as datas, since getView and allChecked index it with datas
     * positions.
     */
    boolean[] checks;
    LayoutInflater inflater;

    OnClick onClick;

    public HideCategoryListAdapter(Context context, String[] datas, final boolean[] checks, OnClick onClick) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
        this.checks = checks;

        this.onClick = onClick;
    }

    public void allChecked(){
        for(int i = 0; i< datas.length;i++){
            checks[i] = true;
        }
        notifyDataSetChanged();
    }

    public boolean getCheckedItem(int position){
        return checks[position];
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int i) {
        return datas[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) view = inflater.inflate(R.layout.item_hide_category, viewGroup, false);

        CheckedTextView category_txt = view.findViewById(R.id.checked_textview);
        // Names holding the "!@#%" separator show only the part after it; a name ending at the
        // separator shows an empty text.
        if (datas[i].contains("!@#%")) {
            category_txt.setText(datas[i].split("!@#%", -1)[1]);
        }else {
            category_txt.setText(datas[i]);
        }
        // The check state is set from checks on every bind, so a recycled row never keeps another
        // row's state.
        category_txt.setChecked(checks[i]);

        return view;
    }

    public void toggleChecked(int i) {
        // Flips one entry, for example false to true; an index outside checks throws
        // ArrayIndexOutOfBoundsException.
        checks[i] = !checks[i];

        notifyDataSetChanged();
    }

    /**
     * Callback type that takes an index and its checked state and returns a boolean.
     */
    public interface OnClick{
        public boolean onClick(int index, boolean checked);
    }
}
