/*
 * Feeds a RecyclerView with one card per available task: onCreateViewHolder inflates
 * recycler_available_tasks, SingleItemRowHolder caches its views, and onBindViewHolder fills them
 * from the AvailableTasks at that position. Tapping a card packs the task's addresses, times,
 * coordinates and order ids into an Intent and opens AvailableTaskDetailsActivity. The list is
 * read at bind time, so it must still hold an item at every position the RecyclerView asks for.
 */
package com.selvaren.domomove.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.domomove.R;
import com.selvaren.domomove.activities.AvailableTaskDetailsActivity;
import com.selvaren.domomove.models.response.AvailableTasks;
import com.selvaren.domomove.utils.PreferenceUtils;

import java.util.List;

public class AvailableTasksAdapter extends RecyclerView.Adapter<AvailableTasksAdapter.SingleItemRowHolder> {

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder both read it, and a null
     * list yields zero rows.
     */
    private List<AvailableTasks> itemsList;

    /**
     * Source of colour resources and the context that starts the details activity.
     */
    private Context mContext;
    private AvailableTasksAdapter adapter;

    public AvailableTasksAdapter(Context context, List<AvailableTasks> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
        adapter = this;

    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_available_tasks, parent, false);


        return new SingleItemRowHolder(v);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView pickup_address,delivery_address,pick_up_id,preoder,delivery_date,delivery_time,price;


        protected View loading;

        protected ConstraintLayout constraintLayout2;

        /**
         * Views are looked up once per holder, so binding a recycled row does no findViewById
         * work.
         */
        public SingleItemRowHolder(View view) {
            super(view);

            this.pickup_address = view.findViewById(R.id.pickup_address);
            this.delivery_address = view.findViewById(R.id.delivery_address);
            this.pick_up_id = view.findViewById(R.id.id);
            this.preoder = view.findViewById(R.id.preoder);
            this.delivery_date = view.findViewById(R.id.date);
            this.constraintLayout2 = view.findViewById(R.id.constraintLayout2);

            this.loading = view.findViewById(R.id.loading);

            this.delivery_time = view.findViewById(R.id.delivery_time);

            this.price = view.findViewById(R.id.price);

        }

    }

    @Override
    public void onBindViewHolder(@NonNull AvailableTasksAdapter.SingleItemRowHolder holder, int i) {
        final AvailableTasks singleItem = itemsList.get(i);

        // Both branches set visibility because holders are reused; INVISIBLE keeps the badge's
        // space so the row layout doesn't shift.
        if(singleItem.getPreorder()==1){
            holder.preoder.setVisibility(View.VISIBLE);
        } else {
            holder.preoder.setVisibility(View.INVISIBLE);
        }

        holder.pickup_address.setText("Pickup Address : \n" + singleItem.getSender_name() + "\n" + singleItem.getPickup_location());
        holder.delivery_address.setText("Delivery Address : \n" + singleItem.getDropoff_location());
        holder.delivery_date.setText("Delivery Date : " + singleItem.getDelivery_date());
        holder.delivery_time.setText("Delivery Time : " + singleItem.getDelivery_time());
        // Price arrives as a string and is parsed, so "12.5" shows as "BND12.50"; text that isn't
        // a number throws NumberFormatException.
        holder.price.setText(String.format("BND%.2f", Double.parseDouble(singleItem.getPrice())));
        holder.pick_up_id.setText("#" + singleItem.getId());
        // Only apply the colour when it looks like "#RRGGBB"
        if (singleItem.getColour_hex().length() == 7 && singleItem.getColour_hex().charAt(0) == '#') {
            holder.price.setBackgroundColor(Color.parseColor(singleItem.getColour_hex()));
        } else {
            // A short value such as "#FFF" fails the length test and falls back to the domoblue
            // resource colour.
            holder.price.setBackgroundColor(mContext.getResources().getColor(R.color.domoblue));
        }
        // A fresh listener is set on every bind and captures the final singleItem, so a recycled
        // row never opens the task it showed before.
        holder.constraintLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, AvailableTaskDetailsActivity.class);
                intent.putExtra("task_id", singleItem.getId());
                intent.putExtra("delivery_address",singleItem.getDropoff_location());
                intent.putExtra("vendor_name",singleItem.getSender_name());
                intent.putExtra("pickup_address",singleItem.getPickup_location());
                // Date and time travel as one string joined by three spaces.
                intent.putExtra("delivery_time",singleItem.getDelivery_date()+"   "+singleItem.getDelivery_time());
                intent.putExtra("pickup_lat",singleItem.getPickup_latitude());
                intent.putExtra("pickup_long",singleItem.getPickup_longitude());
                intent.putExtra("delivery_lat",singleItem.getDropoff_latitude());
                intent.putExtra("delivery_long",singleItem.getDropoff_longitude());

                // Source 1 sends getDomo_order_id; any other source sends getLets_order_id as a
                // String, both under the same domo_order_id key.
                if(singleItem.getSource_id() == 1){
                    intent.putExtra("domo_order_id",singleItem.getDomo_order_id());
                } else {
                    intent.putExtra("domo_order_id", String.valueOf(singleItem.getLets_order_id()));
                }

                intent.putExtra("prefix",singleItem.getPrefix());
                // The driver id comes from PreferenceUtils, not from the task.
                intent.putExtra("driver_task_id",PreferenceUtils.getDriverId());
                intent.putExtra("preorder",singleItem.getPreorder());

                // Lets startActivity work when mContext is not an Activity context, which
                // otherwise requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }
}
