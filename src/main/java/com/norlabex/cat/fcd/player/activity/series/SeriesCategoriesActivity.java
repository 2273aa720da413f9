/*
 * Shows the series categories in a full-screen grid that stays on. onCreate loads the categories,
 * series and favourite series from MasterMindsApp, and reads the user and the PIN-protected
 * category ids from SharedPreferenceHelper. Tapping a category starts ListSeriesActivity with the
 * tapped position as "category_pos". When that category's id is protected, the PIN dialog must be
 * passed first. The refresh button clears the stored last-series date, opens ConnectingActivity
 * with "media_type" set to "series", and closes this screen. On every resume after the first,
 * onResume pushes a fresh favourite count into the adapter.
 */
package com.norlabex.cat.fcd.player.activity.series;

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
import com.norlabex.cat.fcd.player.adapter.CategorySeriesAdapter;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Configuration;
import com.norlabex.cat.fcd.player.model.Series;
import com.norlabex.cat.fcd.player.model.SeriesCategory;
import com.norlabex.cat.fcd.player.model.User;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class SeriesCategoriesActivity extends AppCompatActivity {
    User user = new User();
    Configuration configuration = new Configuration();
    SharedPreferenceHelper sharedPreferenceHelper;
    GridView rvSeriesCategory;
    CategorySeriesAdapter categorySeriesAdapter;
    Button btn_refresh;
    /**
     * These are the lists the adapter counts from. onCreate replaces them with the app-held lists,
     * so the empty initial lists only matter before that point.
     */
    List<Series> series=new ArrayList<>();
    List<Series> favSeries=new ArrayList<>();

    AlertDialog dialog;
    Button btnCancel;
    Button btnSave;
    List<SeriesCategory> seriesCategories;
    /**
     * Category ids that need the PIN before they open, checked against getCategory_id() of the
     * tapped category.
     */
    List<Integer> series_xxx = new ArrayList<>();
    EditText edtPin1 ;
    String codePin="";
    /**
     * True until the first onResume, which follows onCreate. It lets that first resume skip the
     * refresh, because onCreate has just given the adapter the same data.
     */
    boolean is_create=true;
    /**
     * Hex color string passed to Color.parseColor for the PIN dialog background. It holds the
     * configured background color, or a fixed fallback when no configuration is stored.
     */
    String dlg_bg_color = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_serie_categories);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(lp);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The stored configuration can be null; the else branch covers that case so the dialog
        // still gets a parseable color.
        configuration = sharedPreferenceHelper.getConfiguration();
        if (configuration != null) {
            configuration.setupBackgroundActivity(this);
            configuration.setUpIconActivity(this);
            dlg_bg_color = configuration.getBackgroundColor();
        } else {
            dlg_bg_color = "#440000";
        }
        rvSeriesCategory =  findViewById(R.id.rvSerieCategory);
        user=sharedPreferenceHelper.getSharedPreferenceUser();
        series_xxx = sharedPreferenceHelper.getSharedPreferenceSeriesXXX();
        seriesCategories =MasterMindsApp.getSeriesCategories();
        series=MasterMindsApp.getSeries();
        favSeries=MasterMindsApp.getFavSeries();
        categorySeriesAdapter=new CategorySeriesAdapter(this, R.layout.row_category_movie,seriesCategories);
        rvSeriesCategory.setAdapter(categorySeriesAdapter);
        // The adapter receives the full series list but only the size of the favourites list, not
        // the favourites themselves.
        categorySeriesAdapter.setSeries(series,favSeries.size());

        rvSeriesCategory.setOnItemClickListener((parent, view, position, id) -> {
            Intent catIntent=new Intent(SeriesCategoriesActivity.this,ListSeriesActivity.class);
            catIntent.putExtra("category_pos",position);
            // position is used both as the grid index and as the index into seriesCategories. This
            // works because the adapter was built on that same list.
            if (series_xxx.contains(seriesCategories.get(position).getCategory_id())) {
                showAlertPinCodeAuthentication(catIntent);
            } else {
                startActivity(catIntent);
            }
        });
        btn_refresh = findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(v -> {
            // The date is cleared before ConnectingActivity starts. The finish() that follows
            // removes this screen from the back stack, so pressing back does not return to the old
            // categories.
            sharedPreferenceHelper.setSharedPreferenceLastSeriesDate("");
            Intent intent=new Intent(SeriesCategoriesActivity.this, ConnectingActivity.class);
            intent.putExtra("media_type","series");
            startActivity(intent);
            finish();
        });
        rvSeriesCategory.requestFocus();
    }

    /**
     * Builds and shows the PIN dialog. The passed intent starts only from the Save handler, and
     * only when the typed text matches the stored PIN ignoring case: a stored "ab12" also accepts
     * "AB12". Empty input shows a warning, a mismatch shows an error, and Cancel just dismisses
     * without opening the category.
     */
    private void showAlertPinCodeAuthentication(Intent intent) {
        // Read again on each call, so the dialog always compares against the PIN currently stored.
        codePin = sharedPreferenceHelper.getSharedPreferencePinCode();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SeriesCategoriesActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_pin_code_authentification, null);
        dialogBuilder.setView(dialogView);
        dialogView.findViewById(R.id.linAlertCodePin).setBackgroundColor(Color.parseColor(dlg_bg_color));
        edtPin1 = (EditText) dialogView.findViewById(R.id.edtPin);
        // mutate() gives this EditText its own copy of the background drawable, so the grey filter
        // does not reach other views sharing that drawable's state.
        edtPin1.getBackground().mutate().setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);

        btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        btnSave = (Button) dialogView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edtPin1.getText())){
                Toasty.warning(SeriesCategoriesActivity.this, getString(R.string.enter_code)).show();
            }else{
                if (codePin.equalsIgnoreCase(edtPin1.getText().toString())){
                    // Both listeners use the dialog field, which is assigned below before show().
                    // It is therefore set before any button can be clicked.
                    dialog.dismiss();
                    startActivity(intent);
                }else{
                    Toasty.error(SeriesCategoriesActivity.this, getString(R.string.error_code)).show();
                }
            }
        });
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog = dialogBuilder.create();
        // Back and outside touches do not close the dialog; only Cancel or Save with the right PIN
        // does.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (is_create){
            is_create=false;
        }else{
            // Re-reads the favourite list from MasterMindsApp each time the screen comes back and
            // passes its new size to the adapter. The series list itself is not reloaded.
            favSeries=MasterMindsApp.getFavSeries();
            categorySeriesAdapter.setSeries(series,favSeries.size());
        }
    }
}
