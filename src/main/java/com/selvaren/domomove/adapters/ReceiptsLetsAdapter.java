/*
 * Same row layout and formatting as ReceiptsAdapter over an array of CashTask, but a tap opens
 * UploadReceiptLetsActivity. Each row shows the task and order ids, merchant, receipt count, the
 * total as a two-decimal dollar string and the delivery date and time; the click packs the ids,
 * merchant, date and three pre-formatted money strings into the Intent.
 */
package com.selvaren.domomove.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.domomove.R;
import com.selvaren.domomove.activities.UploadReceiptLetsActivity;
import com.selvaren.domomove.models.response.CashTask;

public class ReceiptsLetsAdapter extends RecyclerView.Adapter<ReceiptsLetsAdapter.SingleItemRowHolder> {

    /**
     * Held as passed: indexed by position when binding and its length is the row count.
     */
    private CashTask[] tasks;
    private Context mContext;

    public ReceiptsLetsAdapter(Context context,CashTask[] itemsList) {
        this.mContext = context;
        this.tasks=itemsList;
    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receipts, parent, false);


        return new SingleItemRowHolder(v);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView task_id;
        protected TextView order_id;
        protected TextView vendor_name;
        protected TextView amount;
        protected TextView date_time;
        protected TextView number;

        public SingleItemRowHolder(View view) {
            super(view);

            this.task_id = view.findViewById(R.id.task_id);
            this.order_id = view.findViewById(R.id.order_id);
            this.vendor_name = view.findViewById(R.id.vendor_name);
            this.amount = view.findViewById(R.id.amount);
            this.date_time = view.findViewById(R.id.date_time);
            this.number = view.findViewById(R.id.number);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ReceiptsLetsAdapter.SingleItemRowHolder holder, int i) {
        final CashTask singleItem = tasks[i];

        holder.task_id.setText(singleItem.getDomogo_id());
        holder.order_id.setText(singleItem.getOrder_id());
        holder.vendor_name.setText(singleItem.getMerchant_name());
        // String.valueOf turns the count into text, so setText never receives a bare number it
        // could read as a resource id.
        holder.number.setText(String.valueOf(singleItem.getTotal_receipts()));
        // Parsed from the total's text: 3 becomes "$3.00", and text that isn't numeric throws
        // NumberFormatException.
        holder.amount.setText("$"+String.format("%.2f", Double.valueOf(singleItem.getTotal_amount().toString())));
        // Date and time are joined with one space.
        holder.date_time.setText(singleItem.getDelivery_date()+" "+singleItem.getDelivery_time());

        // Set again on each bind so a reused holder opens the task it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UploadReceiptLetsActivity.class);
                intent.putExtra("task_id", singleItem.getDomogo_id());
                intent.putExtra("order_id", singleItem.getOrder_id());
                intent.putExtra("vendor_name",singleItem.getMerchant_name());
                intent.putExtra("amount","$"+ String.format("%.2f",Double.valueOf(singleItem.getTotal_amount().toString())));
                // Delivery charge and owed amount follow the same toString, parse and two-decimal
                // dollar format as the total.
                intent.putExtra("delivery","$"+String.format("%.2f",Double.valueOf(singleItem.getDelivery_charge().toString())));
                intent.putExtra("owed_amount","$"+String.format("%.2f",Double.valueOf(singleItem.getTotal_owed().toString())));
                intent.putExtra("date",singleItem.getDelivery_date() +" "+singleItem.getDelivery_time().toString());

                // Allows starting the activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The array must not be null, since its length is read directly.
        return (tasks.length);
    }
}
