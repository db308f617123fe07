/*
 * Lists contacts of one kind, chosen by the static type: 1 for police stations, 2 for hospitals
 * and 3 for doctors. onCreate sets the toolbar title for that type, binds a FindAdapter to
 * findModelArrayList and calls fetchDataTask. That task picks the matching endpoint, GETs it and
 * appends one FindModel, holding a name, mobile number and address, per entry in "datas". The
 * caller sets type before starting. Requests share one tag, and onDestroy cancels them before
 * stopping the queue.
 */
package talnora.org.talnora;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import talnora.org.talnora.adapter.FindAdapter;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.FindModel;
import talnora.org.talnora.utils.DialogView;
import talnora.org.talnora.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindDetailsActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private ImageButton btnImgBack;
    private TextView tvToolbarTitle;

    /**
     * Static, so a value set for one launch stays until changed; it defaults to 1.
     */
    public static int type = 1;

    Preferences pref;
    DialogView dialogView;
    RequestQueue mQueue;
    private String TAG = "FindDetailsActivity";

    private ListView find_list;
    ArrayList<FindModel> findModelArrayList =  new ArrayList<>();
    FindAdapter findAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_details);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btnImgBack = (ImageButton)findViewById(R.id.btnImgBack);
        btnImgBack.setOnClickListener(this);

        tvToolbarTitle = (TextView)findViewById(R.id.tvToolbarTitle);
        // For a type other than 1, 2 or 3, no branch matches and the title keeps its layout text.
        if (type == 1){
            tvToolbarTitle.setText("পুলিশ");
        }else if (type == 3){
            tvToolbarTitle.setText("ডাক্তার");
        }else if (type ==2) {
            tvToolbarTitle.setText("হাসপাতাল");
        }

        find_list = (ListView)findViewById(R.id.find_list);

        dialogView = new DialogView();
        mQueue = Volley.newRequestQueue(FindDetailsActivity.this);

        findAdapter = new FindAdapter(FindDetailsActivity.this, findModelArrayList);
        find_list.setAdapter(findAdapter);

        // start fetch data type wise
        fetchDataTask();
    }

    // start fetch police stations, hospitals or doctors
    private void fetchDataTask() {

        dialogView.showCustomSpinProgress(this);

        String url = "";
        // Uses the same type-to-endpoint mapping as the title; the checks run 1, 3, 2, but the
        // cases exclude each other, so the order changes nothing.
        if (type == 1){
            url = WebServices.FETCH_POLICE_STATIONS;
        }else if (type == 3){
            url = WebServices.FETCH_DOCTORS;
        }else if (type ==2) {
            url = WebServices.FETCH_HOSPITALS;
        }

        StringRequest jsonRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fetchHomeData", response);
                        try {

                            // Dismissed before parsing so the spinner ends even when parsing
                            // throws.
                            dialogView.dismissCustomSpinProgress();

                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            // Only status "1" adds rows; any other status leaves the list
                            // unchanged.
                            if(status.equals("1")){

                                // Appends without clearing. One fetch runs per onCreate on a fresh
                                // list, so no rows repeat.
                                JSONArray jsonArray = jsonObject.getJSONArray("datas");

                                if (jsonArray.length()>0) {
                                    for (int i=0; i<jsonArray.length(); i++) {

                                        JSONObject object = jsonArray.getJSONObject(i);

                                        FindModel findModel = new FindModel();
                                        // A missing name, mobile or address throws JSONException
                                        // and stops the loop, keeping the rows already added.
                                        findModel.setName(object.getString("name"));
                                        findModel.setMobile(object.getString("mobile"));
                                        findModel.setAddress(object.getString("address"));

                                        findModelArrayList.add(findModel);
                                    }
                                }

                                findAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            // Rows added before a key went missing must reach the list view too.
                            findAdapter.notifyDataSetChanged();
                            dialogView.showSingleButtonDialog(FindDetailsActivity.this, getResources().getString(R.string.app_name), "Server under maintenance");
                            dialogView.dismissCustomSpinProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Reached on network failure or after the single 60-second attempt times
                        // out.
                        dialogView.dismissCustomSpinProgress();
                        dialogView.showSingleButtonDialog(FindDetailsActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.network_error));

                        //Failure Callback
                        System.out.println("Something went wrong!");
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Each endpoint is a fixed URL with no query, so no parameters are needed.
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        //Adding request to request queue
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The policy set just above gives one attempt with a 60-second timeout, and caching is
        // off, so the list is fetched fresh each time.
        jsonRequest.setShouldCache(false);
        jsonRequest.setTag(TAG);
        mQueue.add(jsonRequest);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Back is the only click this screen handles.
            case R.id.btnImgBack:onBackPressed();break;
        }

    }

    @Override
    protected void onDestroy() {
        // Pending requests would answer to a closed screen, and the queue's threads would
        // outlive it.
        mQueue.cancelAll(TAG);
        mQueue.stop();
        super.onDestroy();
    }
}
