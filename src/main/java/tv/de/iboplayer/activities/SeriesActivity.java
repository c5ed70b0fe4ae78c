/*
 * Shows series for one category at a time, with a one-column category list, a five-column series
 * grid, a search field and an order button. onCreate rebuilds the filtered category list, restores
 * the saved category position and calls setSeriesAdapter to fill the grid. Category clicks write
 * that saved position. The order listener and the search watcher read it back, so it decides which
 * category they reload or filter. dispatchKeyEvent moves focus between the list, the grid and the
 * search field. It uses category_pos and series_pos, which the adapters' selection callbacks keep
 * current.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.de.iboplayer.adapter.SeriesCategoryRecyclerAdapter;
import tv.de.iboplayer.adapter.SeriesRecyclerAdapter;
import tv.de.iboplayer.apps.GetRealmModels;
import tv.de.ibrahim.apps.LiveVerticalGridView;
import tv.de.iboplayer.apps.XtreamPlayerAPP;
import tv.de.iboplayer.dialogFragment.OrderByDlgFragment;
import tv.de.iboplayer.helper.SharedPreferenceHelper;
import tv.de.iboplayer.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.SeriesModel;
import tv.de.ibrahim.utils.Utils;
import tv.de.ibrahim.R;
import tv.de.ibrahim.activities.SeasonActivity;

public class SeriesActivity extends AppCompatActivity {

    List<CategoryModel> series_categories;
    List<SeriesModel> seriesModels;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Index of the category that has focus or was last clicked. It can differ from the saved
     * position, which marks the category loaded in the grid.
     */
    int category_pos = 0;
    /**
     * Last focused grid index, set from the adapter's focus callback. With five columns, a value
     * divisible by 5 is a first-column cell and a value below 5 is in the top row.
     */
    int series_pos = 0;
    /**
     * Search text, captured when the grid is built and on each edit, and forwarded to
     * SeasonActivity on a click.
     */
    String key = "";
    LiveVerticalGridView series_category, movie_grid;
    EditText et_search;
    TextView txt_category;
    Button btn_order;
    OrderByDlgFragment orderByDlgFragment;
    SeriesCategoryRecyclerAdapter adapter;
    SeriesRecyclerAdapter seriesRecyclerAdapter;

    /**
     * Rebuilds the series list for the category at index category, shows its name and installs a
     * fresh adapter whose click callback opens SeasonActivity with the current search key and the
     * clicked position. The index must be valid in series_categories.
     */
    private void setSeriesAdapter(int category) {
        // The query below passes an empty string rather than key, so the grid is loaded unfiltered
        // and key only travels to SeasonActivity.
        key = et_search.getText().toString();
        seriesModels = GetRealmModels.getSeriesModels(this, series_categories.get(category), "", Utils.getSeriesSortKey(this));

        // Saving here makes this category the one the order listener and the search watcher
        // reload, and the one restored on the next launch.
        sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(category);
        String category_name = series_categories.get(category).getName();

        // Names carrying the "!@#%" marker show only the part after the first marker, which is
        // empty for a name that ends with the marker.
        if (category_name.contains("!@#%"))
            category_name = category_name.split("!@#%", -1)[1];
        txt_category.setText(category_name);
        txt_category.setText(category_name);
        // A click (isClicked true) launches the season screen; a focus move only records
        // the position so the D-pad handling in dispatchKeyEvent knows where the selection sits in
        // the grid.
        seriesRecyclerAdapter = new SeriesRecyclerAdapter(this, seriesModels, (model, position, isClicked) -> {
            if (isClicked) {
                Intent intent = new Intent(this, SeasonActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("position", position);
                intent.putExtra("is_all", false);
                startActivity(intent);
            } else {
                series_pos = position;
            }
            return null;
        });
        // A new adapter replaces the old one, so any search filtering applied to the previous
        // adapter is not carried over.
        movie_grid.setAdapter(seriesRecyclerAdapter);
    }

    /**
     * If a dialog tagged "fragment_order" is already present, the method returns without showing
     * another. Otherwise it shows a dialog whose choice is stored, relabels the button and reloads
     * the grid.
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
        orderByDlgFragment.setSelectListener((name, order) -> {
            sharedPreferenceHelper.setSharedPreferenceVodOrder(order);
            // The label is the entry of Utils.getOrderLists at the stored order index, so a stored
            // order of 2 shows the third entry. The index must be valid in that list.
            btn_order.setText(Utils.getOrderLists(this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));

            // Reloads the loaded category (the position setSeriesAdapter saves), not one that only
            // has focus, and swaps the data into the existing adapter instead of a new one.
            seriesModels = GetRealmModels.getSeriesModels(this, series_categories.get(sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos()), "", Utils.getSeriesSortKey(this));
            seriesRecyclerAdapter.setSeriesModels(seriesModels);
        });
        orderByDlgFragment.show(fm, "fragment_order");
    }

    /**
     * Handles four D-pad keys on ACTION_DOWN only; returning true consumes the key, and everything
     * else reaches super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (series_category.hasFocus()) {
                        // Marks the focused category as selected in its adapter before focus
                        // leaves the list, so the highlight stays visible.
                        adapter.setSelectItem(category_pos, true);
                        movie_grid.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (movie_grid.hasFocus()) {
                        // With five columns, series_pos 5 is the first cell of row two, so Left
                        // returns to the category list at category_pos. For series_pos 7, 7 % 5 is
                        // 2, so the grid handles Left itself.
                        if (series_pos % 5 == 0) {
                            series_category.requestFocus();
                            series_category.setSelectedPosition(category_pos);
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (movie_grid.hasFocus()) {
                        // Positions 0 to 4 form the top row, so Up from any of them moves to the
                        // search field. The field is made focusable again only here.
                        if (series_pos < 5) {
                            et_search.setFocusable(true);
                            et_search.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (et_search.hasFocus()) {
                        // Making the field unfocusable keeps later D-pad moves inside the grid
                        // from landing on it until Up from the top row re-enables it.
                        et_search.setFocusable(false);
                        movie_grid.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must provide the same view ids that are looked up below.
        if (Utils.checkIsTelevision(this))
            setContentView(R.layout.activity_series);
        else
            setContentView(R.layout.activity_series_phone);
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        series_category = findViewById(R.id.category_list);
        movie_grid = findViewById(R.id.movie_grid);
        et_search = findViewById(R.id.et_search);
        txt_category = findViewById(R.id.txt_category);
        btn_order = findViewById(R.id.btn_order);
        // Restores the order button label from the stored order index.
        btn_order.setText(Utils.getOrderLists(this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));
        btn_order.setOnClickListener(v -> showOrderDlgFragment());

        // Rebuilds the filtered category list held by the application
        Utils.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
        // This shared list is read only after the filter rebuild, so categories hidden in settings
        // are left out.
        series_categories = XtreamPlayerAPP.series_categories_filter;
        // If the filtered list has become shorter since the position was saved, the first
        // category is shown.
        category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
        // Example: position 12 was saved but only 10 categories remain after filtering, so 12 >=
        // 10 and the grid opens on category 0.
        if (category_pos >= series_categories.size()) category_pos = 0;
        adapter = new SeriesCategoryRecyclerAdapter(this, series_categories, (model, position, isClicked) -> {
            // Clicking a category clears the search text and loads its series; the clear also
            // fires afterTextChanged against the old adapter before setSeriesAdapter replaces it.
            if (isClicked) {
                et_search.setText("");
                category_pos = position;
                setSeriesAdapter(position);
            } else {
                // A focus move only records the position; the grid keeps showing the category that
                // was last clicked.
                category_pos = position;
            }
            return null;
        });
        series_category.setAdapter(adapter);

        // One column with no wrap-around, and focus is kept on the selected row when the list is
        // laid out again.
        series_category.setNumColumns(1);
        series_category.setLoop(false);
        series_category.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener replace the reference. It holds the last
        // selected item view, so only one category row carries the selected state at a time.
        final View[] previous = {null};
        series_category.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent,
                                                  RecyclerView.ViewHolder child,
                                                  int position,
                                                  int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);

                if (previous[0] != null) {
                    previous[0].setSelected(false);
                }
                if (child != null) {
                    previous[0] = child.itemView;
                    previous[0].setSelected(true);
                }
            }
        });

        // The grid's five columns must match the % 5 and < 5 checks in dispatchKeyEvent. On
        // television the grid views set the count, while phones use GridLayoutManager.
        if (Utils.checkIsTelevision(this)) {
            series_category.setNumColumns(1);
            movie_grid.setNumColumns(5);
        } else {
            series_category.setLayoutManager(new GridLayoutManager(this, 1));
            series_category.setHasFixedSize(true);
            movie_grid.setLayoutManager(new GridLayoutManager(this, 5));
            movie_grid.setHasFixedSize(true);
        }
        movie_grid.setLoop(false);
        movie_grid.setPreserveFocusAfterLayout(true);
        // Same single-selected-view tracking as the category list, applied to grid cells.
        final View[] previous_grid = {null};
        movie_grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent,
                                                  RecyclerView.ViewHolder child,
                                                  int position,
                                                  int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);

                if (previous_grid[0] != null) {
                    previous_grid[0].setSelected(false);
                }
                if (child != null) {
                    previous_grid[0] = child.itemView;
                    previous_grid[0].setSelected(true);
                }
            }
        });
        // Loads the series first, then selects, scrolls to and marks the restored category and
        // gives it focus.
        setSeriesAdapter(category_pos);
        series_category.setSelectedPosition(category_pos);
        series_category.scrollToPosition(category_pos);
        adapter.setSelectItem(category_pos, true);
        series_category.requestFocus();

        // Added after the initial load, so building the grid in onCreate does not run the filter;
        // later setText calls do.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps key in step with the field, so a click opens SeasonActivity with the text
                // typed last.
                key = et_search.getText().toString();
                Log.e("key", key);
                // Filtering goes through the current adapter using the loaded category (the
                // position setSeriesAdapter saves) and a lowercased key.
                seriesRecyclerAdapter.setKey(series_categories.get(sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos()), key.toLowerCase());
            }
        });


    }
}
