/*
 * Inflates the home layout into the drawer's content frame, shows the pushed order panel first if
 * asked, then fetches the task list asynchronously through Retrofit. The task request carries the
 * API key with the user id and Pushy token stored in PreferenceUtils. A 200 reply becomes a
 * TaskAdapter in a one-column grid, while any other status only raises a toast. The order panel's
 * two buttons share one listener, which forwards the opening intent's driverId and taskId to
 * PushReceiver and then hides the panel.
 */
package com.selvaren.domomove.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.domomove.MainActivity;
import com.selvaren.domomove.R;
import com.selvaren.domomove.adapters.TaskAdapter;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.GenericUserRequest;
import com.selvaren.domomove.models.response.ViewDriverTasks;
import com.selvaren.domomove.services.PushReceiver;
import com.selvaren.domomove.utils.PreferenceUtils;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The driver's home, inside the drawer that MainActivity hosts. It lists the driver's tasks.
 * Opened from a new-order notification (extra fromNotification = 1), it also shows that order,
 * whose Accept and Reject send PushReceiver the same broadcasts as the notification's buttons.
 */
public class HomeActivity extends MainActivity {
    /**
     * Kept so the anonymous callbacks and listeners can reach the activity as a Context; it is set
     * in onCreate before any of them can run.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content_frame lookup happens after super.onCreate, whose layout must already hold
        // that frame, so this order can't be swapped.
        getLayoutInflater().inflate(R.layout.activity_home, (ViewGroup) findViewById(R.id.content_frame));
        mContext = this;
        mRecyclerView = findViewById(R.id.recycler_view);

        Intent intentMain = getIntent();
        // Only the exact value 1 shows the order; a missing extra reads as 0 and leaves the panel
        // untouched.
        if (intentMain.getIntExtra("fromNotification", 0) == 1) {
            showOrder(intentMain);
        }

        // A new Retrofit instance is built on each onCreate; the Gson converter turns the reply
        // body into a ViewDriverTasks array.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(Client.class)
                .getDriverTasks(new GenericUserRequest(getString(R.string.api_key), PreferenceUtils.getUserId(), PreferenceUtils.getPushyToken()))
                .enqueue(new Callback<ViewDriverTasks[]>() {
                    @Override
                    public void onResponse(Call<ViewDriverTasks[]> call, Response<ViewDriverTasks[]> response) {
                        // Only status 200 counts as success; every other status, other 2xx codes
                        // included, is reported as having no task.
                        if (response.code() == 200) {
                            // Arrays.asList wraps the reply array as a list view, and a
                            // GridLayoutManager with span count 1 lays the rows out as one column.
                            mRecyclerView.setAdapter(new TaskAdapter(mContext, Arrays.asList(response.body())));
                            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                        } else {
                            Toast.makeText(mContext, "You currently have no task.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ViewDriverTasks[]> call, Throwable t) {
                        // Reached on a network or conversion failure; String.valueOf turns a null
                        // message into the text "null" so Log.d still gets a string.
                        Toast.makeText(mContext, "Error getting tasks.", Toast.LENGTH_SHORT).show();
                        Log.d("HomeActivity", String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * The texts arrive already labelled by PushReceiver ("From: ...", "Date: ...").
     */
    private void showOrder(final Intent order) {
        // Final so that the click listener below can hide this same panel.
        final View llOrder = findViewById(R.id.llOrder);
        llOrder.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvOrderTitle)).setText(order.getStringExtra("notificationTitle"));
        ((TextView) findViewById(R.id.tvOrderPickup)).setText(order.getStringExtra("pickup"));
        ((TextView) findViewById(R.id.tvOrderDropoff)).setText(order.getStringExtra("dropoff"));
        ((TextView) findViewById(R.id.tvOrderDate)).setText(order.getStringExtra("delDate"));
        ((TextView) findViewById(R.id.tvOrderPrice)).setText(order.getStringExtra("price"));

        // One listener serves both buttons: the clicked view's id picks the action, so btnAccept
        // sends ACCEPT and btnReject sends REJECT.
        View.OnClickListener answer = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PushReceiver.class);
                intent.setAction(v.getId() == R.id.btnAccept ? "ACCEPT" : "REJECT");
                // Both ids come from the intent that opened this screen; a missing extra is passed
                // on as null.
                intent.putExtra("driverId", order.getStringExtra("driverId"));
                intent.putExtra("taskId", order.getStringExtra("taskId"));
                // Naming PushReceiver's class makes this an explicit broadcast, delivered only to
                // that receiver.
                sendBroadcast(intent);
                // The panel hides straight after the broadcast is sent, without waiting for any
                // outcome from PushReceiver.
                llOrder.setVisibility(View.GONE);
            }
        };
        findViewById(R.id.btnAccept).setOnClickListener(answer);
        findViewById(R.id.btnReject).setOnClickListener(answer);
    }
}
