package com.selvaren.domomove.models.response;

/**
 * One row of the monthly top ten. It has the fields of the driver's own rank, so rank and count
 * arrive as strings there too.
 */
public class TopTenResponse extends DriverRankResponse {

    public TopTenResponse(String name, String driver_rank, String num_tasks) {
        super(name, driver_rank, num_tasks);
    }
}
