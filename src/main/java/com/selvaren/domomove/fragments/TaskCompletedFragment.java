/*
 * Lists the user's completed tasks as a one-column RecyclerView fetched from the base_url address.
 * Each request carries the api_key string, the stored user id and the value of
 * PreferenceUtils.getPushyToken. onCreateView registers a pull-to-refresh listener and then sends
 * the same request once for the initial load. The two paths each build their own Retrofit client
 * and callback rather than sharing a method. On a 200 response both wrap the array with
 * Arrays.asList and bind a new TaskCompletedAdapter. They differ in failure handling: refresh only
 * logs, while the initial load also shows a toast.
 */
package com.selvaren.domomove.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvaren.domomove.R;
import com.selvaren.domomove.adapters.TaskCompletedAdapter;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.GenericUserRequest;
import com.selvaren.domomove.models.response.ViewDriverTasks;
import com.selvaren.domomove.utils.PreferenceUtils;
import com.smarteist.autoimageslider.SliderView;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TaskCompletedFragment extends Fragment {

    private TaskCompletedAdapter mAdapter;
    private SliderView imageSlider;

    private RecyclerView mRecyclerView;
    private TextView product_description;
    private TextView promotionends;
    private TextView cateogry;
    private Context mContext;
    private Intent intentMain;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tasks, container, false);
        // No loading view is used here, so the list area stays empty until the first 200 response
        // arrives.
        mContext = getActivity().getApplicationContext();
        intentMain = getActivity().getIntent();
        mRecyclerView = rootView.findViewById(R.id.recycler_view);


        final SwipeRefreshLayout pullToRefresh = rootView.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs once per pull gesture; unlike the receipt screens, the spinner stays on
                // until this request's callback clears it.
                Client client = new Retrofit
                        .Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(Client.class);

                // Built fresh on each refresh, so a user id or token changed in preferences since
                // view creation is picked up.
                Call<ViewDriverTasks[]> call = client.getCompletedTasks(new GenericUserRequest(getString(R.string.api_key), PreferenceUtils.getUserId(), PreferenceUtils.getPushyToken()));
                call.enqueue(new Callback<ViewDriverTasks[]>() {
                    @Override
                    public void onResponse(Call<ViewDriverTasks[]> call, Response<ViewDriverTasks[]> response) {
                        // Cleared for any status code, so an error reply still stops the spinner.
                        pullToRefresh.setRefreshing(false);
                        System.out.println("completed tasks: " + response.code());
                        // Only 200 replaces the list; other codes leave the previous adapter
                        // bound.
                        if (response.code() == 200) {
                            ViewDriverTasks[] tasks = response.body();

                            // Arrays.asList gives a fixed-size list backed by the response array,
                            // so adding to or removing from it throws
                            // UnsupportedOperationException.
                            mAdapter = new TaskCompletedAdapter(mContext, Arrays.asList(tasks));

                            mRecyclerView.setAdapter(mAdapter);

                            // Span count 1 makes the grid a single column, replaced on each
                            // successful refresh.
                            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));

                        } else {
                            int error = response.code();
                        }
                    }

                    @Override
                    public void onFailure(Call<ViewDriverTasks[]> call, Throwable t) {
                        // Refresh failures stop the spinner and are logged under the tag "Life
                        // fragment", with no toast.
                        pullToRefresh.setRefreshing(false);
                        Log.d("Life fragment", String.valueOf(t.getMessage()));
                    }
                });
            }
        });

        // Initial load, sent once each time the view is created and independent of the refresh
        // listener.
        Client client = new Retrofit
                .Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Client.class);

        Call<ViewDriverTasks[]> call = client.getCompletedTasks(new GenericUserRequest(getString(R.string.api_key), PreferenceUtils.getUserId(), PreferenceUtils.getPushyToken()));
        call.enqueue(new Callback<ViewDriverTasks[]>() {
            @Override
            public void onResponse(Call<ViewDriverTasks[]> call, Response<ViewDriverTasks[]> response) {
                System.out.println(response.code());
                // A non-200 status is ignored here, so the list stays empty until a later refresh
                // succeeds.
                if (response.code() == 200) {
                    ViewDriverTasks[] tasks = response.body();

                    // Wrapped in a fixed-size list backed by the array before being handed to a
                    // new adapter.
                    mAdapter = new TaskCompletedAdapter(mContext, Arrays.asList(tasks));

                    mRecyclerView.setAdapter(mAdapter);

                    mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));

                }
            }

            @Override
            public void onFailure(Call<ViewDriverTasks[]> call, Throwable t) {
                // Only the initial load tells the user about a failure, using the application
                // context stored above.
                Toast.makeText(mContext, "Error getting completed tasks.", Toast.LENGTH_SHORT).show();
                Log.d("Life fragment", String.valueOf(t.getMessage()));
            }
        });
        // Returned while the request is still in flight; Retrofit later runs the callback on the
        // main thread, which attaches the adapter.
        return rootView;
    }
}
