/*
 * Shows a list of news posts fetched from the server when the screen opens, and opens a detail
 * screen for the post the user taps. onCreate binds the views and wraps postModelArrayList in
 * postAdapter, then fetchNewsTask sends one GET request through this activity's own Volley queue.
 * The success listener parses the JSON into PostModel rows, appends them to that shared list and
 * notifies the adapter to redraw. A progress spinner covers the request and is closed on each
 * outcome. onDestroy cancels every request carrying TAG and stops the queue.
 */
package talnora.org.talnora;

import android.content.Intent;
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

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set on each request this screen queues, so onDestroy can cancel exactly those requests with
     * cancelAll.
     */
    private String TAG = "NotificationActivity";
    private Toolbar toolbar;
    private ImageButton btnImgBack;
    private ListView news_list;
    DialogView dialogView;
    Preferences pref;
    RequestQueue mQueue;
    /**
     * The adapter reads this same list object, so rows appear only after it is filled and
     * notifyDataSetChanged is called. Nothing here clears it; it is filled by the single fetch
     * made in onCreate.
     */
    ArrayList<PostModel> postModelArrayList = new ArrayList<>();
    Post1Adapter postAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btnImgBack = (ImageButton) findViewById(R.id.btnImgBack);
        btnImgBack.setOnClickListener(this);
        news_list = (ListView) findViewById(R.id.news_list);
        dialogView = new DialogView();

        // The queue belongs to this activity alone and is stopped in onDestroy, so it must not be
        // passed to other screens.
        mQueue = Volley.newRequestQueue(this);

        postAdapter = new Post1Adapter(this, postModelArrayList);
        news_list.setAdapter(postAdapter);

        news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Position i indexes postModelArrayList directly because the adapter is built over
                // that same list. The tapped post's id is stored in PostDetailsActivity's static
                // news_id before that screen starts.
                PostDetailsActivity.news_id = postModelArrayList.get(i).getId();
                startActivity(new Intent(NotificationActivity.this, PostDetailsActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        // Runs once per activity creation; a recreated activity starts with a new empty list and
        // fetches again.
        fetchNewsTask();
    }

    private void fetchNewsTask() {
        // The spinner opened here is dismissed in every path: success, JSON failure and network
        // error.
        dialogView.showCustomSpinProgress(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, WebServices.FETCH_BREAKING_NEWS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Logs the whole raw response body under the label "fetchHomeData".
                        Log.e("fetchHomeData", response);
                        try {
                            dialogView.dismissCustomSpinProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status "1" fills the list. Any other status just closes the
                            // spinner and shows no message. A missing "status" key throws
                            // JSONException and goes to the catch block.
                            if (jsonObject.getString("status").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("news");
                                // Example: a "news" array of 3 objects adds 3 rows in array order.
                                // An empty array adds none, and the adapter is still notified.
                                if(jsonArray.length()>0){
                                    for (int i=0; i<jsonArray.length(); i++){
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        PostModel model = new PostModel();
                                        model.setId(object.getString("id"));
                                        model.setPost_title(object.getString("name"));
                                        model.setPost_date(object.getString("date_time"));
                                        model.setPost_img(object.getString("image"));
                                        model.setPost_content(object.getString("description"));
                                        // These posts carry no poster name, so an empty string is
                                        // stored rather than leaving the field unset.
                                        model.setPost_name("");
                                        postModelArrayList.add(model);
                                    }
                                }
                                postAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // Rows added before a key went missing must reach the list view too.
                            postAdapter.notifyDataSetChanged();
                            dialogView.showSingleButtonDialog(NotificationActivity.this, getResources().getString(R.string.app_name), "Server under maintenance");
                            dialogView.dismissCustomSpinProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogView.dismissCustomSpinProgress();
                        dialogView.showSingleButtonDialog(NotificationActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.network_error));
                        System.out.println("Something went wrong!");
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The map is empty, so this request adds no form parameters.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Timeout is 60 × 1000 = 60000 ms with 0 retries, so a stalled server produces a single
        // error after one minute. The backoff multiplier never applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Skips Volley's response cache, so each opening of the screen asks the server again.
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnImgBack:
                // The toolbar back button behaves like the system Back key.
                onBackPressed();
                break;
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
