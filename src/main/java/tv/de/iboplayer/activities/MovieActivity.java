/*
 * Lists the movie categories beside a five-column grid of the selected category's movies, with a
 * search box and a sort-order button. A click on a category loads it, asking for the PIN first for
 * categories listed in Constants.xxx_vod_categories. setMovieAdapter saves the loaded position to
 * preferences, and the search filter, sort reload and MainInfoActivity all read that saved value
 * back. dispatchKeyEvent moves remote focus between the search box, the category list and the
 * grid, using the positions that the adapter callbacks record. A click on a movie opens
 * MainInfoActivity with the search text and grid position.
 */
package tv.de.iboplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.de.iboplayer.adapter.MovieCategoryRecyclerAdapter;
import tv.de.iboplayer.adapter.MovieRecyclerAdapter;
import tv.de.iboplayer.apps.Constants;
import tv.de.iboplayer.apps.GetRealmModels;
import tv.de.ibrahim.apps.LiveVerticalGridView;
import tv.de.iboplayer.apps.XtreamPlayerAPP;
import tv.de.iboplayer.dialog.PinDlg;
import tv.de.iboplayer.dialogFragment.OrderByDlgFragment;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;

public class MovieActivity extends AppCompatActivity {

    /**
     * The filtered category list from XtreamPlayerAPP and the loaded category's movies; the search
     * filter and sort reload act on the adapter built from these.
     */
    List<CategoryModel> vod_categories;
    List<MovieModel> movieModels;

    LiveVerticalGridView movie_category_list, movie_grid;
    EditText et_search;
    TextView txt_category;
    Button btn_order;
    ProgressBar progressBar;

    MovieCategoryRecyclerAdapter adapter;
    MovieRecyclerAdapter movieRecyclerAdapter;
    /**
     * category_pos follows selection and clicks in the category list, while the saved preference
     * holds the category actually loaded; the two differ after the selection moves without a
     * click.
     */
    int category_pos = 0;
    int movie_pos = 0;
    String key = "";
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;

    OrderByDlgFragment orderByDlgFragment;

    /**
     * Handles only key-down events, and returning true keeps the default focus search from moving
     * focus. Every other case falls through to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (movie_grid.hasFocus()) {
                        // With five columns, a position divisible by 5 is in the left column; for
                        // example movie_pos 10 jumps to the category list, while movie_pos 7 moves
                        // left within the grid.
                        if (movie_pos % 5 == 0) {
                            movie_category_list.requestFocus();
                            movie_category_list.setSelectedPosition(category_pos);
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Moving right from the categories marks the selected category in the adapter
                    // before the grid takes focus.
                    if (movie_category_list.hasFocus()) {
                        adapter.setSelectItem(category_pos, true);
                        movie_grid.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (movie_grid.hasFocus()) {
                        // Positions 0 to 4 form the top row, from which UP goes to the search box.
                        if (movie_pos < 5) {
                            et_search.requestFocus();
                            return true;
                        }
                    } else if (movie_category_list.hasFocus()) {
                        // At the first category, UP is consumed so focus stays in the list.
                        if (category_pos == 0)
                            return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN from the search box always goes to the grid.
                    if (et_search.hasFocus()) {
                        movie_grid.requestFocus();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Loads the category at position with an empty key and the current sort key, saves position as
     * the loaded category, shows its name and rebuilds the grid adapter. The progress bar is
     * hidden once the adapter is set.
     */
    private void setMovieAdapter(int position) {

        movieModels = GetRealmModels.getMovieModels(this, vod_categories.get(position), "", Utils.getSortKey(this));

        sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(position);

        String cat_name = vod_categories.get(position).getName();

        // A category name holding the separator "!@#%" is shown as the part after it. For "A!@#%B"
        // the label is "B", for "A!@#%" it is empty.
        if (cat_name.contains("!@#%")) {
            cat_name = cat_name.split("!@#%", -1)[1];
        }

        txt_category.setText(cat_name);

        // isClicked true opens the details; otherwise the callback records movie_pos for the left
        // and up focus checks.
        movieRecyclerAdapter = new MovieRecyclerAdapter(this, movieModels, (movie, pos, isClicked) -> {

            if (isClicked) {
                key = et_search.getText().toString();
                Intent intent = new Intent(this, MainInfoActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("position", pos);
                intent.putExtra("is_all", false);
                startActivity(intent);

            } else {
                movie_pos = pos;
            }
            return null;
        });
        movie_grid.setAdapter(movieRecyclerAdapter);

        this.runOnUiThread(() -> progressBar.setVisibility(View.GONE));

    }

    /**
     * If a fragment with the tag already exists, the method returns without showing another
     * dialog.
     */
    private void showOrderDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("fragment_order");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        orderByDlgFragment = new OrderByDlgFragment();
        // The chosen order is saved before the button text and reload read it back, so
        // Utils.getSortKey sees the new order.
        orderByDlgFragment.setSelectListener((name, position) -> {
            sharedPreferenceHelper.setSharedPreferenceVodOrder(position);
            btn_order.setText(Utils.getOrderLists(this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));

            // After a sort change the loaded category (the position setMovieAdapter saves) is
            // reloaded with no search key.
            movieModels = GetRealmModels.getMovieModels(this, vod_categories.get(sharedPreferenceHelper.getSharedPreferenceVodCategoryPos()), "", Utils.getSortKey(this));

            movieRecyclerAdapter.setMovieData(movieModels);
        });
        orderByDlgFragment.show(fm, "fragment_order");
    }

    /**
     * The saved PIN is compared ignoring case; a match closes the dialog and loads the category,
     * and a mismatch keeps the dialog open with a toast.
     */
    private void showPinDlg(int position) {
        String pin_code = sharedPreferenceHelper.getSharedPreferencePinCode();
        PinDlg pinDlg = new PinDlg(this, (dialog, inputCode) -> {
            if (pin_code.equalsIgnoreCase(inputCode)) {
                dialog.dismiss();
                this.runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
                category_pos = position;
                setMovieAdapter(position);
            } else
                Toast.makeText(this, "Pin code is incorrect", Toast.LENGTH_SHORT).show();
        });
        pinDlg.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Utils.checkIsTelevision(this)){
            setContentView(R.layout.activity_movie);
        }else{
            setContentView(R.layout.activity_movie_phone);
        }

        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());


        // The last loaded category is restored as the starting selection.
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();

        movie_category_list = findViewById(R.id.category_list);
        movie_grid = findViewById(R.id.movie_grid);
        txt_category = findViewById(R.id.txt_category);
        et_search = findViewById(R.id.et_search);
        progressBar = findViewById(R.id.progress_bar);
        btn_order = findViewById(R.id.btn_order);
        btn_order.setOnClickListener(view -> {
            showOrderDlgFragment();
        });

        btn_order.setText(Utils.getOrderLists(this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));

        // The hidden categories are applied first, so the list read from XtreamPlayerAPP on the
        // next line is already filtered.
        Utils.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());

        vod_categories = XtreamPlayerAPP.vod_categories_filter;
        // A position saved before categories were hidden can be past the filtered list; the first
        // category is shown then.
        if (category_pos >= vod_categories.size()) category_pos = 0;

        adapter = new MovieCategoryRecyclerAdapter(this, vod_categories, (category_item, position, isClicked) -> {

            // isClicked is true on a click, which loads the category. Otherwise it is a selection move
            // that only records the position without reloading.
            if (isClicked) {
                et_search.setText("");
                // Categories listed in Constants.xxx_vod_categories need the PIN before loading;
                // the search box is cleared either way.
                if (Constants.xxx_vod_categories.contains(category_item.getId())) {
                    showPinDlg(position);
                } else {
                    this.runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
                    category_pos = position;
                    setMovieAdapter(category_pos);
                }
            } else {
                category_pos = position;
            }
            return null;
        });
        movie_category_list.setAdapter(adapter);
        movie_category_list.setNumColumns(1);
        movie_category_list.setLoop(false);
        movie_category_list.setPreserveFocusAfterLayout(true);
        movie_category_list.setSelectedPosition(category_pos);

        // A one-element array holds the last selected view, so that the anonymous listener can
        // change it; only one category row is marked selected at a time.
        final View[] previousSelectedView = {null};
        movie_category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousSelectedView[0] = child.itemView;
                    previousSelectedView[0].setSelected(true);
                }
            }
        });

        // On television the grid views set their column counts themselves; on phones they get
        // GridLayoutManagers with one and five columns.
        if (Utils.checkIsTelevision(this)){
            movie_category_list.setNumColumns(1);
            movie_grid.setNumColumns(5);
        }else{
            movie_category_list.setLayoutManager(new GridLayoutManager(this, 1));
            movie_category_list.setHasFixedSize(true);
            movie_grid.setLayoutManager(new GridLayoutManager(this, 5));
            movie_grid.setHasFixedSize(true);
        }
        movie_grid.setLoop(false);
        movie_grid.setPreserveFocusAfterLayout(true);

        final View[] previousGridSelectedView = {null};
        movie_grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousGridSelectedView[0] != null) {
                    previousGridSelectedView[0].setSelected(false);
                }
                if (child != null) {
                    previousGridSelectedView[0] = child.itemView;
                    previousGridSelectedView[0].setSelected(true);
                }
            }
        });

        // Loads the restored category with the progress bar shown; this sets movieRecyclerAdapter,
        // which the search watcher below uses.
        this.runOnUiThread(() -> {
            progressBar.setVisibility(View.VISIBLE);
            setMovieAdapter(category_pos);
        });

        // The saved category is selected, scrolled to on phones and focused, and also marked in
        // the adapter as selected.
        movie_category_list.setSelectedPosition(category_pos);
        if (!Utils.checkIsTelevision(this)){
            movie_category_list.scrollToPosition(category_pos);
        }
        movie_category_list.requestFocus();
        adapter.setSelectItem(category_pos, true);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                key = et_search.getText().toString();
                Log.e("key", key);
                // Search filters within the loaded category (the position setMovieAdapter saves),
                // not one that only has focus. An empty key filters too, so clearing the box shows
                // the whole category again.
                movieRecyclerAdapter.setKey(vod_categories.get(sharedPreferenceHelper.getSharedPreferenceVodCategoryPos()), key.toLowerCase());
            }
        });
    }
}
