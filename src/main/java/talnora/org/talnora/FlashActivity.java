/*
 * Shows a list of flash news items loaded from the server. onCreate wires the back button, binds
 * Post1Adapter to postModelArrayList and calls fetchNewsTask, which shows a spinner and queues one
 * GET to WebServices.FLASH_NEWS. The response listener turns the JSON into PostModel rows, appends
 * them to the list the adapter already holds, and notifies it; bad JSON or a network error shows a
 * dialog instead. onDestroy cancels the requests tagged with TAG and stops the queue.
 */
package talnora.org.talnora;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import talnora.org.talnora.adapter.Post1Adapter;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.PostModel;
import talnora.org.talnora.utils.DialogView;
import talnora.org.talnora.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tags each request this screen queues, so onDestroy can cancel them as a group.
     */
    private String TAG = "FlashActivity";
    private Toolbar toolbar;
    /**
     * The same list object is handed to postAdapter, so rows appended here show up after a notify
     * without making a new adapter.
     */
    ArrayList<PostModel> postModelArrayList = new ArrayList<>();
    private ListView news_list;
    Preferences pref;
    DialogView dialogView;
    /**
     * Built per activity in onCreate and stopped in onDestroy, so it lives only as long as this
     * screen.
     */
    RequestQueue mQueue;
    private ImageButton btnImgBack;
    Post1Adapter postAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        btnImgBack = (ImageButton) findViewById(R.id.btnImgBack);
        btnImgBack.setOnClickListener(this);
        news_list=(ListView)findViewById(R.id.news_list);
        dialogView = new DialogView();
        mQueue = Volley.newRequestQueue(this);
        // The adapter must wrap postModelArrayList itself, since the response listener fills that
        // list and only calls notifyDataSetChanged.
        postAdapter = new Post1Adapter(FlashActivity.this,postModelArrayList);
        news_list.setAdapter(postAdapter);
        news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        // Runs after the adapter is attached, so rows that arrive later only need a notify.
        fetchNewsTask();
    }
    private void fetchNewsTask() {
        // The spinner stays up until either the response listener or the error listener dismisses
        // it.
        dialogView.showCustomSpinProgress(this);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                WebServices.FLASH_NEWS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("fetchHomeData", response);
                try {
                    // Dismissed before parsing, so a status other than "1" or an empty "news"
                    // array still leaves no spinner.
                    dialogView.dismissCustomSpinProgress();
                    JSONObject jobj = new JSONObject(response);
                    // A missing "status" or "news" key throws and lands in the catch; any status
                    // other than "1" ends quietly with the list unchanged.
                    String status = jobj.getString("status");
                    if (status.equals("1")) {
                        JSONArray jarr = jobj.getJSONArray("news");
                        if (jarr.length() > 0) {
                            for (int i = 0; i < jarr.length(); i++) {
                                // A missing "id", "name" or "date_time" throws JSONException here.
                                // Rows added before it stay in the list, and the catch notifies
                                // the adapter of them.
                                JSONObject jo = jarr.getJSONObject(i);
                                PostModel pm = new PostModel();
                                pm.setId(jo.getString("id"));
                                pm.setPost_title(jo.getString("name"));
                                pm.setPost_date(jo.getString("date_time"));
                                // Flash items carry no image, content or author, so these fields
                                // get empty strings instead of staying unset.
                                pm.setPost_img("");
                                pm.setPost_content("");
                                pm.setPost_name("");
                                postModelArrayList.add(pm);
                            }
                        }
                        // Volley delivers responses on the main thread, so the adapter can be
                        // notified here directly.
                        postAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    // Rows added before a key went missing must reach the list view too.
                    postAdapter.notifyDataSetChanged();
                    dialogView.showSingleButtonDialog(FlashActivity.this, getResources().getString(R.string.app_name), "Server under maintenance");
                    dialogView.dismissCustomSpinProgress();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialogView.dismissCustomSpinProgress();
                dialogView.showSingleButtonDialog(FlashActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.network_error));
                System.out.println("Something went wrong!");
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No form fields are sent with this request.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // 60 seconds becomes 60000 ms, which fits in an int.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60); // 60 seconds
        // With a retry count of 0 the request is tried once, so the backoff multiplier never comes
        // into play.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT); // no retries
        strReq.setRetryPolicy(retryPolicy);
        // Each visit goes to the network instead of Volley's response cache.
        strReq.setShouldCache(false);
        // Must match the tag passed to cancelAll in onDestroy.
        strReq.setTag(TAG);
        // Adding request to request queue
        mQueue.add(strReq);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnImgBack) {
            onBackPressed();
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
