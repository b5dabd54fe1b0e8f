/*
 * Shows a ranking list: each TopTenResponse becomes a row_rank row whose three text views receive
 * the rank, the name and the task count; rows are not clickable.
 */
package com.selvaren.domomove.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.domomove.R;
import com.selvaren.domomove.models.response.TopTenResponse;

import java.util.List;

public class RanksAdapter extends RecyclerView.Adapter<RanksAdapter.SingleItemRowHolder> {

    private List<TopTenResponse> itemsList;

    private Context mContext;

    public RanksAdapter(Context context, List<TopTenResponse> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;

    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout params from the XML are not applied and the
        // RecyclerView's default params are used.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rank, null);
        return new RanksAdapter.SingleItemRowHolder(v);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once when the holder is created and reused for each item bound to it.
         */
        protected TextView tvRank,tvName,tvDelivery;

        public SingleItemRowHolder(View view) {
            super(view);
            this.tvRank = view.findViewById(R.id.tvRank);
            this.tvName = view.findViewById(R.id.tvName);
            this.tvDelivery = view.findViewById(R.id.tvDelivery);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RanksAdapter.SingleItemRowHolder holder, int i) {
        final TopTenResponse singleItem = itemsList.get(i);
        holder.tvRank.setText(singleItem.getDriver_rank());
        holder.tvName.setText(singleItem.getName());
        holder.tvDelivery.setText(singleItem.getNum_tasks());

    }
    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (null != itemsList ? itemsList.size() : 0);
    }
}
