/*
 * Shows one delivery task's pickup and dropoff details from the server and lets the driver mark
 * the pickup complete, contact the sender or receiver, or navigate with Waze. onCreate binds the
 * views, then sends an asynchronous viewSpecificTask request keyed by the "task_id" extra. Its
 * callback fills the text views and stores phone numbers and coordinates in fields. The click
 * handlers read those fields only when tapped, so before the response arrives the numbers are
 * still empty strings and the coordinates unset. The pickup completion request uses the separate
 * "driver_task_id" extra and, on success, swaps the same panels that status "4" selects.
 */
package com.selvaren.domomove.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvaren.domomove.R;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.CompleteTask;
import com.selvaren.domomove.models.requests.SpecificTaskRequest;
import com.selvaren.domomove.models.response.GenericResponse;
import com.selvaren.domomove.models.response.GetTasks;
import com.selvaren.domomove.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen state lives in fields set in onCreate or in the fetch callback and read later by the
 * click listeners.
 */
public class CompletedTaskDetailsActivity extends AppCompatActivity {

    /**
     * Contact icons exist in "_on" and "_off" copies, one set per panel variant; WhatsApp and call
     * listeners are attached only to the "_off" copies of each side.
     */
    private ImageView backbtn,timeline_dropOff,timeline_pickUp,timeline_complete,pickup_wa_on,pickup_tele_on,pickup_call_on,pickup_wa_off,pickup_tele_off,pickup_call_off,dropoff_wa_on,dropoff_tele_on,dropoff_call_on,dropoff_wa_off,dropoff_tele_off,dropoff_call_off;
    /**
     * Each pair works as a toggle: after a status update exactly one of pickupOn/pickupOff and one
     * of dropOn/dropOff is visible.
     */
    private ConstraintLayout pickupOn,pickupOff,dropOn,dropOff;
    private Context mContext;

    private Intent intentMain;
    private View loading;

    /**
     * task_id selects which task to fetch, while driver_task_id identifies the task in the
     * completion request; sender_id is filled from the fetch response.
     */
    private String task_id,driver_task_id,sender_id;
    private TextView address,name,contact,enterCode_pickUp,name_pickUp_on,address_pickUp_on,contact_pickUp_on,enterCode__pickUp_on,dropOn_address,name_dropOn,enterCode_dropOff,dropOff_address,name_dropoff,contact_dropoff,enterCode_dropOn,contact_dropOn;

    private LinearLayout waze_dropOn,waze_dropOff,waze_pickOn,waze_pickOff;
    private ImageView dropoff_chat_off,pickup_chat_off;

    /**
     * The numbers start as "" so a contact link built before the response still gets a string; the
     * coordinates stay null until a 200 response sets them.
     */
    private String dropoff_number = "",pickup_number = "",dropoff_lat,dropoff_long,pickup_lat,pickup_long;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_task_details);
        mContext = this;

        loading= findViewById(R.id.loading);
        // The loading overlay stays up until the fetch callback hides it, which both the success
        // and failure paths do.
        loading.setVisibility(View.VISIBLE);

        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        intentMain = getIntent();
        // getStringExtra returns null for a missing extra, and that null is passed on into the
        // request unchanged.
        task_id = intentMain.getStringExtra("task_id");
        driver_task_id = intentMain.getStringExtra("driver_task_id");

        address = findViewById(R.id.address);
        name = findViewById(R.id.name);
        contact = findViewById(R.id.contact);
        enterCode_pickUp = findViewById(R.id.enterCode_pickUp);
        name_pickUp_on = findViewById(R.id.name_pickUp_on);
        address_pickUp_on = findViewById(R.id.address_pickUp_on);
        contact_pickUp_on = findViewById(R.id.contact_pickUp_on);
        enterCode__pickUp_on = findViewById(R.id.enterCode__pickUp_on);

        dropOn_address = findViewById(R.id.dropOn_address);
        name_dropOn = findViewById(R.id.name_dropOn);
        enterCode_dropOff = findViewById(R.id.enterCode_dropOff);
        dropOff_address = findViewById(R.id.dropOff_address);
        name_dropoff = findViewById(R.id.name_dropOff);
        contact_dropoff = findViewById(R.id.contact_dropoff);

        enterCode_dropOn = findViewById(R.id.enterCode_dropOn);
        contact_dropOn = findViewById(R.id.contact_dropOn);



        timeline_complete = findViewById(R.id.timeline_complete);
        pickup_wa_on = findViewById(R.id.pickup_wa_on);
        pickup_tele_on = findViewById(R.id.pickup_tele_on);
        pickup_call_on = findViewById(R.id.pickup_call_on);
        pickup_wa_off = findViewById(R.id.pickup_wa_off);
        pickup_tele_off = findViewById(R.id.pickup_tele_off);
        pickup_call_off = findViewById(R.id.pickup_call_off);

        dropoff_wa_on = findViewById(R.id.dropoff_wa_on);
        dropoff_tele_on = findViewById(R.id.dropoff_tele_on);
        dropoff_call_on = findViewById(R.id.dropoff_call_on);
        dropoff_wa_off = findViewById(R.id.dropoff_wa_off);
        dropoff_tele_off = findViewById(R.id.dropoff_tele_off);
        dropoff_call_off = findViewById(R.id.dropoff_call_off);

        pickupOn = findViewById(R.id.pickupOn);
        pickupOff = findViewById(R.id.pickupOff);
        dropOn = findViewById(R.id.dropOn);
        dropOff = findViewById(R.id.dropOff);


        timeline_dropOff = findViewById(R.id.timeline_dropOff);
        timeline_pickUp = findViewById(R.id.timeline_pickUp);
        timeline_complete = findViewById(R.id.timeline_complete);

        waze_pickOn = findViewById(R.id.waze_pickOn);
        waze_pickOff = findViewById(R.id.waze_pickOff);
        waze_dropOn = findViewById(R.id.waze_dropOn);
        waze_dropOff = findViewById(R.id.waze_dropOff);

        dropoff_chat_off = findViewById(R.id.dropoff_chat_off);
        pickup_chat_off = findViewById(R.id.pickup_chat_off);

        // A Retrofit instance is built for this request from the base URL string resource with a
        // Gson converter; the Client interface supplies the endpoint methods.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        Client client = retrofit.create(Client.class);
        // The request carries the API key resource, the stored user id, the stored push token and
        // the task id, in that argument order.
        Call<GetTasks> call= client.viewSpecificTask(new SpecificTaskRequest(
                getString(R.string.api_key),
                PreferenceUtils.getUserId(),
                PreferenceUtils.getPushyToken(),
                task_id));
        // enqueue runs the request off the main thread; Retrofit on Android delivers callbacks on
        // the main thread, which is why the views can be changed directly inside them.
        call.enqueue(new Callback<GetTasks>() {
            @Override
            public void onResponse(Call<GetTasks> call, Response<GetTasks> response) {
                System.out.println("count : "+ response.code());
                loading.setVisibility(View.GONE);
                // Only HTTP 200 fills the screen; any other code just hides the loader and leaves
                // the views and stored numbers as they were.
                if(response.code() == 200){
                    GetTasks task=response.body();
                    System.out.println(task.getTask_status_id());
                    task.getPickup().getPickup_address_latitude();

                    // Status ids are compared as strings: "2" or "3" keeps the pickup panel active
                    // with the red marker at pickup, "4" switches to the dropoff panel, and any
                    // other status leaves the panels as the layout defines them.
                    if(task.getTask_status_id().equals("2") || task.getTask_status_id().equals("3")){

                        pickupOn.setVisibility(View.VISIBLE);
                        pickupOff.setVisibility(View.GONE);
                        dropOff.setVisibility(View.VISIBLE);
                        dropOn.setVisibility(View.GONE);

                        timeline_pickUp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.side_timeline_red));
                        timeline_dropOff.setImageDrawable(mContext.getResources().getDrawable(R.drawable.side_timeline_gray));

                    }
                    else if(task.getTask_status_id().equals("4")){

                        pickupOn.setVisibility(View.GONE);
                        pickupOff.setVisibility(View.VISIBLE);
                        dropOff.setVisibility(View.GONE);
                        dropOn.setVisibility(View.VISIBLE);

                        timeline_pickUp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.side_timeline_gray));
                        timeline_dropOff.setImageDrawable(mContext.getResources().getDrawable(R.drawable.side_timeline_red));
                    }

                    sender_id=task.getSender().getSender_domo_id();
                    System.out.println("SENDER ID: "+task.getSender().getSender_domo_id());

                    // The same sender and pickup values are written into both panel variants, so
                    // whichever variant is visible shows the data.
                    address.setText(task.getPickup().getPickup_address());
                    name.setText(task.getSender().getSender_name());
                    contact.setText(task.getSender().getSender_phone_num());

                    name_pickUp_on.setText(task.getSender().getSender_name());
                    address_pickUp_on.setText(task.getPickup().getPickup_address());
                    contact_pickUp_on.setText(task.getSender().getSender_phone_num());

                    // Receiver and dropoff values are likewise copied into both dropoff panel
                    // variants.
                    dropOn_address.setText(task.getDropoff().getDropoff_address());
                    name_dropOn.setText(task.getReceiver().getReceiver_name());
                    contact_dropOn.setText(task.getReceiver().getReceiver_phone_num());

                    dropOff_address.setText(task.getDropoff().getDropoff_address());
                    name_dropoff.setText(task.getReceiver().getReceiver_name());
                    contact_dropoff.setText(task.getReceiver().getReceiver_phone_num());

                    // Kept in fields because the WhatsApp and dial listeners build their links at
                    // tap time.
                    dropoff_number=task.getReceiver().getReceiver_phone_num();
                    pickup_number=task.getSender().getSender_phone_num();

                    // Coordinates stay as strings and are concatenated directly into the Waze URI
                    // by the navigation listeners.
                    dropoff_lat=task.getDropoff().getDropoff_address_latitude();
                    dropoff_long=task.getDropoff().getDropoff_address_longitude();
                    pickup_lat=task.getPickup().getPickup_address_latitude();
                    pickup_long=task.getPickup().getPickup_address_longitude();
                }
            }

            @Override
            public void onFailure(Call<GetTasks> call, Throwable t) {
                // On a network or conversion failure the views stay unfilled and the user gets a
                // connection toast.
                System.out.print(t.toString());
                loading.setVisibility(View.GONE);
                Toast.makeText(mContext, "Please check your connection.", Toast.LENGTH_SHORT).show();
                Log.d ( "Log out",String.valueOf(t.getMessage()));
            }
        });

        // Tapping this marks the pickup done by sending completeTask with driver_task_id and the
        // literal "2", without refetching the task afterwards.
        enterCode__pickUp_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.setVisibility(View.VISIBLE);
                System.out.println(driver_task_id);

                Retrofit.Builder builder = new Retrofit.Builder()
                        .baseUrl(mContext.getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create());
                Retrofit retrofit = builder.build();
                Client client = retrofit.create(Client.class);
                // CompleteTask takes the API key, user id, driver_task_id, push token and the
                // status value in this order, which differs from SpecificTaskRequest's order.
                Call<GenericResponse> call= client.completeTask(new CompleteTask(
                        mContext.getString(R.string.api_key),
                        PreferenceUtils.getUserId(),
                        driver_task_id,
                        PreferenceUtils.getPushyToken(),
                        "2"));
                call.enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        loading.setVisibility(View.GONE);
                        System.out.println("Pick Up Complete : "+ response.code());
                        // On 200 the panels and timeline markers flip exactly as the status "4"
                        // branch in the fetch callback does, so the screen matches a later reload.
                        if(response.code() == 200){
                            loading.setVisibility(View.GONE);
                            pickupOn.setVisibility(View.GONE);
                            pickupOff.setVisibility(View.VISIBLE);
                            dropOff.setVisibility(View.GONE);
                            dropOn.setVisibility(View.VISIBLE);
                            timeline_pickUp.setImageDrawable(mContext.getResources().getDrawable(R.drawable.side_timeline_gray));
                            timeline_dropOff.setImageDrawable(mContext.getResources().getDrawable(R.drawable.side_timeline_red));
                            Toast.makeText(mContext, "Pick Up Completed!", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Any non-200 reply leaves the panels unchanged, so the driver can
                            // simply tap again.
                            Toast.makeText(mContext, "Try again.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        System.out.print(t.toString());
                        loading.setVisibility(View.GONE);
                        Toast.makeText(mContext, "Please check your connection.", Toast.LENGTH_SHORT).show();
                        Log.d ( "Log out",String.valueOf(t.getMessage()));
                    }
                });

            }
        });



        dropoff_wa_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receiver number is appended to the click-to-chat link as the server returned
                // it; if the fetch has not succeeded it is empty and the link carries no phone
                // value.
                String url = "https://api.whatsapp.com/send?phone="+dropoff_number;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });
        dropoff_call_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed and the user still places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + dropoff_number));
                startActivity(callIntent);
            }
        });
        pickup_wa_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the dropoff WhatsApp link but with the sender's number.
                String url = "https://api.whatsapp.com/send?phone="+pickup_number;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });
        pickup_call_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dialer with the sender's number, or an empty number before a
                // successful fetch.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + pickup_number));
                startActivity(callIntent);
            }
        });


        waze_pickOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                    {
                        String url = "waze://?ll=" + pickup_lat + "," +pickup_long+ "&navigate=yes";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                catch (ActivityNotFoundException ex)
                    {
                        // Waze is not installed, open its store page instead
                        Intent intent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                        startActivity(intent);
                    }
            }
        });
        waze_dropOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // Same deep link built from the dropoff coordinates stored by the fetch
                    // callback.
                    String url = "waze://?ll=" + dropoff_lat + "," +dropoff_long+ "&navigate=yes";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ex)
                {
                    // Waze is not installed, open its store page instead
                    Intent intent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                    startActivity(intent);
                }
            }
        });





    }

    /**
     * Reports whether a package with the given package name is installed, by asking PackageManager
     * for its info and treating NameNotFoundException as absent; appName must be a package id such
     * as "com.waze", not a display name.
     */
    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        try {
            // The returned PackageInfo is discarded; only whether the lookup throws decides the
            // result, and the GET_ACTIVITIES flag affects only what that info would contain.
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }
}
