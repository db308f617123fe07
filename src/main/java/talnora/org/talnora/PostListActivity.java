/*
 * Shows a list of posts fetched once, on creation, from the address a subclass gives in url(). The
 * Volley response is parsed as a JSON object. When its status is "1", each entry of the array
 * under listKey() becomes a PostModel appended to postModelArrayList, the same list PostAdapter
 * displays. A tapped row goes through handOver, which sets the target screen's statics and names
 * that screen. A spinner covers the request and is dismissed on success, on a parse failure and on
 * a network error, and onDestroy cancels whatever is still pending.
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
import java.util.concurrent.TimeUnit;

import talnora.org.talnora.adapter.PostAdapter;
import talnora.org.talnora.model.PostModel;
import talnora.org.talnora.utils.DialogView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of posts fetched from one address, in the shape of DistrictNewsActivity. Each subclass
 * gives the title, the address and the answer's list key, and hands a tapped post to the screen
 * it opens.
 */
public abstract class PostListActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private ImageButton btnImgBack;
    private TextView tvToolbarTitle;

    private ListView news_list;

    DialogView dialogView;
    RequestQueue mQueue;
    /**
     * getClass() gives the subclass at run time, so each screen tags its requests with its own
     * name, e.g. "AlbumActivity", and onDestroy cancels only those.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Shared by reference with postAdapter: rows are added here and shown once
     * notifyDataSetChanged runs.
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
        // title() is called during onCreate, so a subclass's value must be ready before launch, as
        // AllArticlesActivity's static name is.
        tvToolbarTitle.setText(title());

        news_list = (ListView)findViewById(R.id.news_list);

        dialogView = new DialogView();
        mQueue = Volley.newRequestQueue(PostListActivity.this);

        postAdapter = new PostAdapter(PostListActivity.this, postModelArrayList);
        news_list.setAdapter(postAdapter);

        news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // handOver runs before the Intent starts, so the statics the next screen reads are
                // already set. The position indexes the same list the adapter shows.
                startActivity(new Intent(PostListActivity.this, handOver(postModelArrayList.get(position))));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        // Runs once per creation, and rows are only ever appended, so each newly built screen
        // starts from an empty list and fills it from one answer.
        fetchNewsTask();
    }

    protected abstract String title();

    protected abstract String url();

    /**
     * The key of the answer's array of posts.
     */
    protected abstract String listKey();

    /**
     * Sets the statics that the opened screen reads, and gives that screen.
     */
    protected abstract Class<?> handOver(PostModel postModel);

    // start fetch the posts
    private void fetchNewsTask() {

        dialogView.showCustomSpinProgress(this);

        StringRequest jsonRequest = new StringRequest(Request.Method.GET, url(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fetchHomeData", response);
                        try {

                            dialogView.dismissCustomSpinProgress();

                            JSONObject jsonObject = new JSONObject(response);

                            // getString turns a numeric status into text, so both 1 and "1" pass.
                            // Any other status leaves the list empty and shows no dialog.
                            if(jsonObject.getString("status").equals("1")){

                                JSONArray jsonArray = jsonObject.getJSONArray(listKey());

                                for (int i=0; i<jsonArray.length(); i++) {

                                    JSONObject object = jsonArray.getJSONObject(i);

                                    PostModel postModel = new PostModel();
                                    // getString throws when a key is absent, which sends control
                                    // to the catch with the rows parsed so far kept.
                                    postModel.setId(object.getString("id"));
                                    postModel.setPost_title(object.getString("name"));
                                    postModel.setPost_date(object.getString("date_time"));
                                    postModel.setPost_img(object.getString("image"));
                                    postModel.setPost_content(object.getString("description"));
                                    postModel.setPost_name("");
                                    // Only reporter posts carry a writer.
                                    postModel.setWritten_by(object.optString("written_by"));

                                    postModelArrayList.add(postModel);
                                }

                                postAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            // Rows added before a key went missing must reach the list view too.
                            postAdapter.notifyDataSetChanged();
                            dialogView.showSingleButtonDialog(PostListActivity.this, getResources().getString(R.string.app_name), "Server under maintenance");
                            dialogView.dismissCustomSpinProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dialogView.dismissCustomSpinProgress();
                        dialogView.showSingleButtonDialog(PostListActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.network_error));

                        System.out.println("Something went wrong!");
                        error.printStackTrace();
                    }
                }
        );

        // Allows 60 seconds per attempt and zero retries, so a slow server yields one error after
        // a minute rather than repeated requests.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With caching off, each opening asks the server afresh.
        jsonRequest.setShouldCache(false);
        jsonRequest.setTag(TAG);
        mQueue.add(jsonRequest);
    }


    @Override
    public void onClick(View v) {

        // The toolbar's back image acts like the system back key.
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
