/*
 * Shows the current user's verified cash tasks as a one-column list loaded from the base_url_lets
 * address and bound through ReceiptsLetsAdapter. onCreateView inflates fragment_tasks and stores
 * the loading view and RecyclerView. It then wires pull-to-refresh and makes the first call to
 * getVerifiedReceipt. That method sends the api_key string and the stored user id to
 * getVerifiedCashTasks, and its callback hides the loading view and, only on HTTP 200, installs a
 * new adapter. The fields it reads are set in onCreateView, which must therefore run before it.
 */
package com.selvaren.domomove.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvaren.domomove.R;
import com.selvaren.domomove.adapters.ReceiptsLetsAdapter;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.GetCashBalanceRequest;
import com.selvaren.domomove.models.response.CashTask;
import com.selvaren.domomove.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ReceiptsVerifiedLetsFragment extends Fragment {

    /**
     * Swapped for a new adapter on every 200 response.
     */
    private ReceiptsLetsAdapter mAdapter;

    private RecyclerView mRecyclerView;
    private Context mContext;
    private Intent intentMain;
    private View loading;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tasks, container, false);
        loading = rootView.findViewById(R.id.loading);
        // Made visible only during initial creation; refreshes leave it hidden.
        loading.setVisibility(View.VISIBLE);
        mContext = getActivity().getApplicationContext();
        intentMain = getActivity().getIntent();
        mRecyclerView = rootView.findViewById(R.id.recycler_view);


        final SwipeRefreshLayout pullToRefresh = rootView.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVerifiedReceipt();
                // Stops the refresh indicator right after enqueueing, before the reply is known.
                pullToRefresh.setRefreshing(false);
            }
        });

        getVerifiedReceipt();

        return rootView;
    }

    public void getVerifiedReceipt(){
        // Every load builds a separate Retrofit client pointed at the base_url_lets resource.
        Client client = new Retrofit
                .Builder()
                .baseUrl(getString(R.string.base_url_lets))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Client.class);

        // Same body as the other receipt screens; only this endpoint and base address pick the
        // verified tasks for this server.
        Call<CashTask[]> call = client.getVerifiedCashTasks(new GetCashBalanceRequest(getString(R.string.api_key), PreferenceUtils.getUserId()));
        call.enqueue(new Callback<CashTask[]>() {
            @Override
            public void onResponse(Call<CashTask[]> call, Response<CashTask[]> response) {
                // Any reply, successful or not, hides the loading view.
                loading.setVisibility(View.GONE);
                System.out.println("available tasks: " + response.code());
                // Only status 200 rebinds the list; other codes keep what is shown and report
                // nothing.
                if (response.code() == 200) {
                    CashTask[] tasks = response.body();

                    mAdapter = new ReceiptsLetsAdapter(mContext, tasks);

                    mRecyclerView.setAdapter(mAdapter);

                    // Span count 1 turns the grid into a single column, and the manager is
                    // replaced on each success.
                    mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
                }
            }

            @Override
            public void onFailure(Call<CashTask[]> call, Throwable t) {
                // On failure only the loading view is hidden.
                loading.setVisibility(View.GONE);
            }
        });
    }
}
