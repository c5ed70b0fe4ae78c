package tv.de.ibrahim.dialogFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.SearchListAdapter;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.WordModel;

/**
 * Full-screen search over one category: the list follows the typed text, and a pick reports its
 * index in the filtered list together with the text it was filtered by. The caller dismisses.
 */
public class SearchDlgFragment extends DialogFragment {
    EditText et_search;
    ListView search_list;
    SearchListAdapter adapter;
    CategoryModel categoryModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    // 0 live channels, 1 movies, 2 series, as in SearchListAdapter.
    int pos = 0;
    /**
     * The last typed text, handed back with every pick so the caller can filter the same way.
     */
    String key = "";
    SearchItemClickListener listener;

    public SearchDlgFragment() {
    }

    public static SearchDlgFragment newInstance(CategoryModel categoryModel, int pos) {
        SearchDlgFragment fragment = new SearchDlgFragment();
        // Kept only in fields, so a fragment the system recreates has no category.
        fragment.categoryModel = categoryModel;
        fragment.pos = pos;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a DialogFragment style must be chosen before its dialog is
        // built.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // The hint comes from the words of the language at the stored position.
        WordModel wordModel = sharedPreferenceHelper.getSharedPreferenceAppInfo().getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        et_search = rootView.findViewById(R.id.et_search);
        et_search.setHint(wordModel.getSearch());
        search_list = rootView.findViewById(R.id.search_list);

        // Built once with the empty key; later text reaches it only through setKey.
        adapter = new SearchListAdapter(requireContext(), categoryModel, key, pos);
        search_list.setAdapter(adapter);
        // The listener must be set before a pick, or the click throws.
        search_list.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(position, key));

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // key is updated before the adapter, so a pick reports the text the visible list
                // was filtered by.
                key = s.toString();
                adapter.setKey(key);
            }
        });
        return rootView;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setSearchItemClickListener(SearchItemClickListener listener) {
        this.listener = listener;
    }

    public interface SearchItemClickListener {
        /**
         * position indexes the filtered list, not the category's full list.
         */
        void onItemClick(int position, String key);
    }
}
