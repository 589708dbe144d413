package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.network.RetrofitFactory;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Query;

/** The rooms host's REST calls beside creating and joining (which CapitoRoomReady posts itself). */
public final class RoomApiClient {

    /**
     * The path already carries api-version, so the token is added as a second query parameter.
     */
    public interface RoomApi {
        /** Leaves the room of the session token; the host leaving closes it. */
        @DELETE("capito/room?api-version=1.0")
        Call<Void> leaveRoom(@Query("token") String token);
    }

    private RoomApiClient() {
    }

    public static RoomApi getRoomApiClient() {
        return RetrofitFactory.createService("https://dev.microsofttranslator.com/", RoomApi.class);
    }
}
