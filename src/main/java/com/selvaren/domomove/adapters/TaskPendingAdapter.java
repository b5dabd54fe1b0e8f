/*
 * Turns a list of ViewDriverTasks into rows of the inner_details_recycler layout for a
 * RecyclerView. onCreateViewHolder inflates a row, and SingleItemRowHolder looks up that row's
 * views once. onBindViewHolder then fills those views from the item at the given position and sets
 * the row's click to open the details screen with that item's ids. The list is kept by reference,
 * so the caller must use RecyclerView's notify methods after changing it before rows refresh.
 */
package com.selvaren.domomove.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.domomove.R;
import com.selvaren.domomove.activities.CompletedTaskDetailsActivity;
import com.selvaren.domomove.models.response.ViewDriverTasks;

import java.util.List;

/**
 * Shows a driver's tasks as rows built from inner_details_recycler. Tapping a row opens
 * CompletedTaskDetailsActivity for that task.
 */
public class TaskPendingAdapter extends RecyclerView.Adapter<TaskPendingAdapter.SingleItemRowHolder> {

    private List<ViewDriverTasks> itemsList;
    /**
     * Used both to build the Intent and to start it, so it must stay valid for as long as rows can
     * be tapped.
     */
    private Context mContext;
    private TaskPendingAdapter adapter;

    public TaskPendingAdapter(Context context, List<ViewDriverTasks> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        adapter = this;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inner_details_recycler, viewGroup, false);

        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int i) {

        // The item is final so the click listener below can capture it; a position past the list's
        // end throws IndexOutOfBoundsException.
        final ViewDriverTasks singleItem = itemsList.get(i);

        // The completion date is hidden on every row of this list.
        holder.date_completed.setVisibility(View.GONE);
        holder.pickup_address.setText(singleItem.getAddress().getAddress());
        holder.pick_up_id.setText("Task #"+singleItem.getTask_id());
        holder.type.setText(singleItem.getAction());
        // The price arrives as a string and is shown with two decimals, e.g. "12.5" becomes
        // "BND12.50"; a non-numeric value throws NumberFormatException and a null one throws
        // NullPointerException.
        holder.price.setText(String.format("BND%.2f", Double.parseDouble(singleItem.getPrice())));

        // Preorder is compared as the string "1"; any other value hides the badge, and INVISIBLE
        // keeps its space so row layouts stay aligned.
        if(singleItem.getPreorder().equals("1")){
            holder.preoder.setVisibility(View.VISIBLE);
        }else{
            holder.preoder.setVisibility(View.INVISIBLE);
        }

        // The listener is replaced on each bind, so a recycled row opens the item it now shows
        // rather than an earlier one.
        holder.constraintLayout2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CompletedTaskDetailsActivity.class);
                intent.putExtra("task_id", singleItem.getTask_id());
                intent.putExtra("driver_task_id", singleItem.getId());
                // Needed when mContext is not an Activity, since starting an activity from another
                // context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView pickup_address;
        protected TextView pick_up_id;
        protected TextView type;
        protected TextView date_completed;
        protected ConstraintLayout constraintLayout2;
        protected View loading;
        protected TextView price;
        protected TextView preoder;

        public SingleItemRowHolder(View view) {
            super(view);

            this.pickup_address = view.findViewById(R.id.pickup_address);
            this.pick_up_id = view.findViewById(R.id.pickup_id);
            this.type=view.findViewById(R.id.type);
            this.date_completed=view.findViewById(R.id.date_completed);
            this.constraintLayout2 = view.findViewById(R.id.constraintLayout2);
            this.price = view.findViewById(R.id.price);
            this.preoder = view.findViewById(R.id.preorder);
            this.loading = view.findViewById(R.id.loading);
        }

    }
}
