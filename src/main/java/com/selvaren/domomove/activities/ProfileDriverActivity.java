/*
 * Builds one Retrofit Client in onCreate, wires the three buttons and then loads the profile;
 * every server call after that reuses the client and runs asynchronously. Each call treats HTTP
 * 200 as success and passes any other status to unauthorised, which turns 220 into a re-login
 * prompt and any other code into "General error <code>." A transport failure shows "General error
 * -1." instead. Saving a nickname reloads the profile, so the label shows what the server returns
 * rather than the edit field's text. The Pocket verification screen opens only after the server
 * accepts the send-link request.
 */
package com.selvaren.domomove.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaren.domomove.R;
import com.selvaren.domomove.activities.common.ChangePasswordActivity;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.EditProfileRequest;
import com.selvaren.domomove.models.requests.PocketSendRequest;
import com.selvaren.domomove.models.requests.ViewProfileRequest;
import com.selvaren.domomove.models.response.GenericResponse;
import com.selvaren.domomove.models.response.ViewProfileResponse;
import com.selvaren.domomove.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The driver's profile: shows and sets the nickname that the rank screen asks for, starts a
 * Pocket link (the server sends a code, PocketVerificationActivity takes it), and opens
 * ChangePasswordActivity.
 */
public class ProfileDriverActivity extends AppCompatActivity {

    /**
     * Held for the anonymous callbacks, which need the activity as a Context for toasts and
     * intents.
     */
    private Context mContext;
    private TextView tvNickname;
    private EditText etNickname;
    /**
     * Assigned in onCreate before any listener is attached, so every button handler finds it
     * ready.
     */
    private Client client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        mContext = this;
        tvNickname = findViewById(R.id.tvNickname);
        etNickname = findViewById(R.id.etNickname);

        client = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Client.class);

        findViewById(R.id.btnSaveNickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickname();
            }
        });
        findViewById(R.id.btnLinkPocket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkPocket();
            }
        });
        findViewById(R.id.btnChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ChangePasswordActivity.class));
            }
        });

        // The load starts after the listeners are set, so the nickname label fills in whenever the
        // reply arrives.
        getProfile();
    }

    private void getProfile() {
        // Sends the API key, the stored user id and the Pushy token; any reply other than 200 goes
        // to unauthorised.
        client.getProfile(new ViewProfileRequest(getString(R.string.api_key), PreferenceUtils.getUserId(), PreferenceUtils.getPushyToken()))
                .enqueue(new Callback<ViewProfileResponse>() {
                    @Override
                    public void onResponse(Call<ViewProfileResponse> call, Response<ViewProfileResponse> response) {
                        if (response.code() == 200) {
                            String nickname = response.body().getDriver_nickname();
                            // A null nickname, which a driver who never set one gets, shows a
                            // placeholder instead of an empty label.
                            tvNickname.setText(nickname == null ? "No nickname yet" : nickname);
                        } else {
                            unauthorised(response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<ViewProfileResponse> call, Throwable t) {
                        Toast.makeText(mContext, "General error -1.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void saveNickname() {
        // The field's text is sent as typed, with no trimming or empty check, so an empty field
        // sends an empty string.
        client.EditProfile(new EditProfileRequest(getString(R.string.api_key), PreferenceUtils.getUserId(), PreferenceUtils.getPushyToken(), etNickname.getText().toString()))
                .enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        if (response.code() == 200) {
                            Toast.makeText(mContext, "Nickname saved!", Toast.LENGTH_SHORT).show();
                            // Reloading instead of copying the typed text means the label shows
                            // the nickname that the server stored.
                            getProfile();
                        } else {
                            unauthorised(response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        Toast.makeText(mContext, "General error -1.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void linkPocket() {
        // Unlike the other requests, this one is built from the Context and the user id rather
        // than from the API key and Pushy token.
        client.getSendLink(new PocketSendRequest(mContext, PreferenceUtils.getUserId()))
                .enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        if (response.code() == 200) {
                            Intent intent = new Intent(mContext, PocketVerificationActivity.class);
                            // The verification screen receives the user id as the "userId" extra.
                            intent.putExtra("userId", PreferenceUtils.getUserId());
                            startActivity(intent);
                        } else {
                            unauthorised(response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        Toast.makeText(mContext, "General error -1.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * For example, a 220 reply shows the re-login message, and a 500 reply shows "General error
     * 500."
     */
    private void unauthorised(int code) {
        if (code == 220) {
            Toast.makeText(mContext, "Unauthorised user. Please logout and login again.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "General error " + code + ".", Toast.LENGTH_SHORT).show();
        }
    }
}
