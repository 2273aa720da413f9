/*
 * Shows one movie's details and handles its actions. onCreate takes the category's list from
 * EpicMoviesActivity, clamps the saved position into it and draws that movie in an
 * EpicMovieInfoView. It then asks PlayerApiPresenter for details, which come back through
 * getVodInfoModel or getVodInfoFailed. The view's callbacks play the movie through
 * MoviePlaybackSession, open the trailer, toggle the favourite, or look up a cast member on TMDB
 * with two chained Retrofit calls. Key events reach the info view first.
 */
package com.norlabex.cat.fcd.player.activity.movie;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.apps.BaseActivity;
import com.norlabex.cat.fcd.player.apps.MasterMindsApp;
import com.norlabex.cat.fcd.player.helper.SharedPreferenceHelper;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.MovieInfo;
import com.norlabex.cat.fcd.player.model.MovieInfoResponse;
import com.norlabex.cat.fcd.player.model.TmdbPerson;
import com.norlabex.cat.fcd.player.model.TmdbPersonSearchResponse;
import com.norlabex.cat.fcd.player.model.User;
import com.norlabex.cat.fcd.player.presenter.PlayerApiPresenter;
import com.norlabex.cat.fcd.player.remote.TmdbApiService;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Movie info screen. The movie is the saved movie position in the list of the "category_id"
 * extra; Play hands that list to MoviePlayerActivity, which offers to resume a saved position.
 * TMDB address and key are the "tmdb_url" / "tmdb_api_key" settings of the "PREF" preferences.
 */
public class DetailsMovieActivity extends BaseActivity implements EpicMovieInfoView.Callback {
    /**
     * The base address used when the "tmdb_url" setting is absent.
     */
    private static final String TMDB_URL = "https://api.themoviedb.org/3/";

    private SharedPreferenceHelper sharedPreferenceHelper;
    private EpicMovieInfoView infoView;
    /**
     * Non-empty once onCreate completes, and position always indexes into it.
     */
    private List<Movie> movies;
    private int position;
    private Movie movie;
    /**
     * Null until the details request succeeds; onTrailer needs it for the trailer id.
     */
    private MovieInfo movieInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // Category 0 is used when the extra is missing.
        movies = EpicMoviesActivity.moviesFor(getIntent().getIntExtra("category_id", 0));
        if (movies.isEmpty()) {
            finish();
            return;
        }
        // Clamps the saved position into the list: a saved 12 with 5 movies gives 4, and a saved
        // -3 gives 0.
        position = Math.max(0, Math.min(movies.size() - 1, sharedPreferenceHelper.getSharedPreferenceMoviePosition()));
        movie = movies.get(position);

        infoView = new EpicMovieInfoView(this, this);
        setContentView(infoView);
        infoView.setMovie(movie);
        infoView.setLoading(true);
        infoView.requestFocus();
        User user = sharedPreferenceHelper.getSharedPreferenceUser();
        if (user != null) {
            // Both presenter callbacks below post to the UI thread, so they work from any thread
            // the presenter uses.
            new PlayerApiPresenter(this, this).getMovieInfo(user, movie.getStream_id());
        } else {
            // With no account there is no request, which has the same result as a failed one.
            infoView.setMovieInfo(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Play or Resume follows the positions the player saved meanwhile.
        if (infoView != null) infoView.invalidate();
    }

    @Override
    protected void onDestroy() {
        if (infoView != null) infoView.release();
        super.onDestroy();
    }

    @Override
    public void getVodInfoModel(MovieInfoResponse movieInfoResponse) {
        runOnUiThread(() -> {
            // Stored on the UI thread, where onTrailer also reads it.
            movieInfo = movieInfoResponse.getInfo();
            infoView.setMovieInfo(movieInfo);
        });
    }

    @Override
    public void getVodInfoFailed(String error) {
        runOnUiThread(() -> infoView.setMovieInfo(null));
    }

    @Override
    public void onPlay() {
        // The Intent carries no extras; the list and position reach MoviePlayerActivity through
        // MoviePlaybackSession.
        MoviePlaybackSession.prepare(movies, position);
        startActivity(new Intent(this, MoviePlayerActivity.class));
    }

    @Override
    public void onTrailer() {
        // The trailer value is used as a YouTube video id appended to the watch address.
        String trailer = movieInfo == null ? null : movieInfo.getYoutube_trailer();
        if (TextUtils.isEmpty(trailer)) {
            Toasty.info(this, getString(R.string.no_trailer)).show();
            return;
        }
        // If no app can open the link, the same toast as for a missing trailer is shown.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + trailer)));
        } catch (Exception e) {
            Toasty.info(this, getString(R.string.no_trailer)).show();
        }
    }

    @Override
    public void onFavorite() {
        // The new state is the opposite of the movie object's current flag. MasterMindsApp records
        // it, and the favourite names are saved to preferences.
        boolean favorite = !movie.isIs_favorite();
        MasterMindsApp.setMovieFavorite(movie.getStream_id(), favorite);
        sharedPreferenceHelper.setSharedPreferenceVodFavorite(MasterMindsApp.getFavMovieNames());
        infoView.setFavorite(favorite);
        Toasty.success(this, movie.getName() + getString(favorite ? R.string.is_added_to_fav : R.string.is_removed_from_fav),
                Toast.LENGTH_SHORT, true).show();
    }

    /** Searches TMDB for the name, then shows the first match's details. */
    @Override
    public void onCastMemberSelected(String name) {
        // Settings are read on every lookup, so a changed key or address applies to the next
        // lookup.
        SharedPreferences settings = getSharedPreferences("PREF", MODE_PRIVATE);
        String apiKey = settings.getString("tmdb_api_key", "");
        // Without a key no request is made.
        if (apiKey.isEmpty()) {
            Toasty.info(this, "Cast details are not set up").show();
            return;
        }
        // A new Retrofit client is built for each lookup from the configured or default base
        // address.
        TmdbApiService tmdb = new Retrofit.Builder()
                .baseUrl(settings.getString("tmdb_url", TMDB_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TmdbApiService.class);
        tmdb.searchPerson(apiKey, name).enqueue(new Callback<TmdbPersonSearchResponse>() {
            @Override
            public void onResponse(Call<TmdbPersonSearchResponse> call, Response<TmdbPersonSearchResponse> response) {
                // Only the first search result is used; an empty body or an empty list counts as
                // failure.
                List<TmdbPerson> results = response.body() == null ? null : response.body().getResults();
                if (results == null || results.isEmpty()) {
                    castFailed(name);
                    return;
                }
                tmdb.getPersonDetails(results.get(0).getId(), apiKey).enqueue(new Callback<TmdbPerson>() {
                    @Override
                    public void onResponse(Call<TmdbPerson> call, Response<TmdbPerson> response) {
                        // A null body falls back to the failure toast; otherwise the details are
                        // shown on the UI thread.
                        if (response.body() == null) castFailed(name);
                        else runOnUiThread(() -> showPerson(response.body()));
                    }

                    @Override
                    public void onFailure(Call<TmdbPerson> call, Throwable error) {
                        castFailed(name);
                    }
                });
            }

            @Override
            public void onFailure(Call<TmdbPersonSearchResponse> call, Throwable error) {
                castFailed(name);
            }
        });
    }

    private void castFailed(String name) {
        // Posted to the UI thread because it is called from Retrofit callbacks.
        runOnUiThread(() -> Toasty.error(this, "No details found for " + name).show());
    }

    private void showPerson(TmdbPerson person) {
        // The answer may arrive after the screen has begun closing, and then no dialog is shown.
        if (isFinishing()) return;
        StringBuilder text = new StringBuilder();
        // Only fields that are present are added. A birthday plus a biography gives "Born X" then
        // a blank line and the biography.
        if (!TextUtils.isEmpty(person.getBirthday())) text.append("Born ").append(person.getBirthday());
        if (!TextUtils.isEmpty(person.getPlace_of_birth())) text.append(" in ").append(person.getPlace_of_birth());
        if (!TextUtils.isEmpty(person.getBiography())) text.append("\n\n").append(person.getBiography());
        // trim removes the leading space left when only the place of birth is known.
        new AlertDialog.Builder(this)
                .setTitle(person.getName())
                .setMessage(text.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key, BACK included, goes to the info view first; the default handling runs only
        // when the view declines it.
        if (infoView != null && infoView.handleKeyEvent(event)) return true;
        return super.dispatchKeyEvent(event);
    }
}
