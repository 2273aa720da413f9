/*
 * Titleless dialog that filters a channel list by name as the user types and reports tapped or
 * long-pressed channels to DialogSearchListener. The constructor shows the full list. Each text
 * change rebuilds search_models and sets a fresh ChannelAdapter on it. The click handlers index
 * into search_models, so the rows on screen and the list that positions resolve against stay the
 * same.
 */
package com.norlabex.cat.fcd.player.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.norlabex.cat.fcd.player.R;
import com.norlabex.cat.fcd.player.adapter.ChannelAdapter;
import com.norlabex.cat.fcd.player.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class SearchDlg extends Dialog implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    Context context;
    private EditText search_txt;
    private ListView search_list;
    private ChannelAdapter adapter;

    /**
     * The current filtered list; it starts as the same list object as EPGChannels, and item
     * positions resolve against it.
     */
    private List<Channel> search_models;
    /**
     * The full channel list from the caller; this class only reads it while filtering.
     */
    private List<Channel> EPGChannels;

    DialogSearchListener listener;
    public SearchDlg(Context context, List<Channel> channels,final DialogSearchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        EPGChannels = channels;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_search);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //search_text
        search_txt = (EditText) findViewById(R.id.search_txt);
        search_txt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so each keystroke rescans all channels.
                searchChannels(search_txt.getText().toString());
            }
        });

        search_models = EPGChannels;

        search_list = (ListView) findViewById(R.id.search_list);
        adapter = new ChannelAdapter(context, R.layout.row_channnel, EPGChannels);

        search_list.setOnItemClickListener(this);
        search_list.setOnItemLongClickListener(this);

        search_list.setAdapter(adapter);
    }

    private void searchChannels(String key){
        // Matching is a case-insensitive substring test: the key "new" keeps a channel named
        // "World News" but drops "Sports".
        if (!(key == null || key.isEmpty())) {
            search_models = new ArrayList<>();
            for (int i = 0 ; i < EPGChannels.size(); i++){
                Channel chm =  EPGChannels.get(i);
                if(chm.getName().toLowerCase().contains(key.toLowerCase())) {
                    search_models.add(chm);
                }
            }
        } else {
            // An empty key restores the whole unfiltered list.
            search_models = new ArrayList<>();
            search_models = EPGChannels;
        }
        // A new adapter is set instead of updating the old one, so the list repaints from
        // search_models.
        adapter = new ChannelAdapter(context, R.layout.row_channnel, search_models);
        search_list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        listener.OnSearchClick(this, search_models.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        listener.OnSearchFavClick(this, search_models.get(position));
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }

    public interface DialogSearchListener {

        public void OnSearchClick(Dialog dialog, Channel result);

        public void OnSearchFavClick(Dialog dialog, Channel result);
    }

}
