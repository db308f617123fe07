/*
 * Lets the user search for users by a name or email typed into a text field, and lists the
 * matches. Tapping the search button checks that the field is not empty, shows a spinner and
 * queues a POST request carrying the text. A successful response replaces the contents of
 * nriUserModelArrayList, which the adapter reads directly, and then redraws the list. Failures
 * close the spinner and show a dialog. onDestroy cancels every pending request tagged with TAG and
 * stops the activity's own queue.
 */
package talnora.org.talnora;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import talnora.org.talnora.adapter.NriUserAdapter;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.NriUserModel;
import talnora.org.talnora.utils.DialogView;
import talnora.org.talnora.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NriUserSearchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tags each search request so that onDestroy can cancel only this screen's requests.
     */
    private String TAG = "NriUserSearchActivity";
    private Toolbar toolbar;
    private ImageButton btnImgBack;
    private EditText search_text;
    private ListView user_list;
    DialogView dialogView;
    Preferences pref;
    RequestQueue mQueue;
    private Button btn_search;
    /**
     * This is the same list object the adapter displays. It holds the results of the most recent
     * successful search only.
     */
    ArrayList<NriUserModel> nriUserModelArrayList = new ArrayList<>();
    NriUserAdapter nriUserAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nri_user_search);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        btnImgBack = (ImageButton) findViewById(R.id.btnImgBack);
        btnImgBack.setOnClickListener(this);
        user_list = (ListView) findViewById(R.id.user_list);
        search_text = (EditText) findViewById(R.id.search_text);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        dialogView = new DialogView();

        // The queue is created once per activity and is shared by all searches made on this
        // screen.
        mQueue = Volley.newRequestQueue(this);
        nriUserAdapter = new NriUserAdapter(this, nriUserModelArrayList );
        user_list.setAdapter(nriUserAdapter);
    }

    private void findUserTask() {
        // Each tap shows a spinner and queues its own request. Several quick taps mean several
        // requests in flight at once.
        dialogView.showCustomSpinProgress(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.NRI_USER_SEARCH,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("fetchHomeData", response);
                        try {
                            dialogView.dismissCustomSpinProgress();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("1")) {
                                // The list is cleared only when status is "1". A non-"1" status or
                                // a network error leaves the previous results on screen. Each
                                // success replaces the whole list, so when several searches
                                // overlap, the last response to arrive decides what is shown.
                                nriUserModelArrayList.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("users");
                                // Example: a "users" array of 2 objects yields 2 rows. An empty
                                // array leaves the list empty, which still needs the notify call
                                // below to clear the old rows from view.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        NriUserModel model = new NriUserModel();
                                        model.setId(object.getString("id"));
                                        model.setName(object.getString("name"));
                                        model.setEmail(object.getString("email"));
                                        nriUserModelArrayList.add(model);
                                    }
                                }
                                nriUserAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // Rows added before a key went missing must reach the list view too.
                            nriUserAdapter.notifyDataSetChanged();
                            dialogView.showSingleButtonDialog(NriUserSearchActivity.this, getResources().getString(R.string.app_name), "Server under maintenance");
                            dialogView.dismissCustomSpinProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogView.dismissCustomSpinProgress();
                        dialogView.showSingleButtonDialog(NriUserSearchActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.network_error));
                        System.out.println("Something went wrong!");
                        error.printStackTrace();
                    }
                }) {
            // POST form parameters
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The text from the search field is sent under the form key "search_text".
                params.put("search_text", search_text.getText().toString());

                return params;
            }
        };
        // With a 60000 ms timeout and 0 retries, each search is sent once and is never resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnImgBack:
                onBackPressed();
                break;
            case R.id.btn_search:
                // Only a completely empty field is rejected. A field holding just spaces, such as
                // "  ", passes the check and is sent to the server.
                if(!search_text.getText().toString().equals("")){
                    findUserTask();
                }else {
                    // No request is queued in this case, so no spinner needs closing.
                    dialogView.showSingleButtonDialog(NriUserSearchActivity.this, getResources().getString(R.string.app_name), "Please enter name/email id for searching");
                }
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
