/*
 * Shows series as two linked lists for TV and phone: a one-column category list and a five-column
 * grid of the series in the category last clicked. onCreate reads the filtered category list,
 * restores the saved category position, wires both adapters and then calls setSeriesAdapter. That
 * method queries the series of a category, saves its position and binds a new
 * SeriesRecyclerAdapter. The saved position always names the loaded category, which the sort
 * dialog and the search box reload or filter, while category_pos only follows the highlighted row.
 * dispatchKeyEvent moves focus with the D-pad between the category list, the grid and the search
 * box.
 */
package tv.de.ibrahim.activities;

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

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.SeriesCategoryRecyclerAdapter;
import tv.de.ibrahim.adapter.SeriesRecyclerAdapter;
import tv.de.ibrahim.apps.GetRealmModels;
import tv.de.ibrahim.apps.LiveVerticalGridView;
import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.dialogFragment.OrderByDlgFragment;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.SeriesModel;
import tv.de.ibrahim.utils.Utils;

public class SeriesActivity extends AppCompatActivity {

    LiveVerticalGridView movie_grid, series_category;
    EditText et_search;
    TextView txt_category;
    SeriesCategoryRecyclerAdapter adapter;
    SeriesRecyclerAdapter seriesRecyclerAdapter;
    /**
     * Row of the category list last highlighted or clicked; it can differ from the loaded
     * category, whose position is kept in shared preferences.
     */
    int category_pos = 0;
    /**
     * Index of the last highlighted series; dispatchKeyEvent checks it against the five-column
     * layout to find the left edge and the top row.
     */
    int series_pos = 0;
    /**
     * Current search text, passed to SeasonActivity when a series is opened.
     */
    String key = "";
    List<CategoryModel> series_categories;
    List<SeriesModel> seriesModels;
    OrderByDlgFragment orderByDlgFragment;
    Button btn_order;

    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;

    /**
     * Loads one category's series with the stored sort key and an empty search string, records the
     * category as the loaded one and replaces the grid's adapter. It is called at start-up and on
     * each category click; the click handler clears the search box first, so key is read back here
     * as empty.
     */
    private void setSeriesAdapter(int category_pos){
        key = et_search.getText().toString();
        seriesModels = GetRealmModels.getSeriesModels(SeriesActivity.this, series_categories.get(category_pos), "", Utils.getSeriesSortKey(SeriesActivity.this));
        sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(category_pos);
        String category_name = series_categories.get(category_pos).getName();
        // A name with the separator keeps only the part after its first occurrence, e.g.
        // "X!@#%Drama" becomes "Drama"; the -1 limit keeps empty parts, so index 1 exists even for
        // "!@#%" alone.
        if (category_name.contains("!@#%")){
            category_name = category_name.split("!@#%", -1)[1];
        }
        txt_category.setText(category_name);
        txt_category.setText(category_name);
        // A click opens SeasonActivity with the current search key and the adapter position; a
        // plain selection only records the position for the D-pad checks.
        seriesRecyclerAdapter = new SeriesRecyclerAdapter(SeriesActivity.this, seriesModels, ((seriesModel, position, isClicked) -> {
            if (isClicked){
                Intent intent = new Intent(SeriesActivity.this, SeasonActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("position", position);
                intent.putExtra("is_all", false);
                startActivity(intent);
            }
            else {
                series_pos = position;
            }
            return null;
        }));
        movie_grid.setAdapter(seriesRecyclerAdapter);
    }

    /**
     * Creates and shows the sort dialog under the tag "fragment_order" only when no fragment with
     * that tag is found.
     */
    private void showOrderDlgFragment(){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("fragment_order");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
        }
        else {
            orderByDlgFragment = new OrderByDlgFragment();
            // The chosen position is stored as the VOD order, and the button label is looked up
            // from that stored value.
            orderByDlgFragment.setSelectListener((name, position) -> {
                sharedPreferenceHelper.setSharedPreferenceVodOrder(position);
                btn_order.setText(Utils.getOrderLists(SeriesActivity.this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));
                // Reloads the loaded category (the position setSeriesAdapter saves) with the new sort
                // and swaps the models into the existing adapter instead of creating a new one.
                seriesModels = GetRealmModels.getSeriesModels(SeriesActivity.this, series_categories.get(sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos()), "", Utils.getSeriesSortKey(SeriesActivity.this));
                seriesRecyclerAdapter.setSeriesModels(seriesModels);
            });
            orderByDlgFragment.show(manager, "fragment_order");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are checked; returning true consumes the key, otherwise super runs
        // the default focus handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the category list marks category_pos as selected in the category
                    // adapter and jumps into the series grid.
                    if (series_category.hasFocus()) {
                        adapter.setSelectItem(category_pos, true);
                        movie_grid.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // With five columns, a position divisible by 5 is in the leftmost column: from
                    // series 10, left returns to the category list at category_pos, while from
                    // series 7 the grid moves one cell left.
                    if (movie_grid.hasFocus() && (series_pos % 5) == 0) {
                        series_category.requestFocus();
                        series_category.setSelectedPosition(category_pos);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // The search box is made unfocusable when leaving downward, so D-pad moves
                    // inside the grid cannot land on it; the up case below makes it focusable
                    // again.
                    if (et_search.hasFocus()) {
                        et_search.setFocusable(false);
                        movie_grid.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Positions 0 to 4 are the top row, so series 3 goes up to the search box
                    // while series 8 moves within the grid.
                    if (movie_grid.hasFocus() && series_pos < 5) {
                        et_search.setFocusable(true);
                        et_search.requestFocus();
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
        // Television devices get the leanback layout; other devices get the phone layout.
        if (Utils.checkIsTelevision(this)) {
            setContentView(R.layout.activity_series);
        } else {
            setContentView(R.layout.activity_series_phone);
        }

        Utils.FullScreenCall(SeriesActivity.this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(SeriesActivity.this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        series_category = findViewById(R.id.category_list);
        movie_grid = findViewById(R.id.movie_grid);
        et_search = findViewById(R.id.et_search);
        txt_category = findViewById(R.id.txt_category);
        btn_order = findViewById(R.id.btn_order);
        btn_order.setText(Utils.getOrderLists(this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));
        btn_order.setOnClickListener(view -> {
            showOrderDlgFragment();
        });

        // The filter runs first with the stored hidden-series ids, then the shared filtered list
        // is read and used as the category source for the whole activity.
        Utils.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
        series_categories = XtreamPlayerAPP.series_categories_filter;
        // Hiding categories after the position was stored can push it past the filtered list;
        // the first category is shown then.
        category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
        if (category_pos >= series_categories.size()) category_pos = 0;

        // A click clears the search box and loads that category; a selection only moves
        // category_pos. Clearing first fires the text watcher with an empty key against the old
        // adapter and saved category, before setSeriesAdapter replaces both.
        adapter = new SeriesCategoryRecyclerAdapter(SeriesActivity.this, series_categories, (((categoryModel, position, isClicked) -> {
            if (isClicked){
                et_search.setText("");
                category_pos = position;
                setSeriesAdapter(category_pos);
            }
            else {
                category_pos = position;
            }
            return null;
        })));
        series_category.setAdapter(adapter);
        series_category.setNumColumns(1);
        series_category.setLoop(false);

        series_category.setPreserveFocusAfterLayout(true);

        // Local holder class gives the anonymous listener a mutable reference, since captured
        // locals must be effectively final; it remembers the last highlighted row so only one row
        // keeps the selected state.
        class PreviousSelectedCategoryView{
            View view = null;
        }
        PreviousSelectedCategoryView categoryView = new PreviousSelectedCategoryView();
        series_category.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (categoryView.view != null){
                    categoryView.view.setSelected(false);
                }
                if (child != null){
                    categoryView.view = child.itemView;
                    categoryView.view.setSelected(true);
                }
            }
        });
        // Five grid columns match the % 5 and < 5 checks in dispatchKeyEvent; on phones the same
        // counts come from GridLayoutManager spans.
        if (Utils.checkIsTelevision(this)) {
            series_category.setNumColumns(1);
            movie_grid.setNumColumns(5);
        }
        else {
            series_category.setLayoutManager(new GridLayoutManager(this, 1));
            series_category.setHasFixedSize(true);
            movie_grid.setLayoutManager(new GridLayoutManager(this, 5));
            movie_grid.setHasFixedSize(true);
        }
        movie_grid.setLoop(false);
        movie_grid.setPreserveFocusAfterLayout(true);

        // Same bookkeeping for the series grid, so only one series cell shows as selected.
        class PreviousSelectedMovieView{
            View view = null;
        }
        PreviousSelectedMovieView previousSelectedMovieView = new PreviousSelectedMovieView();
        movie_grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedMovieView.view != null){
                    previousSelectedMovieView.view.setSelected(false);
                }
                if (child != null){
                    previousSelectedMovieView.view = child.itemView;
                    previousSelectedMovieView.view.setSelected(true);
                }
            }
        });

        // Start-up order: bind the series of the restored category, then select, scroll to and
        // highlight its row and give the category list focus.
        setSeriesAdapter(category_pos);
        series_category.setSelectedPosition(category_pos);
        series_category.scrollToPosition(category_pos);
        adapter.setSelectItem(category_pos, true);
        series_category.requestFocus();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit refreshes key, so a later click in the grid passes the current search
                // text to SeasonActivity.
                key = et_search.getText().toString();
                Log.e("key", key);
                // Filtering uses the lowercased key within the loaded category only (the position
                // setSeriesAdapter saves), not a category that only has focus.
                seriesRecyclerAdapter.setKey(series_categories.get(sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos()), key.toLowerCase());
            }
        });
    }
}
