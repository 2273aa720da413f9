/*
 * Declares two Retrofit calls to TMDB person endpoints: one fetches a person's details by numeric
 * id, the other searches people by name. Both pass the API key as a query parameter.
 */
package com.norlabex.cat.fcd.player.remote;

import com.norlabex.cat.fcd.player.model.TmdbPerson;
import com.norlabex.cat.fcd.player.model.TmdbPersonSearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TmdbApiService {

    @GET("person/{person_id}")
    Call<TmdbPerson> getPersonDetails(
        @Path("person_id") int personId,
        @Query("api_key") String apiKey
    );

    @GET("search/person")
    Call<TmdbPersonSearchResponse> searchPerson(
        @Query("api_key") String apiKey,
        @Query("query") String query
    );
}
