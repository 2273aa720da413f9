/*
 * Bundles one channel with its programme-guide events so both can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, channel first and then the event list, or reading will misalign.
 */
package com.norlabex.cat.fcd.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlabex.cat.fcd.player.activity.epg.epg_mobile.domain.EPGEvent;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelWithEpgModel implements Parcelable {
    public static final Creator<LiveChannelWithEpgModel> CREATOR = new Creator<LiveChannelWithEpgModel>() {
        @Override
        public LiveChannelWithEpgModel createFromParcel(Parcel in) {
            return new LiveChannelWithEpgModel(in);
        }

        @Override
        public LiveChannelWithEpgModel[] newArray(int size) {
            return new LiveChannelWithEpgModel[size];
        }
    };
    public Channel liveTVModel;
    /**
     * Starts as an empty list, but the Parcel constructor and setEpg_list replace it, so it can
     * hold whatever was written or set, including null.
     */
    public List<EPGEvent> epg_list = new ArrayList<>();

    public LiveChannelWithEpgModel() {
    }

    protected LiveChannelWithEpgModel(Parcel in) {
        this.liveTVModel = in.readParcelable(Channel.class.getClassLoader());
        this.epg_list = in.createTypedArrayList(EPGEvent.CREATOR);
    }

    public Channel getLiveTVModel() {
        return liveTVModel;
    }

    public void setLiveTVModel(Channel liveTVModel) {
        this.liveTVModel = liveTVModel;
    }

    public List<EPGEvent> getEpg_list() {
        return epg_list;
    }

    public void setEpg_list(List<EPGEvent> epg_list) {
        this.epg_list = epg_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.liveTVModel, flags);
        // The typed list must stay second, matching createTypedArrayList in the Parcel
        // constructor.
        dest.writeTypedList(this.epg_list);
    }
}
