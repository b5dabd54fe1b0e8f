/*
 * Fills inner_details_recycler rows from a list of ViewDriverTasks with address, task id,
 * completion date, action, a preorder badge and a price. A tap opens CompletedTaskDetailsActivity
 * with only the task id as an extra. Each bind prints the preorder and price values to standard
 * output before using them.
 */
package com.selvaren.domomove.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.domomove.R;
import com.selvaren.domomove.activities.CompletedTaskDetailsActivity;
import com.selvaren.domomove.models.response.ViewDriverTasks;

import java.util.List;

public class TaskCompletedAdapter extends RecyclerView.Adapter<TaskCompletedAdapter.SingleItemRowHolder> {

    /**
     * Held as passed; a null list counts as zero rows.
     */
    private List<ViewDriverTasks> itemsList;

    private Context mContext;
    private TaskCompletedAdapter adapter;

    public TaskCompletedAdapter(Context context, List<ViewDriverTasks> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        adapter = this;

    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_details_recycler, parent, false);

        return new SingleItemRowHolder(v);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView pickup_address,pick_up_id,type;

        protected View loading;

        protected ConstraintLayout constraintLayout2;

        protected TextView date_completed,price;

        protected TextView preorder;

        /**
         * Looks up each view once; binding then only updates the cached references.
         */
        public SingleItemRowHolder(View view) {
            super(view);

            this.pickup_address = view.findViewById(R.id.pickup_address);
                this.pick_up_id = view.findViewById(R.id.pickup_id);
                this.type = view.findViewById(R.id.type);
                this.constraintLayout2 = view.findViewById(R.id.constraintLayout2);

                this.date_completed = view.findViewById(R.id.date_completed);

                this.loading = view.findViewById(R.id.loading);

                this.price = view.findViewById(R.id.price);

                this.preorder = view.findViewById(R.id.preorder);

        }

    }

    @Override
    public void onBindViewHolder(@NonNull TaskCompletedAdapter.SingleItemRowHolder holder, int i) {
        final ViewDriverTasks singleItem = itemsList.get(i);

        // getAddress() must return an object for every task, since its address is read without a
        // check.
        holder.pickup_address.setText(singleItem.getAddress().getAddress());
        holder.pick_up_id.setText("Task #"+singleItem.getTask_id());


        holder.date_completed.setText("Date : "+singleItem.getDate_completed());
        holder.type.setText(singleItem.getAction());

        System.out.println("pending preoder "+singleItem.getPreorder());
        System.out.println("pending price "+singleItem.getPrice());
        // Preorder is compared as the string "1"; any other value, including "true", hides the
        // badge, and INVISIBLE keeps its space in the layout.
        if(singleItem.getPreorder().equals("1")){
            holder.preorder.setVisibility(View.VISIBLE);
        }else{
            holder.preorder.setVisibility(View.INVISIBLE);
        }

        // Price text is parsed first, so "8" shows "BND8.00" and non-numeric text throws
        // NumberFormatException.
        holder.price.setText(String.format("BND%.2f", Double.parseDouble(singleItem.getPrice())));
        // Rebound each time so a recycled row opens the task it currently shows.
        holder.constraintLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, CompletedTaskDetailsActivity.class);
                // Only the task id is sent; nothing else about the task travels with the intent.
                intent.putExtra("task_id", singleItem.getTask_id());

                // Lets startActivity run from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return (null != itemsList ? itemsList.size() : 0);
    }
}
