/*
 * Shows the news for one district as a list whose rows open the full post. onCreate puts the
 * static header_title in the toolbar, binds a PostAdapter to postModelArrayList and calls
 * fetchNewsTask. That task GETs the district's news by the static district_id and appends one
 * PostModel per entry. Tapping a row passes that row's id to PostDetailsActivity through its
 * static news_id and opens it. Requests share one tag, and onDestroy cancels them before stopping
 * the queue.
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

import talnora.org.talnora.adapter.PostAdapter;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.PostModel;
import talnora.org.talnora.utils.DialogView;
import talnora.org.talnora.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistrictNewsActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private ImageButton btnImgBack;
    private TextView tvToolbarTitle;

    private ListView news_list;

    /**
     * Static handoffs the caller sets before starting this screen: the toolbar text and the
     * district whose news is fetched.
     */
    public static String header_title = "";
    public static String district_id = "";

    Preferences pref;
    DialogView dialogView;
    RequestQueue mQueue;
    private String TAG = "DistrictNewsActivity";

    /**
     * The adapter and the click handler both read this one list, so a tapped position maps
     * straight to its PostModel.
     */
    ArrayList<PostModel> postModelArrayList =  new ArrayList<>();
    PostAdapter postAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district_news);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btnImgBack = (ImageButton)findViewById(R.id.btnImgBack);
        btnImgBack.setOnClickListener(this);

        tvToolbarTitle = (TextView)findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(header_title);

        news_list = (ListView)findViewById(R.id.news_list);

        dialogView = new DialogView();
        mQueue = Volley.newRequestQueue(DistrictNewsActivity.this);

        postAdapter = new PostAdapter(DistrictNewsActivity.this, postModelArrayList);
        news_list.setAdapter(postAdapter);

        // position indexes postModelArrayList directly, which is valid because the adapter was
        // built on that same list.
        news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PostDetailsActivity.news_id = postModelArrayList.get(position).getId();
                startActivity(new Intent(DistrictNewsActivity.this, PostDetailsActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            }
        });

        // start fetch data district wise
        fetchNewsTask();
    }

    // start fetch news of the district
    private void fetchNewsTask() {

        dialogView.showCustomSpinProgress(this);

        // The district id is a path segment, for example district_id "7" gives
        // FETCH_NEWS_DISTRICT_WISE + "/7".
        StringRequest jsonRequest = new StringRequest(Request.Method.GET, WebServices.FETCH_NEWS_DISTRICT_WISE+"/"+district_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fetchHomeData", response);
                        try {

                            // Dismissed before parsing so that bad JSON cannot leave the spinner
                            // running; the catch dismisses it too.
                            dialogView.dismissCustomSpinProgress();

                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            // Any status other than "1" leaves the list as it is, with no message.
                            if(status.equals("1")){

                                // Rows are appended without clearing. The fetch runs once per
                                // onCreate on a list created with the activity, so the list starts
                                // empty.
                                JSONArray jsonArray = jsonObject.getJSONArray("news");

                                if (jsonArray.length()>0) {
                                    for (int i=0; i<jsonArray.length(); i++) {

                                        JSONObject object = jsonArray.getJSONObject(i);

                                        PostModel postModel = new PostModel();
                                        postModel.setId(object.getString("id"));
                                        // Server fields map onto the model as follows: name
                                        // becomes the title, date_time the date, image the picture
                                        // and description the content.
                                        postModel.setPost_title(object.getString("name"));
                                        postModel.setPost_date(object.getString("date_time"));
                                        postModel.setPost_img(object.getString("image"));
                                        postModel.setPost_content(object.getString("description"));
                                        // No response field fills post_name, so it is set to an
                                        // empty string.
                                        postModel.setPost_name("");

                                        postModelArrayList.add(postModel);
                                    }
                                }

                                // A missing key throws before this point, and the catch block does
                                // the notify instead.
                                postAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            // Rows added before a key went missing must reach the list view too.
                            postAdapter.notifyDataSetChanged();
                            dialogView.showSingleButtonDialog(DistrictNewsActivity.this, getResources().getString(R.string.app_name), "Server under maintenance");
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
                        dialogView.showSingleButtonDialog(DistrictNewsActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.network_error));

                        //Failure Callback
                        System.out.println("Something went wrong!");
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // No parameters; the district travels in the URL path.
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        //Adding request to request queue
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just above allows a 60-second timeout with no retries, and caching
        // is off, so each open of the screen asks the server again.
        jsonRequest.setShouldCache(false);
        jsonRequest.setTag(TAG);
        mQueue.add(jsonRequest);
    }


    /**
     * The only click handled is back, which leaves through the normal back navigation.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnImgBack) {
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
