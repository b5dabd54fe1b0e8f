/*
 * Lets the signed-in user change their password. A click first compares the new and confirmation
 * fields locally, and only when they match does it send the api key, user id, current password,
 * new password and push token to the server. The reply's status code picks a toast message, and
 * only 200 closes the screen.
 */
package com.selvaren.domomove.activities.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaren.domomove.R;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.PasswordChange;
import com.selvaren.domomove.models.response.GenericResponse;
import com.selvaren.domomove.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChangePasswordActivity extends AppCompatActivity {
    private EditText current_password;
    private EditText new_password;
    private EditText new_password_confirm;
    private Button change_password;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        mContext = this;

        ImageView backbtn = findViewById(R.id.backbtn);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        current_password = findViewById(R.id.current_password);
        new_password = findViewById(R.id.new_password);
        new_password_confirm = findViewById(R.id.new_password_confirm);

        change_password = findViewById(R.id.change_password);



        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // String.equals is exact and case-sensitive. Two empty fields also count as
                // matching, so the request is still sent.
                if (new_password.getText().toString().equals(new_password_confirm.getText().toString())) {

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(getString(R.string.base_url))
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    Client apiService = retrofit.create(Client.class);
                    // The constructor arguments are, in order: api key, user id, current password,
                    // new password, push token. The confirmation text is not sent.
                    Call<GenericResponse> call = apiService.changePassword(new PasswordChange
                            (getString(R.string.api_key),
                                    PreferenceUtils.getUserId(),
                                    current_password.getText().toString(),
                                    new_password.getText().toString(), PreferenceUtils.getPushyToken()));

                    call.enqueue(new Callback<GenericResponse>() {
                        @Override
                        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                            System.out.println(response.code());
                            System.out.println(response.message());
                            // The server uses the custom codes 211, 212 and 213 plus 428. Any
                            // other status, for example 500, falls through to the generic
                            // credentials message.
                            if (response.code() == 200) {
                                Toast.makeText(getApplicationContext(), "Successfully changed password!", Toast.LENGTH_SHORT).show();
                                // The screen closes only on success; every other outcome keeps the
                                // typed fields so the user can retry.
                                finish();
                            } else if (response.code() == 211) {
                                Toast.makeText(getApplicationContext(), "Your current password is incorrect!", Toast.LENGTH_SHORT).show();
                            } else if (response.code() == 212) {
                                Toast.makeText(getApplicationContext(), "New passwords do not match!!", Toast.LENGTH_SHORT).show();
                            } else if (response.code() == 213) {
                                Toast.makeText(getApplicationContext(), "Error communicating with server!", Toast.LENGTH_SHORT).show();
                            } else if (response.code() == 428) {
                                Toast.makeText(getApplicationContext(), "Please fill in all the required fields!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Incorrect username/password. Please retry.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericResponse> call, Throwable t) {
                            System.out.print(t.toString());
                            Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                            Log.d("LoginActivity", String.valueOf(t.getMessage()));
                        }
                    });
                } else {
                    // A local mismatch sends nothing to the server.
                    Toast.makeText(getApplicationContext(), "Passwords do not match!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
