/*
 * Shows category names as checkable rows backed by two parallel arrays, the names and their check
 * flags. toggleChecked flips one flag and allChecked sets every flag, and both then refresh the
 * list so getView redraws each row's check from the array. The flags are written into the array
 * passed to the constructor, so the caller reads the results from that same array.
 */
package tv.de.iboplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import tv.de.ibrahim.R;

public  class HideCategoryListAdapter extends BaseAdapter {

    Context context;
    String[] datas;
    LayoutInflater inflater;
    boolean[] checks;
    HideCategoryListAdapter.OnClick onClick;

    public  HideCategoryListAdapter(Context context, String[] data, boolean[] check, HideCategoryListAdapter.OnClick onClick) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = data;
        this.checks = check;
        this.onClick=onClick;
    }

    public void allChecked()
    {
        // Iterates over datas.length, so checks must be at least as long as datas or an index
        // exception is thrown.
        for (int i=0;i<datas.length;i++)
        {
            checks[i]=true;
        }
        notifyDataSetChanged();
    }

    public boolean getCheckedItem(int index) {
        // No bounds check: an index outside the checks array throws.
        return checks[index];
    }

    public int getCount() {
        return this.datas.length;
    }

    public Object getItem(int position) {
        return this.datas[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_hide_category, parent, false);
        }

        CheckedTextView category_txt = convertView.findViewById(R.id.checked_textview);
        // Names may carry a prefix separated by "!@#%"; only the part after it is shown
        if(datas[position].contains("!@#%")) {
            // Example: "12!@#%News" splits into ["12","News"] and shows "News". The -1 limit keeps
            // trailing empty parts, so "12!@#%" shows an empty label instead of throwing.
            category_txt.setText(datas[position].split("!@#%", -1)[1]);
        } else {
            category_txt.setText(datas[position]);
        }
        category_txt.setChecked(this.checks[position]);

        return convertView;
    }

    public void toggleChecked(int position) {
        // Flips the flag in the shared array and redraws, so a second call on the same position
        // restores the original state.
        this.checks[position] = !this.checks[position];
        notifyDataSetChanged();
    }
    public interface OnClick
    {
        boolean onClick(int position, boolean checked);
    }
}
