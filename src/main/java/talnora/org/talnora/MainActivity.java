/*
 * Startup screen that loads shared data and then opens HomeActivity. onCreate reads the push
 * registration id, asks for one in the background when none is stored, and starts fetchNewsTask.
 * The GET response stores breaking news in GlobalVariable.breakingNewsList and only then calls
 * fetchDatasTask, so home data is requested after breaking news has parsed. That POST sends the
 * push id as device_id. On status "1" it publishes categories, districts and ads to GlobalVariable
 * before starting HomeActivity.
 */
package talnora.org.talnora;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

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

import talnora.org.talnora.base.GlobalVariable;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.CategoryModel;
import talnora.org.talnora.model.DistrictModel;
import talnora.org.talnora.model.HomeAds;
import talnora.org.talnora.model.PostModel;
import talnora.org.talnora.utilities.push_config.PushRegId;
import talnora.org.talnora.utils.DialogView;
import talnora.org.talnora.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private String TAG = "MainActivity";
    RequestQueue mQueue;
    DialogView dialogView;
    Preferences pref;
    /**
     * Holds the id read in onCreate and is sent as device_id by fetchDatasTask.
     */
    private String push_id = "";
    /**
     * These four lists are handed to GlobalVariable by reference, not copied.
     */
    ArrayList<CategoryModel> categoryModelArrayList = new ArrayList<>();
    ArrayList<DistrictModel> districtModelArrayList = new ArrayList<>();
    ArrayList<PostModel> postModelArrayList = new ArrayList<>();
    ArrayList<HomeAds> homeAdsArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dialogView = new DialogView();
        pref = new Preferences(MainActivity.this);
        mQueue = Volley.newRequestQueue(this);
        // Push registration id; register in background if none is stored yet
        PushRegId push = new PushRegId(getApplicationContext());
        // push_id keeps the value read here. A background registration does not change this field,
        // so on a first run device_id goes out empty.
        push_id = push.getRegistrationId(getApplicationContext());
        if (push_id.isEmpty()) {
            push.registerInBackground();
        }
        Log.e("push_id>>>>", push_id);
         // Starts only the first of the two chained requests.
         fetchNewsTask();
    }

    private void fetchNewsTask() {

        // This spinner is dismissed in the response, and fetchDatasTask then shows its own.
        dialogView.showCustomSpinProgress(MainActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, WebServices.FETCH_BREAKING_NEWS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        Log.e("fetchHomeData", Response);
                        try {

                            dialogView.dismissCustomSpinProgress();

                            JSONObject jsonObject = new JSONObject(Response);

                            // A non-"1" status means no breaking news; home data is fetched all
                            // the same.
                            if (jsonObject.getString("status").equals("1")) {

                                // getJSONArray throws if "news" is missing. The catch block then
                                // shows a dialog and the chain stops.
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
                                        postModel.setPost_name("");

                                        postModelArrayList.add(postModel);

                                    }
                                }
                            }

                            // Assigned even when status is not "1", in which case the global gets
                            // an empty list. Because it is a reference assignment, the global and
                            // this field share one list.
                            GlobalVariable.breakingNewsList = postModelArrayList;

                            // Chained from inside the response, so home data waits for breaking
                            // news. A JSON failure above skips this call, and HomeActivity never
                            // opens.
                            fetchDatasTask();




                        } catch (JSONException e) {
                            dialogView.showSingleButtonDialog(MainActivity.this, MainActivity.this.getResources().getString(R.string.app_name), "Server under maintenance");
                            dialogView.dismissCustomSpinProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogView.dismissCustomSpinProgress();
                        dialogView.showSingleButtonDialog(MainActivity.this, MainActivity.this.getResources().getString(R.string.app_name), MainActivity.this.getResources().getString(R.string.network_error));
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);

        // Adding String request to request queue
        mQueue.add(stringRequest);

    }

    public void fetchDatasTask() {

        // Shown again because the breaking-news response already dismissed the previous spinner.
        dialogView.showCustomSpinProgress(MainActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.HOME_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        Log.e("fetchHomeData", Response);
                        try {

                            dialogView.dismissCustomSpinProgress();

                            JSONObject jsonObject = new JSONObject(Response);

                            if (jsonObject.getString("status").equals("1")) {

                                // All three arrays are read before any loop runs. A missing key
                                // aborts before any list is filled or published.
                                JSONArray categoryArray = jsonObject.getJSONArray("categories");
                                JSONArray districtsArray = jsonObject.getJSONArray("districts");
                                JSONArray ads_array = jsonObject.getJSONArray("ads");

                                if (categoryArray.length() > 0) {
                                    for (int i = 0; i < categoryArray.length(); i++) {
                                        JSONObject object = categoryArray.getJSONObject(i);

                                        CategoryModel categoryModel = new CategoryModel();

                                        categoryModel.setCategory_id(object.getString("id"));
                                        categoryModel.setCategory_name(object.getString("name"));

                                        categoryModelArrayList.add(categoryModel);

                                    }
                                }

                                if (districtsArray.length() > 0) {
                                    for (int i = 0; i < districtsArray.length(); i++) {
                                        JSONObject object = districtsArray.getJSONObject(i);

                                        DistrictModel districtModel = new DistrictModel();

                                        districtModel.setDistrict_id(object.getString("id"));
                                        districtModel.setDistrict_name(object.getString("name"));

                                        districtModelArrayList.add(districtModel);

                                    }
                                }

                                if (ads_array.length() > 0) {
                                    for (int i = 0; i < ads_array.length(); i++) {
                                        JSONObject object = ads_array.getJSONObject(i);

                                        HomeAds homeAds = new HomeAds();

                                        homeAds.setId(object.getString("id"));
                                        homeAds.setName(object.getString("name"));
                                        homeAds.setImage(object.getString("image"));
                                        homeAds.setLink(object.getString("link"));

                                        homeAdsArrayList.add(homeAds);

                                    }
                                }

                                // Globals are set before startActivity, so HomeActivity finds them
                                // filled when it starts.
                                GlobalVariable.categoryModelArrayList = categoryModelArrayList;
                                GlobalVariable.districtModelArrayList = districtModelArrayList;
                                GlobalVariable.homeAdsArrayList = homeAdsArrayList;
                                startActivity(new Intent(MainActivity.this, HomeActivity.class));
                                overridePendingTransition(android.R.anim.slide_in_left,
                                        android.R.anim.slide_out_right);

                            } else {
                                // Without home data there is no home screen to open.
                                dialogView.showSingleButtonDialog(MainActivity.this, MainActivity.this.getResources().getString(R.string.app_name), "Server under maintenance");
                            }


                        } catch (JSONException e) {
                            dialogView.showSingleButtonDialog(MainActivity.this, MainActivity.this.getResources().getString(R.string.app_name), "Server under maintenance");
                            dialogView.dismissCustomSpinProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogView.dismissCustomSpinProgress();
                        dialogView.showSingleButtonDialog(MainActivity.this, MainActivity.this.getResources().getString(R.string.app_name), MainActivity.this.getResources().getString(R.string.network_error));
                        System.out.println("Something went wrong!");
                        error.printStackTrace();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // An empty string on a first run, as described in onCreate.
                params.put("device_id", push_id);
                return params;
            }
        };
        // 60-second timeout with zero retries, the same policy as the breaking-news request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);

        // Adding String request to request queue
        mQueue.add(stringRequest);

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
