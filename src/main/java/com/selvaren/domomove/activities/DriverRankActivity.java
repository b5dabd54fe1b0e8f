/*
 * Shows a driver's rank and delivery count for one month, plus a ranked list, and picks one of
 * three panels based on the server's answers. onCreate starts two independent requests: getRank
 * fills the rank and deliveries text, and getProfile starts a chain. In that chain a missing
 * nickname shows the add-nickname panel; otherwise getPocketStatus runs, and a linked account
 * leads to getTop, which reveals the rank panel and fills the list. yearSelected and monthSelected
 * are the shared month state that the rank and list requests send. changeDate updates them and
 * refetches the rank and list without repeating the profile and link checks.
 */
package com.selvaren.domomove.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.domomove.R;
import com.selvaren.domomove.adapters.RanksAdapter;
import com.selvaren.domomove.api.Client;
import com.selvaren.domomove.models.requests.DriverRankRequest;
import com.selvaren.domomove.models.requests.PocketStatusRequest;
import com.selvaren.domomove.models.requests.TopTenRequest;
import com.selvaren.domomove.models.requests.ViewProfileRequest;
import com.selvaren.domomove.models.response.DriverRankResponse;
import com.selvaren.domomove.models.response.PocketStatusResponse;
import com.selvaren.domomove.models.response.TopTenResponse;
import com.selvaren.domomove.models.response.ViewProfileResponse;
import com.selvaren.domomove.utils.PreferenceUtils;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DriverRankActivity extends AppCompatActivity {

    ImageView ivBack;
    TextView tvRank,tvDeliveries,tvPh,dateRangeTv;
    RecyclerView rvRank;
    RanksAdapter ranksAdapter;
    String UserId;
    Context mContext;
    LinearLayoutCompat llRank,llPocketLink,llAddNick;
    String startDate ="";
    /**
     * Lower and upper bounds for the month picker, in epoch milliseconds; onCreate sets them to 1
     * January and 31 December 2024 in the device time zone.
     */
    long minDate, maxDate;
    DatePickerDialog datePickerDialog;
    /**
     * Shared calendar: onCreate first reads the current month from it, then reuses it to compute
     * the bounds (leaving it at 31 December 2024), and the picker callback later overwrites its
     * day, year and month to format the chosen label.
     */
    Calendar mCalendar;
    /**
     * The month and year sent by every rank and list request; the month is the zero-based
     * Calendar.MONTH value, so March is sent as "2".
     */
    int monthSelected, yearSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_rank);
        mContext = this;
        ivBack = findViewById(R.id.ivBack);
        tvRank = findViewById(R.id.tvRank);
        tvDeliveries = findViewById(R.id.tvDeliveries);
        rvRank = findViewById(R.id.rvRank);
        llRank = findViewById(R.id.llRank);
        llPocketLink = findViewById(R.id.llPocketLink);
        llAddNick = findViewById(R.id.llAddNick);
        dateRangeTv = findViewById(R.id.dateRangeTv);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mCalendar = Calendar.getInstance();

        // The label gives the full month name, a comma and a four-digit year; Locale.US keeps the
        // month names in English whatever the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM, yyyy",Locale.US);
        dateRangeTv.setText(dateFormat.format(mCalendar.getTime()));
        // The current year and month must be captured before the calendar is reused for the bounds
        // below.
        yearSelected = mCalendar.get(Calendar.YEAR);
        monthSelected = mCalendar.get(Calendar.MONTH);
        // clear() resets every field, including the time of day, so each bound falls at midnight;
        // set() takes a zero-based month, so 0 is January and 11 is December.
        mCalendar.clear();
        mCalendar.set(2024, 0, 1);
        minDate = mCalendar.getTimeInMillis();
        mCalendar.clear();
        mCalendar.set(2024, 11, 31);
        maxDate = mCalendar.getTimeInMillis();
        dateRangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate();
            }
        });
        // Both requests run concurrently, so their callbacks may arrive in either order; they
        // update different views.
        getRank();
        getProfile();

    }

    /**
     * Fetches the driver's rank and task count for yearSelected and monthSelected and writes them
     * into tvRank and tvDeliveries. Only 200 and 220 are acted on; any other status leaves the
     * current text unchanged and shows no message.
     */
    public void getRank(){

        /*  Initialisation    */
        Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Client client = retrofit.create(Client.class);

        // The user id comes from PreferenceUtils, where login stored it, and the year and month
        // are sent as decimal strings.
        client.getRank(new DriverRankRequest(getString(R.string.api_key),PreferenceUtils.getUserId(),String.valueOf(yearSelected),String.valueOf(monthSelected))).enqueue(new Callback<DriverRankResponse>() {
            // Retrofit runs these callbacks on the Android main thread, so views can be updated
            // directly.
            @Override
            public void onResponse(Call<DriverRankResponse> call, Response<DriverRankResponse> response) {
                System.out.println("THIS IS "+response.code());
                if (response.code() == 200) {
                    DriverRankResponse result = response.body();
                    tvRank.setText(result.getDriver_rank());
                    tvDeliveries.setText(result.getNum_tasks());
                } else if (response.code() == 220) {
                    Toast.makeText(getApplicationContext(), "Error 1-P", Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(Call<DriverRankResponse> call, Throwable t) {
                System.out.println(t.toString());
                Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * First step of the panel chain. A null nickname hides the rank panel, link panel and month
     * label, shows only the add-nickname panel, and stops the chain; any non-null nickname, even
     * an empty one, moves on to the link check.
     */
    public void getProfile(){
        /*  Initialisation    */
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Client client = retrofit.create(Client.class);

        // The stored push token is sent along with the user id.
        client.getProfile(new ViewProfileRequest(getString(R.string.api_key),PreferenceUtils.getUserId(),PreferenceUtils.getPushyToken())).enqueue(new Callback<ViewProfileResponse>() {
            @Override
            public void onResponse(Call<ViewProfileResponse> call, Response<ViewProfileResponse> response) {
                System.out.println("THIS IS "+response.code());
                if (response.code() == 200) {
                    ViewProfileResponse result = response.body();
                    System.out.println(result.getDriver_nickname()+" HILL 90");

                    if(result.getDriver_nickname()==null){
                        llAddNick.setVisibility(View.VISIBLE);
                        llPocketLink.setVisibility(View.GONE);
                        llRank.setVisibility(View.GONE);
                        dateRangeTv.setVisibility(View.GONE);

                    }else {
                        getPocketStatus();
                    }
                } else if (response.code() == 220) {
                    Toast.makeText(getApplicationContext(), "Error 1-P", Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(Call<ViewProfileResponse> call, Throwable t) {
                System.out.println(t.toString());
                Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second step of the chain: an is_linked value equal to the string "1" continues to getTop,
     * and any other value, such as "0", shows only the link panel with the month label hidden.
     */
    private void getPocketStatus() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Client client = retrofit.create(Client.class);

        client.getStatusLink(new PocketStatusRequest(mContext, PreferenceUtils.getUserId()))
                .enqueue(new Callback<PocketStatusResponse>() {
                    @Override
                    public void onResponse(Call<PocketStatusResponse> call, Response<PocketStatusResponse> response) {
                        if (response.code() == 200) {
                            PocketStatusResponse result = response.body();
                            // This is a string comparison, so the value must be exactly "1" to
                            // count as linked.
                            if (result.getIs_linked().equals("1")){
                                getTop();
                            } else {
                                llAddNick.setVisibility(View.GONE);
                                llPocketLink.setVisibility(View.VISIBLE);
                                llRank.setVisibility(View.GONE);
                                dateRangeTv.setVisibility(View.GONE);
                            }
                        } else if (response.code() == 220) {
                            Toast.makeText(mContext, "Unauthorised user. Please logout and login again.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "General error " + response.code() + ".", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PocketStatusResponse> call, Throwable t) {
                        System.out.println(t.toString());
                        Toast.makeText(mContext, "General error -1.", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Final step: fetches the ranked list for the selected month. On 200 this is the only path
     * that makes the rank panel and month label visible, and it builds a new adapter from the
     * returned array each time, so a month change replaces the whole list.
     */
    public void getTop() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Client client = retrofit.create(Client.class);

        // Unlike getRank, this request sends no user id, only the api key and the month.
        client.getTop(new TopTenRequest(getString(R.string.api_key),String.valueOf(yearSelected),String.valueOf(monthSelected)))
                .enqueue(new Callback<TopTenResponse[]>() {
                    @Override
                    public void onResponse(Call<TopTenResponse[]> call, Response<TopTenResponse[]> response) {
                        System.out.println("error1 "+response.code());
                        if (response.code() == 200) {

                            llAddNick.setVisibility(View.GONE);
                            llPocketLink.setVisibility(View.GONE);
                            llRank.setVisibility(View.VISIBLE);
                            dateRangeTv.setVisibility(View.VISIBLE);

                            TopTenResponse[] responses = response.body();
                            ranksAdapter = new RanksAdapter(mContext,Arrays.asList(responses));
                            // A grid with a span count of 1 lays the items out as a single column.
                            rvRank.setLayoutManager(new GridLayoutManager(mContext, 1));
                            rvRank.setAdapter(ranksAdapter);


                        } else if (response.code() == 220) {
                            Toast.makeText(mContext, "Unauthorised user. Please logout and login again.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "General error H-F1.", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<TopTenResponse[]> call, Throwable t) {
                        System.out.println("error");
                        Toast.makeText(mContext, "General error H-F1.", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Opens the month-year picker at the current month and year, not at the last selection,
     * bounded by minDate and maxDate. On a pick it stores the month, relabels dateRangeTv, reloads
     * the rank figures and the list, then dismisses the dialog.
     */
    public void changeDate(){
        Calendar now = Calendar.getInstance();

        final MonthYearPickerDialogFragment dialogFragment =
                MonthYearPickerDialogFragment.getInstance(now.get(Calendar.MONTH), now.get(Calendar.YEAR), minDate, maxDate);

        dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int yearPast, int monthPast) {
                // Start at day 1 so a short month does not roll over into the next one
                mCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mCalendar.set(Calendar.YEAR, yearPast);
                mCalendar.set(Calendar.MONTH, monthPast);
                // These values feed every later getRank and getTop call.
                yearSelected=yearPast;
                monthSelected = monthPast;

                String monthYear = new SimpleDateFormat("MMMM, yyyy",Locale.US).format(mCalendar.getTime());
                dateRangeTv.setText(monthYear);
                getRank();
                // getTop is called directly here, skipping the nickname and link checks that gate
                // it on first load.
                getTop();
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), null);
    }


}
