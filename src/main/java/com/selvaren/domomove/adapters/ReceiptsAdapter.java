/*
 * Lists cash tasks from a fixed array as item_receipts rows showing ids, merchant, receipt count,
 * total and delivery time. Tapping a row opens UploadReceiptActivity with the task's ids,
 * merchant, date and three money values already formatted as dollar strings, so the receiving
 * screen gets display text rather than numbers.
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
import com.selvaren.domomove.activities.UploadReceiptActivity;
import com.selvaren.domomove.models.response.CashTask;

public class ReceiptsAdapter extends RecyclerView.Adapter<ReceiptsAdapter.SingleItemRowHolder> {

    /**
     * Plain array held as passed; its length is the row count and it is indexed directly in
     * onBindViewHolder.
     */
    private CashTask[] tasks;
    private Context mContext;

    public ReceiptsAdapter(Context context,CashTask[] itemsList) {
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
    public void onBindViewHolder(@NonNull ReceiptsAdapter.SingleItemRowHolder holder, int i) {
        final CashTask singleItem = tasks[i];

        holder.task_id.setText(singleItem.getDomogo_id());
        holder.order_id.setText(singleItem.getOrder_id());
        holder.vendor_name.setText(singleItem.getMerchant_name());
        // String.valueOf makes the count text; passing a bare int to setText would be read as a
        // string resource id.
        holder.number.setText(String.valueOf(singleItem.getTotal_receipts()));
        // The total goes through toString then Double.valueOf, so any value whose text is numeric
        // works: 7.5 becomes "$7.50"; non-numeric text throws NumberFormatException.
        holder.amount.setText("$"+String.format("%.2f", Double.valueOf(singleItem.getTotal_amount().toString())));
        holder.date_time.setText(singleItem.getDelivery_date()+" "+singleItem.getDelivery_time());

        // The listener is reset on every bind and captures this row's task, so recycled views open
        // the right one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UploadReceiptActivity.class);
                intent.putExtra("task_id", singleItem.getDomogo_id());
                intent.putExtra("order_id", singleItem.getOrder_id());
                intent.putExtra("vendor_name",singleItem.getMerchant_name());
                // Amount, delivery charge and owed amount are all formatted the same way as the
                // row total, two decimals after a dollar sign.
                intent.putExtra("amount","$"+ String.format("%.2f",Double.valueOf(singleItem.getTotal_amount().toString())));
                intent.putExtra("delivery","$"+String.format("%.2f",Double.valueOf(singleItem.getDelivery_charge().toString())));
                intent.putExtra("owed_amount","$"+String.format("%.2f",Double.valueOf(singleItem.getTotal_owed().toString())));
                intent.putExtra("date",singleItem.getDelivery_date() +" "+singleItem.getDelivery_time().toString());

                // Needed for startActivity from a context that may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
                // There is no null check here, so the array given to the constructor must not be
                // null.
                return (tasks.length);
    }
}
