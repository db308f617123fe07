/*
 * A dialog that lists flash-news headlines fetched once by GET when its view is created, shows the
 * first home ad as a banner, and offers a fixed image that jumps to one category. Each headline
 * holds only an id, title and date; image and content are set to empty strings. Tapping the image
 * scrolls the tab strip to position 8, sets FirstFragment.category_id from the ninth stored
 * category, replaces the fragment container with a new FirstFragment and dismisses this dialog.
 * The queue and its tagged request end together with the view.
 */
package talnora.org.talnora.fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import talnora.org.talnora.HomeActivity;
import talnora.org.talnora.R;
import talnora.org.talnora.adapter.Post1Adapter;
import talnora.org.talnora.base.GlobalVariable;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.PostModel;
import talnora.org.talnora.utils.DialogView;
import talnora.org.talnora.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link android.app.Fragment} subclass.
 */
public class FlashFragment extends DialogFragment {

    /**
     * Volley request tag used by onDestroyView to cancel this dialog's request.
     */
    private String TAG = "FlashFragment";

    private ListView news_list;

    DialogView dialogView;
    RequestQueue mQueue;
    Preferences pref;


    Post1Adapter postAdapter;

    /**
     * Backing list for Post1Adapter, filled in place by fetchNewsTask; the adapter keeps this
     * reference, so it is not reassigned.
     */
    ArrayList<PostModel> postModelArrayList = new ArrayList<>();

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private ImageView img1;

    private ImageView imgvdurgapujo;


    public FlashFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_flash, container, false);



        news_list = (ListView) view.findViewById(R.id.news_list);

        imgvdurgapujo=(ImageView)view.findViewById(R.id.imgvdurgapujo);


        // Used only for error dialogs here; this screen shows no spinner.
        dialogView = new DialogView();
        // A new queue for each view, because onDestroyView stops it permanently.
        mQueue = Volley.newRequestQueue(getActivity());

        imageLoader=ImageLoader.getInstance();
        // Same process-wide ImageLoader singleton as in FirstFragment; repeated init calls are
        // ignored by the library.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        options=new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        postAdapter = new Post1Adapter(getActivity(), postModelArrayList);
        news_list.setAdapter(postAdapter);

        // The listener is empty, so tapping a headline does nothing.
        news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });



        imgvdurgapujo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Tab position 8 and index 8 of categoryModelArrayList must name the same
                // category; get(8) throws if fewer than nine categories are loaded.
                HomeActivity.tabLayout.setScrollPosition(8, 0.0f, true);

                // Set before the new FirstFragment is created, because that fragment reads the
                // static field when its view fetches.
                FirstFragment.category_id= GlobalVariable.categoryModelArrayList.get(8).getCategory_id();

                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Replaces whatever fragment sits in the hosting activity's fragmentContainer.
                transaction.replace(R.id.fragmentContainer,new FirstFragment());
                transaction.commit();



                // The commit is only scheduled, so the dialog closes while the new fragment is
                // still being attached.
                dismiss();


            }
        });


        // The callbacks use only the list and the adapter, so the banner view can be looked up
        // after the request is queued.
        fetchNewsTask();

        img1=(ImageView)view.findViewById(R.id.img1);

        // Home ads come from the global list filled elsewhere; if it is empty at this moment the
        // banner stays blank and is not refreshed later.
        if(GlobalVariable.homeAdsArrayList.size()>=1){

            // The image name of the first home ad is appended to HOME_ADS_URL.
            imageLoader.displayImage(WebServices.HOME_ADS_URL+GlobalVariable.homeAdsArrayList.get(0).getImage(),img1,options);

        }

        return view;
    }


    /**
     * Sends one GET to FLASH_NEWS with no path segments and appends the headlines to the list.
     */
    private void fetchNewsTask() {

        StringRequest mStringRequest = new StringRequest(Request.Method.GET, WebServices.FLASH_NEWS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("fetchHomeData", response);

                try {

                    //Processing the server response here.
                    JSONObject jsonObject = new JSONObject(response);

                    // Retriving the status from JSON
                    String status = jsonObject.getString("status");

                    // Any other status is ignored without a dialog.
                    if(status.equals("1")){

                        // A reply without "news" throws here and goes to the catch block.
                        JSONArray newsArray=jsonObject.getJSONArray("news");


                        if(newsArray.length()>0){

                            for (int i = 0; i < newsArray.length(); i++) {

                                JSONObject object = newsArray.getJSONObject(i);
                                PostModel postModel = new PostModel();
                                postModel.setId(object.getString("id"));
                                postModel.setPost_title(object.getString("name"));
                                postModel.setPost_date(object.getString("date_time"));
                                // The flash reply has no image or body, so empty strings are
                                // stored instead.
                                postModel.setPost_img("");
                                postModel.setPost_content("");
                                postModel.setPost_name("");

                                postModelArrayList.add(postModel);
                            }
                        }


                        // One notification after the loop redraws the list with all appended
                        // headlines.
                        postAdapter.notifyDataSetChanged();


                    }

                } catch (JSONException e) {

                    // Rows added before a key went missing must reach the list view too.
                    postAdapter.notifyDataSetChanged();
                    // Unlike FirstFragment there is no spinner to close here.
                    dialogView.showSingleButtonDialog(getActivity(), getResources().getString(R.string.app_name), "Server under maintenance");

                    //Dialog is created if any issue occurs.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Timeouts and HTTP errors end here with a network-error dialog.
                dialogView.showSingleButtonDialog(getActivity(), getResources().getString(R.string.app_name), getResources().getString(R.string.network_error));

                System.out.println("Something went wrong!");
                error.printStackTrace();
                //Dialog is created incase of error.
            }
        }) {
            // Volley reads these only for request bodies, so this GET sends nothing extra.
            @Override
            protected Map<String, String> getParams() {

                //Passing URL parameters as key-value pairs.

                Map<String, String> params = new HashMap<>();


                return params;
            }
        };


        // Sixty-second timeout and no retries, as in FirstFragment.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); //Retry policy is set.
        mStringRequest.setShouldCache(false);
        mStringRequest.setTag(TAG);
        mQueue.add(mStringRequest); //Request is added to the queue.
    }


    @Override
    public void onDestroyView() {
        // The queue belongs to this view: an answer arriving after it would find the dialog
        // detached.
        mQueue.cancelAll(TAG);
        // The stopped queue is never restarted; the next onCreateView creates a new one.
        mQueue.stop();
        super.onDestroyView();
    }
}
