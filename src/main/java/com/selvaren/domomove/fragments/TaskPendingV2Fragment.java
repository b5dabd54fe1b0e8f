/*
 * Shows the user's pending tasks in a one-column list, fetched when the view is created and again
 * on pull-to-refresh. onCreateView keeps the application context, sets up a refresh listener, and
 * then starts the first load. Both loads build a GenericUserRequest from the api_key string plus
 * the user id and token in PreferenceUtils. They then call Client.getPendingTasks through a
 * freshly built Retrofit instance with a Gson converter. A 200 response installs a new
 * TasksV2Adapter over the returned AvailableTasks, and other outcomes show a toast, stop the
 * spinner, or both.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvaren.domomove.R;
import com.selvaren.domomove.adapters.TasksV2Adapters;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.GenericUserRequest;
import com.selvaren.domomove.models.response.AvailableTasks;
import com.selvaren.domomove.utils.PreferenceUtils;
import com.smarteist.autoimageslider.SliderView;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TaskPendingV2Fragment extends Fragment {
    /**
     * Application context used after the view is built, by the adapter, the layout manager and the
     * toasts in the async callbacks.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    private TextView cateogry, product_description,promotionends;
    private SliderView imageSlider;
    /**
     * Replaced by a new instance on every successful load instead of being updated.
     */
    private TasksV2Adapters mAdapter;
    private Intent intentMain;

    /**
     * A public no-argument constructor lets the framework re-create this fragment.
     */
    public TaskPendingV2Fragment(){
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tasks, container, false);
        // getActivity() is safe to call here because the fragment is attached while onCreateView
        // runs.
        mContext = getActivity().getApplicationContext();
        intentMain = getActivity().getIntent();

        mRecyclerView = view.findViewById(R.id.recycler_view);

        SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
        // Pull-to-refresh issues the same pending-tasks request as the first load, and every
        // callback must clear the spinner.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {



                // The request is rebuilt per refresh, so it picks up the current user id and
                // token.
                GenericUserRequest request = new GenericUserRequest(
                        getString(R.string.api_key),
                        PreferenceUtils.getUserId(),
                        PreferenceUtils.getPushyToken()
                );



                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                retrofit.create(Client.class)
                        .getPendingTasks(request)
                        .enqueue(new Callback<AvailableTasks[]>() {
                            @Override
                            public void onResponse(Call<AvailableTasks[]> call, Response<AvailableTasks[]> response) {
                                // The spinner is cleared before checking the status so that no
                                // outcome leaves it running.
                                pullToRefresh.setRefreshing(false);
                                System.out.println(response.code());
                                // Success means exactly 200; a 204, for instance, goes to the else
                                // branch and the shown list stays unchanged.
                                if (response.code() == 200) {
                                    AvailableTasks[] tasks = response.body();
                                    // The list from Arrays.asList is fixed-size and backed by the
                                    // response array.
                                    mAdapter = new TasksV2Adapters(mContext,  Arrays.asList(tasks));
                                    mRecyclerView.setAdapter(mAdapter);
                                    // With a span count of 1, each task takes a full row.
                                    mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                                }else {
                                    response.code();
                                }
                            }

                            @Override
                            public void onFailure(Call<AvailableTasks[]> call, Throwable t) {
                                // A failed refresh stops the spinner, shows a toast and logs the
                                // failure message.
                                pullToRefresh.setRefreshing(false);
                                Toast.makeText(mContext, "More coupons coming soon!", Toast.LENGTH_SHORT).show();
                                Log.d("Life fragment", String.valueOf(t.getMessage()));

                            }
                        });

            }
        });



        // Initial load, sent once the refresh listener is in place.
        GenericUserRequest request = new GenericUserRequest(
                getString(R.string.api_key),
                PreferenceUtils.getUserId(),
                PreferenceUtils.getPushyToken()
        );



        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(Client.class)
                .getPendingTasks(request)
                .enqueue(new Callback<AvailableTasks[]>() {
                    @Override
                    public void onResponse(Call<AvailableTasks[]> call, Response<AvailableTasks[]> response) {
                        System.out.println(response.code());
                        // Every status except 200, for example 500, produces the "no task" toast.
                        if (response.code() == 200) {
                            AvailableTasks[] tasks = response.body();
                            mAdapter = new TasksV2Adapters(mContext,  Arrays.asList(tasks));
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                        }else {
                            Toast.makeText(mContext, "You currently have no task.", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<AvailableTasks[]> call, Throwable t) {
                        // Transport or parsing failures show an error toast; String.valueOf logs a
                        // null message as the text "null".
                        Toast.makeText(mContext, "Error getting tasks.", Toast.LENGTH_SHORT).show();
                        Log.d("Life fragment", String.valueOf(t.getMessage()));

                    }
                });




        // Returned before the callback fires, so the list starts empty and fills in later.
        return view;
    }
}
