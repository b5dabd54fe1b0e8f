/*
 * Shows the signed-in user's driver tasks as a one-column list, loaded from the backend when the
 * view is created and again on each pull-to-refresh. onCreateView inflates the layout, keeps the
 * application context, and sets up the refresh listener before it starts the first load. Both
 * loads build a GenericUserRequest from the api_key string and from the user id and token held in
 * PreferenceUtils. Each then calls Client.getDriverTasks through a new Retrofit instance. An HTTP
 * 200 replaces the list's adapter, and any other result only gives feedback to the user.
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
import com.selvaren.domomove.adapters.TaskPendingAdapter;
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

public class TaskPendingFragment extends Fragment {
    /**
     * Application context taken in onCreateView; the adapter, the layout manager and the toasts
     * inside the async callbacks all use it.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    private TextView cateogry, product_description,promotionends;
    private SliderView imageSlider;
    /**
     * A new adapter is built and attached for each successful response; the old one is not updated
     * in place.
     */
    private TaskPendingAdapter mAdapter;
    private Intent intentMain;

    /**
     * The framework needs a public no-argument constructor so it can re-create the fragment
     * itself.
     */
    public TaskPendingFragment(){
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tasks, container, false);
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached.
        mContext = getActivity().getApplicationContext();
        intentMain = getActivity().getIntent();

        mRecyclerView = view.findViewById(R.id.recycler_view);

        SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
        // Refresh repeats the first load against the same endpoint, but it must also stop the
        // spinner in every callback.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {



                // The request is rebuilt on each refresh, so it reads the user id and token as
                // they stand at that moment.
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
                        .getDriverTasks(request)
                        .enqueue(new Callback<ViewDriverTasks[]>() {
                            @Override
                            public void onResponse(Call<ViewDriverTasks[]> call, Response<ViewDriverTasks[]> response) {
                                // The spinner is stopped before the status check so that every
                                // outcome ends the refresh indicator.
                                pullToRefresh.setRefreshing(false);
                                System.out.println(response.code());
                                // Only an exact 200 counts as success; for example, a 201 or 204
                                // falls through to the else branch, which leaves the current list
                                // as it is.
                                if (response.code() == 200) {
                                    ViewDriverTasks[] tasks = response.body();
                                    // Arrays.asList wraps the response array in a fixed-size list
                                    // backed by that array.
                                    mAdapter = new TaskPendingAdapter(mContext,  Arrays.asList(tasks));
                                    mRecyclerView.setAdapter(mAdapter);
                                    // A span count of 1 places one task per row, just as a
                                    // vertical list would.
                                    mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                                }else {
                                    response.code();
                                }
                            }

                            @Override
                            public void onFailure(Call<ViewDriverTasks[]> call, Throwable t) {
                                // On a failed refresh the spinner is also cleared, and the
                                // throwable's message is logged.
                                pullToRefresh.setRefreshing(false);
                                Toast.makeText(mContext, "More coupons coming soon!", Toast.LENGTH_SHORT).show();
                                Log.d("Life fragment", String.valueOf(t.getMessage()));

                            }
                        });

            }
        });


        // First load at view creation; it uses the same request shape as the refresh path.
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
                .getDriverTasks(request)
                .enqueue(new Callback<ViewDriverTasks[]>() {
                    @Override
                    public void onResponse(Call<ViewDriverTasks[]> call, Response<ViewDriverTasks[]> response) {
                        System.out.println(response.code());
                        // Any status other than 200, such as 404, is reported to the user as
                        // having no tasks.
                        if (response.code() == 200) {
                            ViewDriverTasks[] tasks = response.body();
                            mAdapter = new TaskPendingAdapter(mContext,  Arrays.asList(tasks));
                            mRecyclerView.setAdapter(mAdapter);
                            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                        }else {
                            Toast.makeText(mContext, "You currently have no task.", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<ViewDriverTasks[]> call, Throwable t) {
                        // Network or conversion failures show an error toast; String.valueOf turns
                        // a null message into the text "null" before logging.
                        Toast.makeText(mContext, "Error getting tasks.", Toast.LENGTH_SHORT).show();
                        Log.d("Life fragment", String.valueOf(t.getMessage()));

                    }
                });




        // The view is returned at once, and the list fills in later when the callback arrives.
        return view;
    }
}
