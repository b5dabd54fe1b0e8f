/*
 * Binds each ViewDriverTasks in the list to a row showing its address, task and domo ids, date and
 * action, colouring the action by kind. Every bind installs a click listener for that position's
 * task, and the intent it sends carries the task id, the driver task id, the user id from
 * PreferenceUtils and the domo id.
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
import com.selvaren.domomove.utils.PreferenceUtils;

import java.util.List;

/**
 * Lists the driver's ViewDriverTasks as recycler_tasks rows. Tapping one opens
 * CompletedTaskDetailsActivity.
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.SingleItemRowHolder> {

    /**
     * Read by reference at bind time; a null list gives zero rows.
     */
    private List<ViewDriverTasks> itemsList;

    private Context mContext;
    private TaskAdapter adapter;

    public TaskAdapter(Context context, List<ViewDriverTasks> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        adapter = this;

    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_tasks, parent, false);


        return new SingleItemRowHolder(v);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView pickup_address,domo_id,delivery_date,pick_up_id,type;

        protected View loading;

        protected ConstraintLayout constraintLayout2;

        /**
         * Caches the row's views once so rebinding a recycled holder only sets text, colours and
         * listeners.
         */
        public SingleItemRowHolder(View view) {
            super(view);

            this.pickup_address = view.findViewById(R.id.pickup_address);
            this.domo_id = view.findViewById(R.id.domo_id);
            this.delivery_date = view.findViewById(R.id.delivery_date);
            this.pick_up_id = view.findViewById(R.id.pickup_id);
            this.type = view.findViewById(R.id.type);
            this.constraintLayout2 = view.findViewById(R.id.constraintLayout2);

            this.loading = view.findViewById(R.id.loading);

        }

    }

    @Override
    public void onBindViewHolder(@NonNull TaskAdapter.SingleItemRowHolder holder, int i) {
        final ViewDriverTasks singleItem = itemsList.get(i);

        // The address comes from a nested object, so getAddress() must return one for every task.
        holder.pickup_address.setText(singleItem.getAddress().getAddress());
        // Task 12 with domo id 34 reads "Task #12(domo #34)", with no space before the bracket.
        holder.pick_up_id.setText("Task #"+singleItem.getTask_id()+"(domo #"+singleItem.getDomoId()+")");

        // Case-insensitive, so "Pickup" or "PICKUP" shows red; every other action shows theGreen,
        // and both branches run so recycled rows don't keep the old colour.
        if(singleItem.getAction().equalsIgnoreCase("pickup"))
           {holder.type.setTextColor(mContext.getResources().getColor(R.color.red));}
        else
           {holder.type.setTextColor(mContext.getResources().getColor(R.color.theGreen));}


        holder.delivery_date.setText(singleItem.getDelDate());
        holder.type.setText(singleItem.getAction());

        // Captures the final singleItem, so each click opens the task bound last to this holder.
        holder.constraintLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, CompletedTaskDetailsActivity.class);
                intent.putExtra("task_id", singleItem.getTask_id());
                // getId is sent as driver_task_id, separate from the task id above.
                intent.putExtra("driver_task_id", singleItem.getId());
                intent.putExtra("driver_id",PreferenceUtils.getUserId());
                intent.putExtra("domo_order_id",singleItem.getDomoId());

                // Required when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });
    }


    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }
}
