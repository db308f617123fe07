/*
 * Shows one album's images in a grid, with its description as formatted text. The album comes from
 * the static fields album_name, album_id and album_content, which have to be set before the
 * activity starts. onCreate puts the name in the toolbar title, renders the content as HTML, binds
 * GalleryAdapter to galleryModelArrayList, and calls fetchAlbumTask. That method queues a GET for
 * the album's id, adds one GalleryModel per image to the list, and notifies the adapter; bad JSON
 * or a network error shows a dialog. onDestroy cancels this screen's tagged requests and stops its
 * queue.
 */
package talnora.org.talnora;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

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

import talnora.org.talnora.adapter.GalleryAdapter;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.customView.ExpandableHeightGridView;
import talnora.org.talnora.model.GalleryModel;
import talnora.org.talnora.utils.DialogView;
import talnora.org.talnora.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    /**
     * Tags each request queued here, so onDestroy can cancel them together.
     */
    private String TAG = "GalleryActivity";
    private ImageButton btnImgBack;
    private TextView tvToolbarTitle, post_content;
    private ExpandableHeightGridView gvalbum;
    RequestQueue mQueue;
    DialogView dialogView;
    Preferences pref;
    /**
     * Shared with galleryAdapter; the response listener appends to this same list, then notifies.
     */
    ArrayList<GalleryModel> galleryModelArrayList = new ArrayList<>();
    GalleryAdapter galleryAdapter;

    /**
     * These are static, so values set for one album stay in place for the next launch until they
     * are overwritten. Left at the empty default, the title is blank and the request URL ends in a
     * bare slash.
     */
    public static String album_name = "";
    public static String album_id = "";
    public static String album_content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        btnImgBack = (ImageButton) findViewById(R.id.btnImgBack);
        btnImgBack.setOnClickListener(this);
        gvalbum = (ExpandableHeightGridView) findViewById(R.id.gvalbum);
        dialogView = new DialogView();
        // Built per activity and stopped in onDestroy.
        mQueue = Volley.newRequestQueue(GalleryActivity.this);
        tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        // Read once in onCreate; a change to album_name after this has no effect on the screen
        // already shown.
        tvToolbarTitle.setText(album_name);
        post_content = (TextView) findViewById(R.id.post_content);
        // Html.fromHtml turns tags into styled text, so "<b>Summer</b>" shows Summer in bold.
        post_content.setText(Html.fromHtml(album_content));
        // The adapter must wrap galleryModelArrayList itself, since the listener only adds rows
        // and notifies.
        galleryAdapter = new GalleryAdapter(GalleryActivity.this, galleryModelArrayList);
        gvalbum.setAdapter(galleryAdapter);
        fetchAlbumTask();
    }




    private void fetchAlbumTask() {
        dialogView.showCustomSpinProgress(this);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                WebServices.FETCH_GALLERY_IMAGES + "/" + album_id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("fetchHomeData", response);
                try {
                    // Dismissed before parsing, so a status other than "1" or an empty array still
                    // leaves no spinner.
                    dialogView.dismissCustomSpinProgress();
                    JSONObject jobj = new JSONObject(response);
                    // A missing "status" or "galleries" key throws into the catch; a status other
                    // than "1" leaves the grid empty and shows no message.
                    String status = jobj.getString("status");
                    if (status.equals("1")) {
                        JSONArray jarr = jobj.getJSONArray("galleries");
                        if (jarr.length() > 0) {
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jo = jarr.getJSONObject(i);
                                GalleryModel gm = new GalleryModel();
                                // Only "image" is read from each entry. A missing key throws
                                // JSONException and ends the loop; the catch notifies the adapter
                                // of the rows added before it.
                                gm.setImage(jo.getString("image"));
                                galleryModelArrayList.add(gm);
                            }
                        }
                        // Responses arrive on the main thread, so the adapter is notified here
                        // directly.
                        galleryAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Rows added before a key went missing must reach the list view too.
                    galleryAdapter.notifyDataSetChanged();
                    dialogView.showSingleButtonDialog(GalleryActivity.this, getResources().getString(R.string.app_name), "Server under maintenance");
                    dialogView.dismissCustomSpinProgress();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner goes away before the dialog, on timeouts and connection failures
                // alike.
                dialogView.dismissCustomSpinProgress();
                dialogView.showSingleButtonDialog(GalleryActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.network_error));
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
        // A retry count of 0 means a single attempt; the backoff multiplier is never used.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT); // no retries
        strReq.setRetryPolicy(retryPolicy);
        // Every launch goes to the network instead of Volley's response cache.
        strReq.setShouldCache(false);
        // Must match the tag used by cancelAll in onDestroy.
        strReq.setTag(TAG);
        // Adding request to request queue
        mQueue.add(strReq);
    }


    @Override
    public void onClick(View view) {
        // The back button in the toolbar acts like the system back key.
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
