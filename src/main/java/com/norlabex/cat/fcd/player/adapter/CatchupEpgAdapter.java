/*
 * List adapter for Epg entries. Each row shows a bold time range built from the entry's start and
 * end strings, plus a title and description. The title and description arrive Base64 encoded and
 * are decoded before being rendered as HTML.
 */
package com.norlabex.cat.fcd.player.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.model.Epg;
import com.norlabex.cat.fcd.player.utils.Function;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class CatchupEpgAdapter extends ArrayAdapter<Epg> {
    ViewHolder holder;
    LayoutInflater vi;
    int Resource;
    List<Epg> epgChannels;
    Context contextt;
    Boolean isBox = false;
    public CatchupEpgAdapter(Context context, int resource, List<Epg> epgChannelss) {
        super(context, resource, epgChannelss);
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Resource = resource;
        epgChannels = epgChannelss;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            contextt = getContext();
            v = vi.inflate(Resource, null);
            holder.txtTitle = v.findViewById(R.id.txtTitle);
            holder.txtDate = v.findViewById(R.id.txtDate);
            holder.txtDescription = v.findViewById(R.id.txtDescription);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        Epg epgChannel = epgChannels.get(position);
        // Both times are parsed as "yyyy-MM-dd HH:mm:ss". The start keeps the month and day while
        // the end keeps only the time, so a row reads as month day : start time - end time, in
        // 12-hour form with AM/PM.
        String start = Function.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "MMM dd : hh:mm a", epgChannel.getStart());
        String end = Function.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "hh:mm a", epgChannel.getEnd());
        // Html.fromHtml below turns the <b> tags into bold, so the whole range shows in bold.
        String date="<b>"+start+" - "+end+"</b>";
        String title = epgChannel.getTitle();
        title = decode64String(title);
        String description = epgChannel.getDescription();
        description = decode64String(description);
        holder.txtDate.setText(Html.fromHtml(date));
        // The decoded text is parsed as HTML, so markup inside the title or description is
        // rendered rather than shown as literal tags.
        holder.txtTitle.setText(Html.fromHtml(title));
        holder.txtDescription.setText(Html.fromHtml(description));

        return v;
    }

    /**
     * Decodes with the URL_SAFE flag, whose alphabet uses '-' and '_' where standard Base64 uses
     * '+' and '/', then reads the bytes as UTF-8. Any exception during decoding is printed and
     * yields an empty string, so the row shows blank text instead of failing.
     */
    public String decode64String(String title) {
        try{
            byte[] valueDecoded = Base64.decode(title, Base64.URL_SAFE);
            title = new String(valueDecoded, StandardCharsets.UTF_8);
        }catch (Exception e){
            e.printStackTrace();
            title = "";
        }
        return title;
    }

    static class ViewHolder {
        TextView txtDate;
        TextView txtTitle;
        TextView txtDescription;
    }
}
