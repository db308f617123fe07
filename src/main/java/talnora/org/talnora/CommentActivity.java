/*
 * Lists the comments on one news item and lets a logged-in user add one. onCreate picks which
 * control to show from whether a user id is stored. It then runs fetchCommentTask, which GETs the
 * comments for the static news_id and refills the shared list behind the adapter. addCommentTask
 * POSTs the typed message with the user id and news_id, and on success reruns fetchCommentTask so
 * the new comment appears. Every request goes through one Volley queue under one tag, which
 * onDestroy cancels before stopping the queue. The caller must set news_id before this screen
 * starts.
 */
package talnora.org.talnora;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

import talnora.org.talnora.adapter.CommentAdapter;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.CommentModel;
import talnora.org.talnora.utilities.others.CToast;
import talnora.org.talnora.utils.DialogView;
import talnora.org.talnora.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private ImageButton btnImgBack;

    Preferences pref;
    DialogView dialogView;
    RequestQueue mQueue;
    /**
     * Every request this screen queues carries this tag, so onDestroy can cancel all of them with
     * one call.
     */
    private String TAG = "CommentActivity";

    private LinearLayout make_comm_linear, btnMsg;
    private Button btn_make_comment;
    private EditText msg;
    private ListView comment_list;

    /**
     * The adapter holds this same list instance, so each fetch clears and refills it in place and
     * then only notifies the adapter.
     */
    ArrayList<CommentModel> commentModelArrayList =  new ArrayList<>();
    CommentAdapter commentAdapter;

    /**
     * Static handoff set before the activity starts. It is used in the fetch URL and the
     * add-comment body, and passed on to the details and login screens.
     */
    public static String news_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btnImgBack = (ImageButton)findViewById(R.id.btnImgBack);
        btnImgBack.setOnClickListener(this);

        comment_list = (ListView)findViewById(R.id.comment_list);

        pref = new Preferences(this);
        dialogView = new DialogView();

        // One queue per activity instance; onDestroy stops it.
        mQueue = Volley.newRequestQueue(this);
        commentAdapter = new CommentAdapter(this, commentModelArrayList);
        comment_list.setAdapter(commentAdapter);

        // make comments
        make_comm_linear = (LinearLayout)findViewById(R.id.make_comm_linear);
        btn_make_comment = (Button)findViewById(R.id.btn_make_comment);
        btnMsg = (LinearLayout)findViewById(R.id.btnMsg);
        msg = (EditText)findViewById(R.id.msg);

        // An empty stored user id means no one is logged in, so the comment input row is hidden
        // and only the button leading to login shows; with an id the reverse holds.
        if (!pref.getStringPreference(this, Preferences.USER_ID).equals("")) {
            make_comm_linear.setVisibility(View.VISIBLE);
            btn_make_comment.setVisibility(View.GONE);
        } else {
            make_comm_linear.setVisibility(View.GONE);
            btn_make_comment.setVisibility(View.VISIBLE);
        }

        btn_make_comment.setOnClickListener(this);
        btnMsg.setOnClickListener(this);

        // Fetch Comments
        fetchCommentTask();
    }

    // start fetch Comment
    private void fetchCommentTask() {

        // Each branch of both callbacks below dismisses this spinner, whether the request
        // succeeds, fails or returns bad JSON.
        dialogView.showCustomSpinProgress(this);

        // The news id is appended as a path segment, for example news_id "42" gives FETCH_COMMENTS
        // + "/42".
        StringRequest jsonRequest = new StringRequest(Request.Method.GET, WebServices.FETCH_COMMENTS+"/"+news_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fetchHomeData", response);
                        try {

                            // Dismissed before parsing, so the spinner goes away even when the
                            // JSON turns out to be bad.
                            dialogView.dismissCustomSpinProgress();

                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            // Only status "1" touches the list; any other status leaves the
                            // current comments on screen and shows no message.
                            if(status.equals("1")){

                                // Clearing first makes a reload after posting replace the rows
                                // instead of appending duplicates.
                                commentModelArrayList.clear();

                                JSONArray jsonArray = jsonObject.getJSONArray("user_comments");

                                if (jsonArray.length()>0) {
                                    for (int i=0; i<jsonArray.length(); i++) {

                                        JSONObject object = jsonArray.getJSONObject(i);

                                        CommentModel commentModel = new CommentModel();
                                        // getString throws JSONException when a key is absent,
                                        // ending the loop with the earlier rows still in the list.
                                        commentModel.setId(object.getString("id"));
                                        commentModel.setComment(object.getString("comment"));
                                        commentModel.setDate_time(object.getString("date_time"));
                                        commentModel.setUser_name(object.getString("user_name"));

                                        commentModelArrayList.add(commentModel);
                                    }
                                }

                                commentAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            // Rows added before a key went missing must reach the list view too.
                            commentAdapter.notifyDataSetChanged();
                            dialogView.showSingleButtonDialog(CommentActivity.this, getResources().getString(R.string.app_name), "Server under maintenance");
                            dialogView.dismissCustomSpinProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Reached on network failure or when the single 60-second attempt times
                        // out.
                        dialogView.dismissCustomSpinProgress();
                        dialogView.showSingleButtonDialog(CommentActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.network_error));

                        //Failure Callback
                        System.out.println("Something went wrong!");
                        error.printStackTrace();
                    }
                }
        ) {
            // No parameters are supplied here; the news id travels in the URL path instead.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        //Adding request to request queue
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Together with the retry policy set just above (a 60-second timeout and zero retries), a
        // slow server fails once into the error listener rather than being asked again. With
        // caching off, every visit fetches fresh comments.
        jsonRequest.setShouldCache(false);
        jsonRequest.setTag(TAG);
        mQueue.add(jsonRequest);
    }

    // start add Comment
    public void addCommentTask() {

        dialogView.showCustomSpinProgress(this);

        // A form-encoded POST whose fields come from getParams below.
        StringRequest jsonRequest = new StringRequest(Request.Method.POST, WebServices.ADD_COMMENT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fetchHomeData", response);
                        try {

                            dialogView.dismissCustomSpinProgress();

                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.getString("status");
                            // On success the server's message is shown as a toast and the list is
                            // reloaded, and that reload shows its own spinner.
                            if(status.equals("1")) {
                                CToast.show(CommentActivity.this, jsonObject.optString("message"));
                                fetchCommentTask();

                            } else {
                                Log.d("homeData", "status false");
                                // optString yields an empty string when the server sends no
                                // message, so the dialog may have no body text.
                                dialogView.showSingleButtonDialog(CommentActivity.this, getResources().getString(R.string.app_name), jsonObject.optString("message"));
                            }

                        } catch (JSONException e) {
                            dialogView.showSingleButtonDialog(CommentActivity.this, getResources().getString(R.string.app_name), "Server under maintenance");
                            dialogView.dismissCustomSpinProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dialogView.dismissCustomSpinProgress();
                        dialogView.showSingleButtonDialog(CommentActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.network_error));

                        //Failure Callback
                        System.out.println("Something went wrong!");
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it encodes the body, so the request carries the text in
                // msg at that moment together with the stored user id and news_id.
                Map<String, String> params = new HashMap<>();
                params.put("comment", msg.getText().toString());
                params.put("user_id", pref.getStringPreference(CommentActivity.this, Preferences.USER_ID));
                params.put("news_id", news_id);

                return params;
            }
        };

        //Adding request to request queue
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonRequest.setShouldCache(false);
        jsonRequest.setTag(TAG);
        mQueue.add(jsonRequest);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Rather than finishing this screen, back opens a new details screen for the same news
            // id.
            case R.id.btnImgBack:
                PostDetailsActivity.news_id = news_id;
                startActivity(new Intent(this, PostDetailsActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;

            case R.id.btnMsg:

                // Blank or whitespace-only input is rejected with a dialog; when text is present,
                // the untrimmed text is what getParams sends.
                if (msg.getText().toString().trim().equals("")){
                    dialogView.showSingleButtonDialog(this, getResources().getString(R.string.app_name), "Please write your comment");
                }else {
                    addCommentTask();
                }

                break;

            case R.id.btn_make_comment:

                // Hands the login screen a comment flag and this news id through its static fields
                // before starting it.
                LoginActivity.is_comment = 1;
                LoginActivity.news_id = news_id;
                startActivity(new Intent(CommentActivity.this, LoginActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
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
