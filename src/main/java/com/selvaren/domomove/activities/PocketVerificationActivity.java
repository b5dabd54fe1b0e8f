/*
 * Verifies a link code the user types and, on success, moves to the driver profile screen. The
 * submit handler checks the length locally, stores the text in code and calls codeVerification,
 * which posts the code with the user id from PreferenceUtils and reacts to the status. On 200 a
 * dialog shows the server's message, and its OK button opens ProfileDriverActivity and finishes
 * this screen; 220 asks the user to log in again, and any other status reports an invalid code.
 */
package com.selvaren.domomove.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaren.domomove.R;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.PocketVerifyRequest;
import com.selvaren.domomove.models.response.GenericResponse;
import com.selvaren.domomove.utils.PreferenceUtils;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PocketVerificationActivity extends AppCompatActivity {

    private EditText etCode;
    private Button btnSubmit;
    private ImageView btnBack;
    private Intent intentMain;
    private String UserId;
    private String code;
   private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_verification);

        etCode = findViewById(R.id.etCode);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnBack = findViewById(R.id.btnBack);
        mContext = this;
        intentMain = getIntent();
        UserId = intentMain.getStringExtra("userId");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a lower bound is checked: a 5-character entry is rejected here, while 6 or
                // more characters, such as 7, go to the server as typed.
                if(etCode.length()<6){
                    Toast.makeText(getApplicationContext(),"Code must be 6 characters",Toast.LENGTH_SHORT).show();
                }
                else{
                    // code is shared with codeVerification, which reads it when building the
                    // request.
                    code = etCode.getText().toString();
                    codeVerification();
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void codeVerification(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
       Client client = retrofit.create(Client.class);

// The user id sent is the one login stored in PreferenceUtils, not the intent extra.
client.getVerifyLink(new PocketVerifyRequest(mContext,PreferenceUtils.getUserId(),code))
        .enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.code() == 200) {
                    GenericResponse result = response.body();
                    new LovelyStandardDialog(mContext, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setButtonsColorRes(R.color.domoblue)
                            .setTopColorRes(R.color.colorLighterGray)
                            .setIcon(R.drawable.ic_check)
                            .setTitle("SUCCESS")
                            .setMessage(result.getMessage())
                            .setPositiveButton("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent(mContext, ProfileDriverActivity.class);
                                    startActivity(intent);
                                    // finish() removes this screen, so pressing back from the
                                    // profile does not return to code entry.
                                    finish();

                                }
                            })
                            .create()
                            .show();
                }

                else if (response.code() == 220) {
                    Toast.makeText(mContext, "Unauthorised user. Please logout and login again.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter a valid code!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                System.out.println(t.toString());
                System.out.println("this is here ok"+t);
                Toast.makeText(mContext, "General error -1.", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
