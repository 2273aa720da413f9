/*
 * Adapter for VOD categories that numbers each row from 1. Once setMovies has supplied a non-empty
 * movie list, it adds a movie count after each name. getView reads the caller's category list
 * directly. It keeps the computed count in a field that every bind overwrites.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.model.Movie;
import com.norlabex.cat.fcd.player.model.VodCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryMovieAdapter extends ArrayAdapter<VodCategory> {
    ViewHolder holder;
    LayoutInflater vi;
    int Resource;
    List<VodCategory> categorielist;
    /**
     * Adapter-owned copy filled by setMovies. It stays empty until then, and while it is empty
     * getView shows names without counts.
     */
    List<Movie> movies =new ArrayList<>();
    Context contextt;
    long channelsCategoryCount = 0;
    int favSize = 0;
    public CategoryMovieAdapter(Context context, int resource, List<VodCategory> objects) {
        super(context, resource, objects);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        categorielist = objects;
        contextt = context;
    }

    /**
     * Copies the movies and stores fav_size as given. movieList must not be null, because addAll
     * is called on it directly.
     */
    public void setMovies(List<Movie> movieList,int fav_size) {
        movies.clear();
        movies.addAll(movieList);
        this.favSize = fav_size;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            contextt = getContext();
            v = vi.inflate(Resource, null);
            holder.txtName = v.findViewById(R.id.txtName);
            holder.txtNum = v.findViewById(R.id.txtNum);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        VodCategory categoryModel = categorielist.get(position);


        // With no movies, every row shows the bare name, including the rows with special ids.
        if (movies.size() == 0) {
            holder.txtName.setText(categoryModel.getCategory_name());
        } else {
            // Recent is capped at 20: 35 movies give 20, while 12 movies give 12.
            if (categoryModel.getCategory_id() == 1000) {
                //Recent
                channelsCategoryCount = Math.min(movies.size(), 20);
            } else if (categoryModel.getCategory_id() == 2000) {
                //ALL
                channelsCategoryCount = movies.size();
            } else if (categoryModel.getCategory_id() == 3000) {
                // Favorite
                channelsCategoryCount = favSize;
            } else {
                channelsCategoryCount = countChannel(categoryModel.getCategory_id());
            }
            // There is no space before the bracket, so a name "Drama" with 7 movies shows "Drama[
            // 7 ]".
            holder.txtName.setText(categoryModel.getCategory_name()+ "[ " +channelsCategoryCount +" ]");
        }

        holder.txtNum.setText("" + (position + 1));
        return v;
    }

    /**
     * Counts the movies whose category id matches. Any exception, such as a null entry in the
     * list, is printed and makes the whole count 0.
     */
    private long countChannel(int category_id) {
        long count = 0;
        try {
            for (Movie movie : movies) {
                if (movie.getCategory_id() == category_id) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return count;
    }
    static class ViewHolder {
        TextView txtName;
        TextView txtNum;
    }
}
