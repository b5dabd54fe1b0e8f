/*
 * Turns a list of AvailableTasks into rows of the recycler_available_tasks layout for a
 * RecyclerView. onCreateViewHolder inflates a row and SingleItemRowHolder caches its views.
 * onBindViewHolder fills pickup and delivery text, the preorder badge, a coloured price label and
 * the task number from the item at the given position, then sets the row's click to open the
 * details screen. Each bind sets every view it touches in both branches, so values from the item a
 * recycled row showed before do not carry over. The list is kept by reference and getItemCount
 * reads it on each call.
 */
package com.selvaren.domomove.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.domomove.R;
import com.selvaren.domomove.activities.CompletedTaskDetailsActivity;
import com.selvaren.domomove.models.response.AvailableTasks;

import java.util.List;

/**
 * Shows available tasks as rows built from recycler_available_tasks. Tapping a row opens
 * CompletedTaskDetailsActivity with the task, driver and order ids.
 */
public class TasksV2Adapters extends RecyclerView.Adapter<TasksV2Adapters.SingleItemRowHolder> {

    private List<AvailableTasks> itemsList;
    /**
     * Builds the Intent, starts it, and reads the fallback colour resource during binding.
     */
    private Context mContext;
    private TasksV2Adapters adapter;

    public TasksV2Adapters(Context context, List<AvailableTasks> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        adapter = this;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The parent supplies layout params, and attachToRoot stays false because RecyclerView
        // adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_available_tasks, viewGroup, false);

        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int i) {

        // Final so the click listener can capture the item bound at this position.
        final AvailableTasks singleItem = itemsList.get(i);

        // Preorder is an int here, and only the value 1 shows the badge; INVISIBLE keeps the
        // badge's space so rows line up.
        if(singleItem.getPreorder() ==1){
            holder.preoder.setVisibility(View.VISIBLE);
        }else {
            holder.preoder.setVisibility(View.INVISIBLE);
        }

        // Sender name and pickup location go on separate lines under a label, e.g. "Pickup Address
        // : \nAli\nKiulap".
        holder.pickup_address.setText("Pickup Address : \n"+singleItem.getSender_name()+"\n"+singleItem.getPickup_location());
        holder.delivery_address.setText("Delivery Address : \n" +singleItem.getDropoff_location());
        // Date and time are shown as received, with no parsing or formatting.
        holder.delivery_date.setText("Delivery Date : "+singleItem.getDelivery_date());
        holder.delivery_time.setText("Delivery Time : "+singleItem.getDelivery_time());

        // Only apply the colour when it is a full "#RRGGBB" value
        if (singleItem.getColour_hex().length() == 7 && singleItem.getColour_hex().charAt(0) == '#'){
            // Color.parseColor needs a "#RRGGBB" form here, e.g. "#1E88E5". A value such as "#FFF"
            // or "1E88E5" gets the row's own domoblue, not the colour of a recycled row.
            holder.price.setBackgroundColor(Color.parseColor(singleItem.getColour_hex()));
        } else {
            holder.price.setBackgroundColor(mContext.getResources().getColor(R.color.domoblue));
        }

        // The price string gets two decimals, e.g. "7" becomes "BND7.00"; non-numeric text throws
        // NumberFormatException.
        holder.price.setText(String.format("BND%.2f", Double.parseDouble(singleItem.getPrice())));
        // The task number is shown with a leading "#", e.g. 42 becomes "#42".
        holder.id.setText("#"+singleItem.getId());

        // Set again on every bind so a reused row opens its current item.
        holder.constraintLayout2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CompletedTaskDetailsActivity.class);
                // The same item id fills both task_id and driver_task_id.
                intent.putExtra("task_id", singleItem.getId());
                intent.putExtra("driver_task_id", singleItem.getId());
                intent.putExtra("driver_id", singleItem.getDriver_id());
                // The driver and order ids go along as well, so the details screen receives four
                // extras from this list.
                intent.putExtra("domo_order_id", singleItem.getDomo_order_id());
                // Lets the activity start from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView pickup_address;
        protected TextView id;
        protected TextView delivery_date;
        protected TextView delivery_time;
        protected TextView delivery_address;
        protected TextView preoder;
        protected ConstraintLayout constraintLayout2;
        protected View loading;
        protected TextView price;

        public SingleItemRowHolder(View view) {
            super(view);

            this.pickup_address = view.findViewById(R.id.pickup_address);
            this.delivery_address = view.findViewById(R.id.delivery_address);
            this.id=view.findViewById(R.id.id);
            this.preoder=view.findViewById(R.id.preoder);
            // The date text view is found under R.id.date in this layout.
            this.delivery_date=view.findViewById(R.id.date);
            this.constraintLayout2 = view.findViewById(R.id.constraintLayout2);
            this.loading = view.findViewById(R.id.loading);
            this.delivery_time = view.findViewById(R.id.delivery_time);
            this.price = view.findViewById(R.id.price);
        }

    }
}
