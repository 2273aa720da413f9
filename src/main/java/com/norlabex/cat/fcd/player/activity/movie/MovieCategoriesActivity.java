/*
 * Lists VOD categories in a grid, passing the adapter the full movie list and the favorite count.
 * Clicking a category opens ListMoviesActivity with that category's position, but categories whose
 * id is in the stored protected list first need the PIN dialog. Refresh empties the stored last
 * VOD date, starts ConnectingActivity with media type "movie" and closes this screen. After the
 * first resume, each return refreshes the favorite count so changes made in the movie list show
 * up.
 */
package com.norlabex.cat.fcd.player.activity.movie;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.activity.home.ConnectingActivity;
import com.norlabex.cat.fcd.player.adapter.CategoryMovieAdapter;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.model.VodCategory;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class MovieCategoriesActivity extends AppCompatActivity {
    GridView rvCategoryMovie;
    SharedPreferenceHelper sharedPreferenceHelper;
    User user = new User();
    Configuration configuration = new Configuration();
    CategoryMovieAdapter categoryMovieAdapter;
    Button btn_refresh;
    AlertDialog dialog;

    EditText edtPin1;
    Button btnCancel, btnSave;
    List<VodCategory> vodCategories = new ArrayList<>();
    List<Movie> favMovies = new ArrayList<>();
    List<Movie> movies = new ArrayList<>();
    /**
     * Category ids that need the PIN before opening, read from preferences.
     */
    List<Integer> vod_xxx = new ArrayList<>();
    String codePin = "";
    /**
     * True until the first onResume, which follows onCreate and so needs no refresh.
     */
    boolean is_create = true;
    /**
     * Background for the PIN dialog, from the configuration or "#440000" when there is none;
     * Color.parseColor throws on a string it cannot parse.
     */
    String dlg_bg_color = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_movie_categories);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        configuration = sharedPreferenceHelper.getConfiguration();
        if (configuration != null) {
            configuration.setupBackgroundActivity(MovieCategoriesActivity.this);
            configuration.setUpIconActivity(MovieCategoriesActivity.this);
            dlg_bg_color = configuration.getBackgroundColor();
        } else {
            dlg_bg_color = "#440000";
        }

        rvCategoryMovie = findViewById(R.id.rvCategoryMovie);

        user = sharedPreferenceHelper.getSharedPreferenceUser();
        vod_xxx = sharedPreferenceHelper.getSharedPreferenceVodXXX();
        vodCategories = MasterMindsApp.getVodCategories();
        movies = MasterMindsApp.getMovies();
        favMovies = MasterMindsApp.getFavMovies();

        categoryMovieAdapter
                = new CategoryMovieAdapter(this, R.layout.row_category_movie, vodCategories);
        categoryMovieAdapter.setMovies(movies, favMovies.size());
        rvCategoryMovie.setAdapter(categoryMovieAdapter);
        rvCategoryMovie.setOnItemClickListener((adapterView, view, i, l) -> {

            Intent intent = new Intent(MovieCategoriesActivity.this, ListMoviesActivity.class);
            // ListMoviesActivity indexes MasterMindsApp.getVodCategories() with this position, so
            // both screens rely on that list keeping the same order.
            intent.putExtra("category_pos", i);
            if (vod_xxx.contains(vodCategories.get(i).getCategory_id())) {
                showAlertPinCodeAuthentication(intent);
            } else {
                startActivity(intent);
            }
        });

        btn_refresh = findViewById(R.id.btn_refresh);

        btn_refresh.setOnClickListener(view -> {
            sharedPreferenceHelper.setSharedPreferenceLastVodDate("");
            Intent intent = new Intent(MovieCategoriesActivity.this, ConnectingActivity.class);
            intent.putExtra("media_type", "movie");
            startActivity(intent);
            // finish removes this screen from the back stack, so it is built again the next time
            // it is opened.
            finish();
        });

        rvCategoryMovie.requestFocus();
    }

    /**
     * Reads the stored PIN on each call and compares it case-insensitively with the input. Empty
     * input shows a warning and a mismatch shows an error, and the dialog stays open in both
     * cases. The dialog cannot be cancelled, so only Cancel or a correct PIN closes it.
     */
    private void showAlertPinCodeAuthentication(Intent intent) {
        codePin = sharedPreferenceHelper.getSharedPreferencePinCode();
        AlertDialog.Builder builder = new AlertDialog.Builder(MovieCategoriesActivity.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_pin_code_authentification, null);
        builder.setView(dialogLayout);
        dialogLayout.findViewById(R.id.linAlertCodePin)
                .setBackgroundColor(Color.parseColor(dlg_bg_color));
        edtPin1 = dialogLayout.findViewById(R.id.edtPin);
        edtPin1.getBackground().mutate().setColorFilter(
                getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
        btnCancel = dialogLayout.findViewById(R.id.btnCancel);
        btnSave = dialogLayout.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(view -> {
            if (TextUtils.isEmpty(edtPin1.getText())) {
                Toasty.warning(MovieCategoriesActivity.this,
                        getString(R.string.enter_code)).show();
            } else if (!codePin.equalsIgnoreCase(edtPin1.getText().toString())) {
                Toasty.error(MovieCategoriesActivity.this,
                        getString(R.string.error_code)).show();
            } else {
                // The listeners use the dialog field, which is assigned at create below before
                // show, so it is set by the time a button is clicked.
                dialog.dismiss();
                startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (is_create) {
            is_create = false;
        } else {
            // Long presses in the movie list can change favorites, so the count is read again on
            // return.
            favMovies = MasterMindsApp.getFavMovies();
            categoryMovieAdapter.setMovies(movies, favMovies.size());
        }
    }
}
