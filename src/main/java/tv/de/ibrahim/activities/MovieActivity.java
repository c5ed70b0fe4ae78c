/*
 * Browses movies by category: a one-column category list drives a five-column movie grid, and a
 * search box filters while an order dialog re-sorts the loaded category. setMovieAdapter loads a
 * category, saves its position in preferences and replaces the grid adapter. The search watcher,
 * the order dialog and MainInfoActivity all read that saved position, so it marks the loaded
 * category, while category_pos also follows mere focus. Categories whose id is in the protected
 * set need the PIN first. dispatchKeyEvent moves focus between the search box, grid and list using
 * movie_pos and category_pos, which the selection callbacks keep current.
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

import tv.de.ibrahim.R;
import tv.de.ibrahim.adapter.MovieCategoryRecyclerAdapter;
import tv.de.ibrahim.adapter.MovieRecyclerAdapter;
import tv.de.ibrahim.apps.Constants;
import tv.de.ibrahim.apps.GetRealmModels;
import tv.de.ibrahim.apps.LiveVerticalGridView;
import tv.de.ibrahim.apps.XtreamPlayerAPP;
import tv.de.ibrahim.dialog.PinDlg;
import tv.de.ibrahim.dialogFragment.OrderByDlgFragment;
import tv.de.ibrahim.helper.SharedPreferenceHelper;
import tv.de.ibrahim.models.AppInfoModel;
import tv.de.ibrahim.models.CategoryModel;
import tv.de.ibrahim.models.MovieModel;
import tv.de.ibrahim.utils.Utils;

public class MovieActivity extends AppCompatActivity {
    TextView txt_category;
    SharedPreferenceHelper sharedPreferenceHelper;
    List<CategoryModel> vod_categories;

    MovieCategoryRecyclerAdapter adapter;
    AppInfoModel appInfoModel;
    LiveVerticalGridView movie_category_list, movie_grid;
    Button btn_order;

    List<MovieModel> movieModels;
    MovieRecyclerAdapter movieRecyclerAdapter;
    /**
     * Set both when a category is loaded and when one only gains focus, so it can differ from the
     * saved position while browsing.
     */
    int category_pos = 0;
    /**
     * Index of the focused grid item, which dispatchKeyEvent uses to detect the first row and
     * first column.
     */
    int movie_pos = 0;
    EditText et_search;
    String key = "";
    ProgressBar progressBar;
    OrderByDlgFragment orderByDlgFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.checkIsTelevision(this)) {
            setContentView(R.layout.activity_movie);
        } else {
            setContentView(R.layout.activity_movie_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        // Restores the last loaded category position saved by setMovieAdapter.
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

        // The saved order index selects the button label from the order list.
        btn_order.setText(Utils.getOrderLists(this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));

        Utils.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());
        vod_categories = XtreamPlayerAPP.vod_categories_filter;
        // A position saved before categories were hidden can be past the filtered list; the first
        // category is shown then.
        if (category_pos >= vod_categories.size()) category_pos = 0;

        // from_click is true for a click and false for a focus change. Clearing the search fires
        // the text watcher against the currently loaded category before the new category loads.
        adapter = new MovieCategoryRecyclerAdapter(MovieActivity.this, vod_categories, (item, position, from_click) -> {
            if(from_click) {
                et_search.setText("");
                // For a protected category, category_pos and the grid change only after a correct
                // PIN.
                if(Constants.xxx_vod_categories.contains(item.getId())) {
                    showPinDlg(position);
                } else {
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.VISIBLE);
                    });
                    category_pos = position;
                    setMovieAdapter(position);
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
        // A one-element array lets the anonymous listener replace the remembered view, so only the
        // newly selected item keeps the selected state.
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

        // The five grid columns must match the 5 used in dispatchKeyEvent's row and column checks.
        // Phones replace the layout manager with a GridLayoutManager.
        if (Utils.checkIsTelevision(this)) {
            movie_category_list.setNumColumns(1);
            movie_grid.setNumColumns(5);
        } else {
            movie_category_list.setLayoutManager(new GridLayoutManager(MovieActivity.this, 1));
            movie_category_list.setHasFixedSize(true);
            movie_grid.setLayoutManager(new GridLayoutManager(MovieActivity.this, 5));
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

        // Called on the main thread, runOnUiThread runs the block at once, so movieRecyclerAdapter
        // exists before the text watcher below is attached.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.VISIBLE);
            setMovieAdapter(category_pos);
        });

        movie_category_list.setSelectedPosition(category_pos);
        // Phones scroll the list explicitly so the restored category is visible.
        if (!Utils.checkIsTelevision(this)) {
            movie_category_list.scrollToPosition(category_pos);
        }

        movie_category_list.requestFocus();
        // Highlights the loaded category in the list.
        adapter.setSelectItem(category_pos, true );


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
                // An empty key filters too, so clearing the search shows the whole category again.
                // The search acts on the loaded category (the position setMovieAdapter saves), not
                // on a category that only has focus.
                // movieRecyclerAdapter is created in setMovieAdapter, which must run before any
                // text is typed.
                movieRecyclerAdapter.setKey(vod_categories.get(sharedPreferenceHelper.getSharedPreferenceVodCategoryPos()), key.toLowerCase());
            }
        });
    }

    private void setMovieAdapter(int category_pos) {
        // Loads the whole category with an empty key and the current sort, then saves the position
        // that later searches and reorders read.
        movieModels = GetRealmModels.getMovieModels(this, vod_categories.get(category_pos), "", Utils.getSortKey(this));
        sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(category_pos);

        String name = vod_categories.get(category_pos).getName();
        // Names that contain the marker are shown as the part after the first marker; a name that
        // ends with the marker shows as empty.
        if(name.contains("!@#%")) {
            // With limit -1 a trailing empty part is kept: "A!@#%B" gives "B", "A!@#%" gives "",
            // and "A!@#%B!@#%C" gives "B".
            name = name.split("!@#%", -1)[1];
        }

        txt_category.setText(name);
        // A new adapter is created on each load. A grid click opens the details with the current
        // search text and position; MainInfoActivity rebuilds the list from the saved category and
        // that key, so positions line up only while the grid shows that same filtered list.
        movieRecyclerAdapter = new MovieRecyclerAdapter(this, movieModels, (item, position, from_click) -> {
            if (from_click) {
                key = et_search.getText().toString();
                Intent intent = new Intent(MovieActivity.this, MainInfoActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("position", position);
                intent.putExtra("is_all", false);
                startActivity(intent);
            } else {
                movie_pos = position;
            }
            return null;
        });

        movie_grid.setAdapter(movieRecyclerAdapter);

        runOnUiThread(() -> progressBar.setVisibility(View.GONE));

    }


    private void showOrderDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // If a dialog under the tag is already present, the method returns without showing a
        // second one.
        Fragment prev = fm.findFragmentByTag("fragment_order");
        if (prev != null) {

            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        orderByDlgFragment = new OrderByDlgFragment();
        // Stores the chosen order, relabels the button, and reloads the saved category with an
        // empty key into the existing adapter.
        orderByDlgFragment.setSelectListener((name, position) -> {
            sharedPreferenceHelper.setSharedPreferenceVodOrder(position);
            btn_order.setText(Utils.getOrderLists(MovieActivity.this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));
            movieModels = GetRealmModels.getMovieModels(MovieActivity.this, vod_categories.get(sharedPreferenceHelper.getSharedPreferenceVodCategoryPos()), "", Utils.getSortKey(MovieActivity.this));
            movieRecyclerAdapter.setMovieData(movieModels);
        });
        orderByDlgFragment.show(fm, "fragment_order");
    }

    private void showPinDlg(int pos) {
        String pinCode = sharedPreferenceHelper.getSharedPreferencePinCode();
        PinDlg pinDlg = new PinDlg(this, (dialog, inputCode) -> {
            // The stored PIN is compared ignoring case. A wrong code keeps the dialog open with a
            // toast; a correct one dismisses it and loads the category.
            if (pinCode.equalsIgnoreCase(inputCode)) {
                dialog.dismiss();
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.VISIBLE);
                });
                category_pos = pos;
                setMovieAdapter(pos);
            } else {
                Toast.makeText(MovieActivity.this, "Pin code is incorrect", Toast.LENGTH_SHORT).show();
            }
        });

        pinDlg.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled, and returning true consumes the key so default focus
        // movement doesn't happen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Below 5 means the first grid row; for example, 3 moves focus to the search
                    // box, while 7 lets the grid move up normally.
                    if (movie_grid.hasFocus() && movie_pos < 5) {
                        et_search.requestFocus();
                        return true;
                    }
                    // Up on the first category is consumed, so focus cannot leave the list upward.
                    if (movie_category_list.hasFocus() && category_pos == 0) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (et_search.hasFocus()) {
                        movie_grid.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (movie_grid.hasFocus()) {
                        // A multiple of 5 is the first column; for example, 10 jumps to the
                        // category list, while 11 moves left within the grid.
                        if (movie_pos % 5 == 0) {
                            movie_category_list.requestFocus();
                            movie_category_list.setSelectedPosition(category_pos);
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (movie_category_list.hasFocus()) {
                        // Right from the list highlights the focused category before focus moves
                        // to the grid.
                        adapter.setSelectItem(category_pos, true);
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


}
