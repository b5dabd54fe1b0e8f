/*
 * Shows the current user's available tasks in a single-column list fetched from the server,
 * refreshed by pull-to-refresh or by an optional ten-second auto-refresh. onCreate starts one
 * fetch right away. It then builds a refresh listener that repeats the same request, and wires a
 * switch that posts a self-rescheduling Runnable to drive that listener. The shared handler and
 * runnable fields tie the timer to the lifecycle: onStop and onDestroy remove pending posts, and
 * onRestart posts again while the switch stays checked. Each successful response replaces the
 * adapter instead of updating the existing one.
 */
package com.selvaren.domomove.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvaren.domomove.R;
import com.selvaren.domomove.adapters.AvailableTasksAdapter;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.GenericUserRequest;
import com.selvaren.domomove.models.response.AvailableTasks;
import com.selvaren.domomove.utils.PreferenceUtils;
import com.smarteist.autoimageslider.SliderView;
import com.suke.widget.SwitchButton;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ViewAvailableTasksActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private AvailableTasksAdapter mAdapter;
    private Context mContext;
    private Intent intentMain;

    private TextView product_description;
    private ImageView backbtn;
    private TextView promotionends;
    private SliderView imageSlider;
    private TextView cateogry;
    SwitchButton swRefresh;

    SwipeRefreshLayout pullToRefresh;
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;

    /**
     * Created during construction on the main thread, so posted Runnables run on the UI thread and
     * may touch views directly.
     */
    android.os.Handler handler = new Handler();
    /**
     * Assigned when the switch is turned on; onStop, onDestroy and onRestart remove or repost this
     * same instance.
     */
    Runnable runnable;
    /**
     * Used for both the first post and every repost, so refreshes happen every 10000 ms while the
     * timer runs.
     */
    int delay = 10 * 1000; //Delay of 10 seconds.  One second = 1000 milliseconds.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_available_tasks);

        mContext = this;
        intentMain = getIntent();

        System.out.println("Driver_Id  av = " + PreferenceUtils.getUserId());

        mRecyclerView = findViewById(R.id.recycler_view);
        swRefresh = findViewById(R.id.swRefresh);
        backbtn = findViewById(R.id.backbtn);

        final View loading = findViewById(R.id.loading);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pullToRefresh = findViewById(R.id.pullToRefresh);

        swRefresh.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                // Reads the switch state instead of the isChecked argument; turning it off removes
                // the pending post and so breaks the repost chain.
                if (swRefresh.isChecked()) {
                    // Refresh the list periodically while auto refresh is on
                    handler.postDelayed(runnable = new Runnable() {
                        // setRefreshing only shows the spinner and does not call the listener, so
                        // the listener is invoked by hand. This works even though
                        // swipeRefreshListner is assigned later in onCreate, because run executes
                        // only after the delay, once onCreate has finished.
                        public void run() {
                            pullToRefresh.setRefreshing(true);
                            swipeRefreshListner.onRefresh();

                            // The field still refers to this instance, so the Runnable reschedules
                            // itself and keeps going until removeCallbacks clears it.
                            handler.postDelayed(runnable, delay);
                        }
                    }, delay);
                } else {
                    handler.removeCallbacks(runnable);
                }

            }
        });


        // Each refresh builds a new Retrofit client and sends the api key, the user id and the
        // push token read from PreferenceUtils.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loading view is separate from the swipe spinner; only the response or
                // failure callbacks hide it.
                loading.setVisibility(View.VISIBLE);
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                Client apiService = retrofit.create(Client.class);
                Call<AvailableTasks[]> call = apiService.getAvailableTasks(new GenericUserRequest(
                        getString(R.string.api_key), PreferenceUtils.getUserId(), PreferenceUtils.getPushyToken()));

                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // these callbacks on the main thread.
                call.enqueue(new Callback<AvailableTasks[]>() {
                    @Override
                    public void onResponse(Call<AvailableTasks[]> call, Response<AvailableTasks[]> response) {
                        loading.setVisibility(View.GONE);

                        System.out.println("available tasks: " + response.code());
                        // On 200 the list is rebuilt from the body. On 220 the current adapter is
                        // left untouched, so the previous list stays. Any other code installs an
                        // adapter built with a null list.
                        if (response.code() == 200) {
                            AvailableTasks[] tasks = response.body();
                            mAdapter = new AvailableTasksAdapter(mContext, Arrays.asList(tasks));
                            mRecyclerView.setAdapter(mAdapter);
                            // A GridLayoutManager with a span count of 1 lays the items out as a
                            // single vertical column.
                            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                        } else if (response.code() == 220) {

                        } else {
                            mAdapter = new AvailableTasksAdapter(mContext, null);
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                        }
                    }

                    @Override
                    public void onFailure(Call<AvailableTasks[]> call, Throwable t) {
                        loading.setVisibility(View.GONE);
                        Log.d("Life fragment", String.valueOf(t.getMessage()));
                    }
                });

                // Runs right after enqueue, before any response arrives, so the swipe spinner
                // clears at once while the loading view stays until a callback.
                pullToRefresh.setRefreshing(false);

            }
        };

        // The swipe gesture and the auto-refresh timer share this one listener.
        pullToRefresh.setOnRefreshListener(swipeRefreshListner);


        // The initial fetch sends the same request, but it reacts only to 200. Other codes leave
        // the list unset, and a failure also shows a toast.
        loading.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Client apiService = retrofit.create(Client.class);
        Call<AvailableTasks[]> call = apiService.getAvailableTasks(new GenericUserRequest(
                getString(R.string.api_key), PreferenceUtils.getUserId(), PreferenceUtils.getPushyToken()));

        call.enqueue(new Callback<AvailableTasks[]>() {
            @Override
            public void onResponse(Call<AvailableTasks[]> call, Response<AvailableTasks[]> response) {
                loading.setVisibility(View.GONE);

                System.out.println(response.code());
                if (response.code() == 200) {
                    AvailableTasks[] tasks = response.body();
                    mAdapter = new AvailableTasksAdapter(mContext, Arrays.asList(tasks));
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                }
            }

            @Override
            public void onFailure(Call<AvailableTasks[]> call, Throwable t) {
                loading.setVisibility(View.GONE);
                Toast.makeText(mContext, "Error getting completed tasks.", Toast.LENGTH_SHORT).show();
                Log.d("Life fragment", String.valueOf(t.getMessage()));
            }
        });

    }

    @Override
    public void onStop() {
        // Removing pending posts stops the timer while the activity is not visible.
        try {
            // Stopping removes the timer; onRestart posts it again while the switch is checked.
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The restarted timer fires its first refresh only after a full delay, not immediately.
        if (swRefresh.isChecked()) {
            handler.postDelayed(runnable, delay);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears any post still pending so that no refresh runs against a destroyed activity.
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
