package com.selvaren.domomove.utils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

/**
 * Claims a task's "accepted" node for a driver in one transaction: the driver's id is written only
 * while the task is free ("0" or no node) or already held by that driver, so two drivers accepting
 * at once can't both get it. The outcome is then handed on as a read of the node.
 */
public abstract class TaskClaim implements Transaction.Handler {

    private final String driverId;

    public TaskClaim(String driverId) {
        this.driverId = driverId;
    }

    @Override
    public Transaction.Result doTransaction(MutableData currentData) {
        Object holder = currentData.getValue();
        if (holder == null || holder.equals("0") || holder.equals(driverId)) {
            currentData.setValue(driverId);
            return Transaction.success(currentData);
        }
        return Transaction.abort();
    }

    @Override
    public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
        if (error != null) {
            onCancelled(error);
        } else {
            onDataChange(currentData);
        }
    }

    public abstract void onDataChange(DataSnapshot snapshot);

    public abstract void onCancelled(DatabaseError error);
}
