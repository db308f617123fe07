/*
 * Shows news posts chosen by the signed-in user's interests and opens one when tapped. onCreate
 * wires the back button and builds a PostAdapter over postModelArrayList, then calls fetchNewsTask
 * once. The Volley response appends parsed PostModel items to that same list and notifies the
 * adapter, so the rows fill in after the request returns. A tap hands the chosen post's id to
 * PostDetailsActivity through its static news_id field before starting it. Requests carry TAG so
 * onDestroy can cancel them.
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
import talnora.org.talnora.base.GlobalVariable;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.PostModel;
import talnora.org.talnora.utils.DialogView;
import talnora.org.talnora.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    public static String category_id="";
    private ImageButton btnImgBack;
    private TextView  tvToolbarTitle, post_content;
    private ListView news_list;
    private String TAG = "InterestActivity";
    RequestQueue mQueue;
    PostAdapter postAdapter;
    DialogView dialogView;
    Preferences pref;
    /**
     * Backing list for postAdapter. fetchNewsTask appends to it, and the adapter is notified after
     * each change so the rows match it.
     */
    ArrayList<PostModel> postModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_interest);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        btnImgBack = findViewById(R.id.btnImgBack);
        btnImgBack.setOnClickListener(this);

        news_list = findViewById(R.id.news_list);

        dialogView = new DialogView();
        mQueue = Volley.newRequestQueue(this);
        pref = new Preferences(this);

        // The adapter gets the same list object that fetchNewsTask later fills. That is why
        // notifyDataSetChanged is enough to show new posts.
        postAdapter = new PostAdapter(InterestActivity.this, postModelArrayList);
        news_list.setAdapter(postAdapter);



        news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                // pos indexes postModelArrayList directly, so the list order must match the
                // adapter's row order. The id travels through PostDetailsActivity's static field,
                // which must be set before startActivity.
                PostDetailsActivity.news_id = postModelArrayList.get(pos).getId();
                startActivity(new Intent(InterestActivity.this, PostDetailsActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
            }
        });

        // Runs once per creation. A recreated activity starts with an empty list and fetches
        // again.
        fetchNewsTask();

    }

    private void fetchNewsTask() {

        dialogView.showCustomSpinProgress(InterestActivity.this);

        // With a stored id of 42, the URL becomes FETCH_NEWS_INTEREST_WISE + "/42". With no stored
        // id, the URL ends in a bare slash.
        String user_id = "";
        if(!pref.getStringPreference(InterestActivity.this, Preferences.USER_ID).equals("")) {
            user_id = pref.getStringPreference(InterestActivity.this, Preferences.USER_ID);
        }

        // The user id travels as a path segment. getParams below returns an empty map, and a GET
        // request sends no body anyway.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, WebServices.FETCH_NEWS_INTEREST_WISE+"/"+user_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        Log.e("fetchHomeData", Response);
                        try {

                            // Dismissed before parsing, so the spinner closes whether parsing
                            // succeeds or throws.
                            dialogView.dismissCustomSpinProgress();

                            JSONObject jsonObject = new JSONObject(Response);

                            // Any status other than "1" leaves the list unchanged and shows no
                            // message; only the spinner closes.
                            if (jsonObject.getString("status").equals("1")) {

                                GlobalVariable.categoryAdsArrayList.clear();

                                JSONArray newsArray = jsonObject.getJSONArray("news");

                                if (newsArray.length() > 0) {
                                    for (int i = 0; i < newsArray.length(); i++) {
                                        JSONObject object = newsArray.getJSONObject(i);

                                        PostModel postModel = new PostModel();

                                        postModel.setId(object.getString("id"));
                                        postModel.setPost_title(object.getString("name"));
                                        postModel.setPost_date(object.getString("date_time"));
                                        postModel.setPost_img(object.getString("image"));
                                        postModel.setPost_content(object.getString("description"));
                                        // post_name is set to an empty string rather than left
                                        // unset.
                                        postModel.setPost_name("");

                                        postModelArrayList.add(postModel);

                                    }
                                }

                                // Called once after the whole batch rather than once per item.
                                postAdapter.notifyDataSetChanged();

                            }


                        } catch (JSONException e) {
                            // A missing key or malformed body lands here. Posts appended before
                            // the failure stay in the list, so the adapter is notified of them.
                            postAdapter.notifyDataSetChanged();
                            dialogView.showSingleButtonDialog(InterestActivity.this, InterestActivity.this.getResources().getString(R.string.app_name), "Server under maintenance");
                            dialogView.dismissCustomSpinProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogView.dismissCustomSpinProgress();
                        dialogView.showSingleButtonDialog(InterestActivity.this, InterestActivity.this.getResources().getString(R.string.app_name), InterestActivity.this.getResources().getString(R.string.network_error));
                        System.out.println("Something went wrong!");
                        error.printStackTrace();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // 60-second timeout with zero retries. A slow server gets one attempt, after which the
        // network error dialog appears.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With caching off, every visit asks the server for current news.
        stringRequest.setShouldCache(false);
        // Matches the tag that onDestroy cancels.
        stringRequest.setTag(TAG);

        // Adding String request to request queue
        mQueue.add(stringRequest);

    }

    @Override
    public void onClick(View v) {

        // Only the back button is routed here; other ids fall through and do nothing.
        switch (v.getId()){

            case R.id.btnImgBack:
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
