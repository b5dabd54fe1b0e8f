/*
 * Signs a driver in, first making sure a Pushy push token exists. onCreate reads the token from
 * the default SharedPreferences; when none is stored it shows a loading view and runs the
 * registration Runnable off the main thread, which saves the token with commit. login re-reads the
 * token from the same preferences, so it sees a token saved after onCreate. With no token it
 * reruns that Runnable instead of sending; otherwise it posts the id, password and token, and on
 * 200 it stores the session values through PreferenceUtils and replaces the task with
 * HomeActivity.
 */
package com.selvaren.domomove.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvaren.domomove.R;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.UserLoginRequest;
import com.selvaren.domomove.models.response.UserLoginResponse;
import com.selvaren.domomove.utils.PreferenceUtils;
import com.facebook.CallbackManager;

import java.util.Locale;

import me.pushy.sdk.Pushy;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends AppCompatActivity {


    private EditText driverIdentification, password;
    private TextView loginBtn;
    private Context mContext;
    private CallbackManager callbackManager;
    private LocationManager locationManager;
    private LinearLayout llLocation;
    private TextView tvOkay, tvCancel;
    private Dialog dialog;
    private String pushy_token;
    private Context ctx;
    private SharedPreferences prefs;
    private View loading;
    /**
     * The registration task, kept so login can rerun it; it is assigned only when onCreate finds
     * no stored token.
     */
    private Runnable register;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loading = findViewById(R.id.loading);
        loginBtn = findViewById(R.id.login);
        llLocation = findViewById(R.id.llLocation);
        tvOkay = findViewById(R.id.tvOkay);
        tvCancel = findViewById(R.id.tvCancel);
        mContext = this;


        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // FOREGROUND_SERVICE is requested at start when not granted; the answer is not awaited, so
        // startup continues straight on.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.FOREGROUND_SERVICE}, 0);
        }



        driverIdentification = findViewById(R.id.driverIdentification);
        password = findViewById(R.id.password);
        ctx = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The key is the pushy_token string resource, and the empty default means no token has
        // been stored yet.
        pushy_token = prefs.getString(ctx.getString(R.string.pushy_token),"");
        System.out.println(pushy_token +" THIS IS");

        if (pushy_token.isEmpty()){
            loading.setVisibility(View.VISIBLE);

            // Storage permissions are requested only on this no-token path, and registration below
            // starts without waiting for the answer.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
            // AsyncTask.execute runs the Runnable on a background executor, keeping registration
            // off the main thread; the same Runnable object is stored in register.
            AsyncTask.execute(register = new Runnable() {
                @Override
                public void run() {

                    try {
                        // Assign a unique token to this device
                        Pushy.toggleFCM(false, getApplicationContext());
                        // FCM is switched off just before registering, and the returned token is
                        // what login later sends.
                        String deviceToken = Pushy.register(getApplicationContext());

                        //Editor to change key/values
                        SharedPreferences.Editor editor = prefs.edit();
                        //put the key and value inside shared prefs
                        editor.putString(getString(R.string.pushy_token), deviceToken);
                        //commits changes
                        editor.commit();
                        // Views may only be touched on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.setVisibility(View.GONE);
                            }
                        });



                    }
                    catch (Exception exc) {
                        // Handle registration exception
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.setVisibility(View.GONE);
                            }
                        });
                        // On failure nothing is stored, so the token stays empty. login() then
                        // refuses to send and runs this registration again.
                        System.out.println(exc.toString());
                    }
                }
            });
        }


        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the loading view, reads the token again and hides the keyboard before deciding what to
     * do. An empty token hides the loading view, asks the user to wait and reruns registration, so
     * a later tap can succeed; otherwise the request is sent. Every callback outcome hides the
     * loading view again.
     */
    public void login() {

            loading.setVisibility(View.VISIBLE);
            pushy_token = prefs.getString(mContext.getString(R.string.pushy_token),"");
            System.out.println(pushy_token +" THIS IS");

            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = ((Activity) mContext).getCurrentFocus();
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(mContext);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            /*  Initialisation    */
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Client client = retrofit.create(Client.class);
            Call<UserLoginResponse> loginCall;
            // The call is built before the token check but enqueued only on the non-empty branch;
            // the identification and password are sent exactly as typed.
            loginCall = client.userLogin(new UserLoginRequest(getString(R.string.api_key),driverIdentification.getText().toString(),password.getText().toString(),pushy_token));

            if (pushy_token.isEmpty()) {
                loading.setVisibility(View.GONE);
                Toast.makeText(mContext, "Please wait while we get your notification token.", Toast.LENGTH_LONG).show();
                AsyncTask.execute(register);

            } else {
                loginCall.enqueue(new Callback<UserLoginResponse>() {

                    @Override
                    public void onResponse(Call<UserLoginResponse> call, Response<UserLoginResponse> response) {
                        loading.setVisibility(View.GONE);
                        // The body is read before the status check but used only on 200.
                        UserLoginResponse responseData = response.body();
                        // Any status other than 200, including 220, is reported to the user as bad
                        // credentials.
                        if (response.code() == 200) {
                            PreferenceUtils.setUserId(responseData.getDriver_id());
                            // The driver id is upper-cased with Locale.ROOT so the result does not
                            // depend on device language; for example, ab12 becomes AB12.
                            PreferenceUtils.setDriverId(driverIdentification.getText().toString().toUpperCase(Locale.ROOT));
                            // The nickname is stored as "Domo (" + full name + ")", so a full name
                            // F becomes Domo (F).
                            PreferenceUtils.setNickname("Domo ("+ responseData.getFull_name() +")");
                            PreferenceUtils.setPushyToken(pushy_token);
                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            // NEW_TASK with CLEAR_TASK removes the existing task, so pressing back
                            // from HomeActivity cannot return to login; finish() also ends this
                            // activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Incorrect username/password. Please retry.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserLoginResponse> call, Throwable t) {
                        loading.setVisibility(View.GONE);
                        System.out.println("here is problem " + t);
                        Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                        // String.valueOf turns a null message into the text "null" before logging.
                        Log.d("LoginActivity", String.valueOf(t.getMessage()));
                    }
                });
        }
    }
}
