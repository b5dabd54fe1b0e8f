/*
 * Shows one open delivery task passed in through Intent extras and lets the driver claim it.
 * onCreate copies the address, vendor, time and order extras into views, keeps the coordinates and
 * task_id in fields, and wires Waze buttons for pickup and delivery. Tapping accept first checks
 * the GPS provider: if it is off an overlay offers location settings, otherwise acceptTask runs.
 * acceptTask runs a Firebase transaction on /tasks/<id>/accepted, then records the driver in
 * Firebase and asks the server to assign the task. A 200 reply sends the driver to HomeActivity on
 * a cleared task, and any other reply or a failure undoes the Firebase writes.
 */
package com.selvaren.domomove.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvaren.domomove.R;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.AcceptTaskRequest;
import com.selvaren.domomove.models.response.GenericResponse;
import com.selvaren.domomove.utils.PreferenceUtils;
import com.selvaren.domomove.utils.TaskClaim;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AvailableTaskDetailsActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Filled from Intent extras in onCreate; acceptTask here is the tappable accept control, not
     * the method of the same name.
     */
    private TextView pickup_address, delivery_address, domoID, name, delivery_time, vendor_name, preorder, acceptTask;
    private ImageView backbtn;
    private Dialog dialog;
    private View loading;
    private LinearLayout waze_pickOn, deliWaze;
    private LinearLayout llLocation;
    /**
     * Coordinates arrive as strings and are concatenated straight into Waze URLs; task_id being
     * null makes acceptTask do nothing.
     */
    private String pickup_lat, pickup_long, delivery_lat, delivery_long, task_id;
    private TextView tvOkay;
    private TextView tvCancel;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * The launching intent, read once in onCreate for every extra shown on this screen.
     */
    private Intent intentMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_task_details);
        mContext = this;
        intentMain = getIntent();

        delivery_address = findViewById(R.id.delivery_address);
        name = findViewById(R.id.name);
        pickup_address = findViewById(R.id.pickup_address);
        preorder = findViewById(R.id.preorder);
        vendor_name = findViewById(R.id.vendor_name);
        delivery_time = findViewById(R.id.delivery_time);
        waze_pickOn = findViewById(R.id.waze_pickOn);
        deliWaze = findViewById(R.id.deliWaze);
        domoID = findViewById(R.id.domoID);
        acceptTask = findViewById(R.id.acceptTask);
        loading = findViewById(R.id.loading);
        backbtn = findViewById(R.id.backbtn);
        llLocation = findViewById(R.id.llLocation);
        tvOkay = findViewById(R.id.tvOkay);
        tvCancel = findViewById(R.id.tvCancel);


        // A missing extra comes back as null, and setText(null) leaves the view empty.
        delivery_address.setText(intentMain.getStringExtra("delivery_address"));

        vendor_name.setText(intentMain.getStringExtra("vendor_name"));
        pickup_address.setText(intentMain.getStringExtra("pickup_address"));
        delivery_time.setText(intentMain.getStringExtra("delivery_time"));
        delivery_address.setText(intentMain.getStringExtra("delivery_address"));
        // Joins prefix and order id with a hyphen, e.g. "DM" and "1042" give "DM-1042"; a missing
        // extra appears as the text "null" because of string concatenation.
        domoID.setText(intentMain.getStringExtra("prefix") + "-" + intentMain.getStringExtra("domo_order_id"));
        pickup_lat = intentMain.getStringExtra("pickup_lat");
        pickup_long = intentMain.getStringExtra("pickup_long");
        delivery_lat = intentMain.getStringExtra("delivery_lat");
        delivery_long = intentMain.getStringExtra("delivery_long");
        task_id = intentMain.getStringExtra("task_id");

        // The preorder extra defaults to 0 when absent; only 1 shows the badge, and INVISIBLE
        // keeps its space in the layout.
        if (intentMain.getIntExtra("preorder", 0) == 1) {
            preorder.setVisibility(View.VISIBLE);
        } else {
            preorder.setVisibility(View.INVISIBLE);
        }


        // Used only to check that the GPS provider is enabled before a claim.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        waze_pickOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens Waze navigating to the pickup point; if no app handles the waze
                    // scheme, startActivity throws ActivityNotFoundException and the catch opens
                    // Waze's store listing instead.
                    String url = "waze://?ll=" + pickup_lat + "," + pickup_long + "&navigate=yes";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ex) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                    startActivity(intent);
                }
            }
        });

        deliWaze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same deep link as the pickup button, built from the delivery coordinates.
                    String url = "waze://?ll=" + delivery_lat + "," + delivery_long + "&navigate=yes";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ex) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                    startActivity(intent);
                }
            }
        });

        acceptTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the GPS provider is checked, so network-based location being on does not
                // allow a claim.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER )) {
                    llLocation.setVisibility(View.VISIBLE);
                    // Swallow taps on the overlay so they don't reach the views behind it
                    llLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // These listeners are set again on each tap while GPS is off; after returning
                    // from settings nothing retries, so the driver must tap accept again.
                    tvOkay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            llLocation.setVisibility(View.GONE);

                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            llLocation.setVisibility(View.GONE);
                        }
                    });

                } else {
                    acceptTask();
                }
            }
        });

    }

    /**
     * Claims task_id for the signed-in driver; when task_id is null nothing happens and the
     * loading view stays hidden.
     */
    public void acceptTask() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        if (task_id != null) {
            // The loading view is hidden again on each ending path: server reply, request failure,
            // task taken, or cancelled transaction.
            loading.setVisibility(View.VISIBLE);
            // Copied into locals so the anonymous callbacks below can use them.
            String finalTaskId = task_id;
            String finalDriverId = PreferenceUtils.getUserId();
            // status lives under the driver's own id inside the task, while accepted holds the
            // claiming driver's id, with "0" treated as free.
            DatabaseReference statusRef = database.getReference("/tasks/" + task_id + "/" + finalDriverId + "/status");
            DatabaseReference acceptedRef = database.getReference("/tasks/" + task_id + "/accepted");
            // The transaction starts on a later pass of the main thread's loop, after the click
            // handler has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    // The claim is one transaction (TaskClaim), read here once it is done.
                    acceptedRef.runTransaction(new TaskClaim(finalDriverId) {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // Three cases: accepted holds "0" or this driver's id, so the claim
                            // goes ahead; it holds another id, so the task is taken; or it does
                            // not exist, handled like "0". E.g. driver "57" with accepted "31"
                            // gets the taken message, while accepted "57" lets the same driver
                            // claim again.
                            if (snapshot.exists()) {
                                // The comparison is against strings, so a stored value must be the
                                // string "0"; a numeric 0 read back from Firebase does not equal
                                // "0" and counts as taken.
                                if (snapshot.getValue().equals("0") || snapshot.getValue().equals(finalDriverId)) {
                                    acceptedRef.setValue(finalDriverId);
                                    // Both Firebase writes happen before the server call. When the
                                    // request fails or returns a status other than 200, the task is
                                    // given up again: "accepted" back to "0", no status.
                                    statusRef.setValue("1");

                                    // A Retrofit instance is built on each claim from the base_url
                                    // resource with a Gson converter.
                                    Retrofit retrofit = new Retrofit.Builder()
                                            .baseUrl(getString(R.string.base_url))
                                            .addConverterFactory(GsonConverterFactory.create())
                                            .build();
                                    Client client = retrofit.create(Client.class);

                                    // The request carries the api_key resource, the user id, the
                                    // Pushy token and the task id.
                                    client.acceptTask(new AcceptTaskRequest(getString(R.string.api_key), PreferenceUtils.getUserId(), PreferenceUtils.getPushyToken(), finalTaskId)).enqueue(new Callback<GenericResponse>() {
                                        @Override
                                        public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                                            loading.setVisibility(View.GONE);
                                            // Only an exact 200 counts as success; any other code,
                                            // even another 2xx, undoes the claim.
                                            if (response.code() == 200) {
                                                Toast.makeText(mContext, "Thanks! Please wait a few seconds while the system assign the task.", Toast.LENGTH_SHORT).show();
                                                Intent startMainActivity = new Intent(mContext, HomeActivity.class);
                                                // Clearing the task means Back from HomeActivity
                                                // cannot return to this details screen.
                                                startMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(startMainActivity);
                                                finish();
                                            } else {
                                                // Writing "0" frees the task for other drivers, and
                                                // setting null deletes this driver's status node in
                                                // Firebase.
                                                acceptedRef.setValue("0");
                                                statusRef.setValue(null);
                                                Toast.makeText(mContext, "Sorry, this task has been taken :(", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<GenericResponse> call, Throwable t) {
                                            // Retrofit calls onFailure when no HTTP reply arrives
                                            // or the reply cannot be converted; the same undo runs
                                            // as for a non-200 reply.
                                            System.out.println(t.toString());
                                            loading.setVisibility(View.GONE);
                                            acceptedRef.setValue("0");
                                            statusRef.setValue(null);
                                            Toast.makeText(mContext, "Unable to accept order on server. Please check your connection or contact our support line.", Toast.LENGTH_SHORT).show();
                                            Log.d("Log out", String.valueOf(t.getMessage()));
                                        }
                                    });
                                } else {
                                    // Another driver holds the task, so nothing is written and no
                                    // request is sent.
                                    loading.setVisibility(View.GONE);
                                    Toast.makeText(mContext, "Sorry, this task has been taken :(", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // No accepted node yet means no one has claimed the task; from
                                // here the steps match the "0" branch above.
                                acceptedRef.setValue(finalDriverId);
                                statusRef.setValue("1");

                                Retrofit retrofit = new Retrofit.Builder()
                                        .baseUrl(getString(R.string.base_url))
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build();
                                Client client = retrofit.create(Client.class);

                                client.acceptTask(new AcceptTaskRequest(getString(R.string.api_key), PreferenceUtils.getUserId(), PreferenceUtils.getPushyToken(), finalTaskId)).enqueue(new Callback<GenericResponse>() {
                                    @Override
                                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                                        loading.setVisibility(View.GONE);
                                        // As in the branch above, only 200 keeps the claim and
                                        // leaves this screen.
                                        if (response.code() == 200) {
                                            Toast.makeText(mContext, "Thanks! Please wait a few seconds while the system assign the task.", Toast.LENGTH_SHORT).show();
                                            Intent startMainActivity = new Intent(mContext, HomeActivity.class);
                                            startMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(startMainActivity);
                                            finish();
                                        } else {
                                            acceptedRef.setValue("0");
                                            statusRef.setValue(null);
                                            Toast.makeText(mContext, "Sorry, this task has been taken :(", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                                        System.out.println(t.toString());
                                        loading.setVisibility(View.GONE);
                                        // Same undo as after a non-200 reply: the task is freed
                                        // and this driver's status removed.
                                        acceptedRef.setValue("0");
                                        statusRef.setValue(null);
                                        Toast.makeText(mContext, "Unable to accept order on server. Please check your connection or contact our support line.", Toast.LENGTH_SHORT).show();
                                        Log.d("Log out", String.valueOf(t.getMessage()));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // A cancelled or failed claim is reported to the driver with the same
                            // message as a taken task.
                            loading.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Sorry, this task has been taken :(", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        }


    }
}
