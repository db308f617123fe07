/*
 * Shows the news posts of one category in a list, fetched by a single GET when the view is
 * created, and shows the first category ad in a banner image. The category comes from the static
 * category_id, which other screens set before creating this fragment; the stored user id is
 * appended as a second path segment. The reply fills postModelArrayList, which PostAdapter is
 * bound to, and this fragment's ad list, which is then published as
 * GlobalVariable.categoryAdsArrayList. A tap on a row opens PostDetailsActivity through its static
 * news_id. The request is tagged so the queue can cancel it when the view is destroyed.
 */
package talnora.org.talnora.fragments;

import android.app.Fragment;
import android.content.Intent;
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

import talnora.org.talnora.PostDetailsActivity;
import talnora.org.talnora.R;
import talnora.org.talnora.adapter.PostAdapter;
import talnora.org.talnora.base.GlobalVariable;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.CategoryAds;
import talnora.org.talnora.model.PostModel;
import talnora.org.talnora.utils.DialogView;
import talnora.org.talnora.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class FirstFragment extends Fragment implements  View.OnClickListener {

    /**
     * Static so a caller can set it before creating a new instance; it becomes the first path
     * segment, so an empty value gives "fetch_news_category_wise//" followed by the user id.
     */
    public static String category_id ="";

    /**
     * Used as the Volley request tag, so onDestroyView cancels only this fragment's requests.
     */
    private String TAG = "FirstFragment";

    private ListView news_list;

    DialogView dialogView;
    RequestQueue mQueue;
    Preferences pref;


    PostAdapter postAdapter;

    /**
     * Backing list shared with PostAdapter; it is changed in place and followed by
     * notifyDataSetChanged, so the reference is never reassigned.
     */
    ArrayList<PostModel> postModelArrayList = new ArrayList<>();

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Published as the global ad list after a fetch. Once the global points here, the clear of the
     * global list at the start of a successful reply is what empties this list before a refetch
     * appends to it.
     */
    ArrayList<CategoryAds> categoryAdsArrayList=new ArrayList<>();

    private ImageView img1;


    public FirstFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_first, container, false);

        news_list = (ListView) view.findViewById(R.id.news_list);


        dialogView = new DialogView();
        // A new queue for each view, because onDestroyView stops the previous one and it is never
        // restarted.
        mQueue = Volley.newRequestQueue(getActivity());
        pref = new Preferences(getActivity());

        imageLoader=ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton; the library ignores init once it has already
        // been initialized, so only the first call takes effect.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        // Disk caching avoids downloading the banner again; RGB_565 uses two bytes per pixel
        // instead of four, halving bitmap memory.
        options=new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        postAdapter = new PostAdapter(getActivity(), postModelArrayList);
        news_list.setAdapter(postAdapter);

        news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                GlobalVariable.video_show=1;

                // The post id reaches PostDetailsActivity through a static field rather than
                // Intent extras, so it must be assigned before startActivity. The position indexes
                // postModelArrayList directly because the adapter is bound to that same list.
                PostDetailsActivity.news_id = postModelArrayList.get(position).getId();
                startActivity(new Intent(getActivity(), PostDetailsActivity.class));
                // Must come right after startActivity so the slide animation applies to that
                // transition.
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        });

        img1=(ImageView)view.findViewById(R.id.img1);


        // Sent only after the adapter and the banner view exist, because the reply callbacks use
        // both.
        fetchNewsTask();

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        // The queue belongs to this view: an answer arriving after it would find the fragment
        // detached, and its cancelled request would never close the spinner.
        mQueue.cancelAll(TAG);
        // Stopping ends the queue's dispatcher threads for good, which is why onCreateView always
        // builds a new queue.
        mQueue.stop();
        dialogView.dismissCustomSpinProgress();
        super.onDestroyView();
    }


    /**
     * Sends one GET to FETCH_NEWS/<category_id>/<user_id> and fills the list and the banner from
     * the reply; the spinner shown here stays up until one of the two listeners runs.
     */
    private void fetchNewsTask() {

        dialogView.showCustomSpinProgress(getActivity());

        // Stays empty when no user id is stored, so the URL ends in a slash, e.g. category "5"
        // gives ".../fetch_news_category_wise/5/".
        String user_id="";


        if(!pref.getStringPreference(getActivity(),Preferences.USER_ID).equals("")){

            user_id=pref.getStringPreference(getActivity(),Preferences.USER_ID);
        }


        // Values travel as path segments and are appended without URL encoding.
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, WebServices.FETCH_NEWS+"/"+category_id+"/"+user_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("fetchHomeData", response);

                try {

                    // Closed as soon as any reply arrives, before parsing starts.
                    dialogView.dismissCustomSpinProgress();

                    //Processing the server response here.
                    JSONObject jsonObject = new JSONObject(response);

                    // Retriving the status from JSON
                    String status = jsonObject.getString("status");

                    // Any other status leaves the posts, the banner and the global ad list as they
                    // were, and shows no dialog.
                    if(status.equals("1")){

                        GlobalVariable.categoryAdsArrayList.clear();


                        // Both arrays are read before the post list is cleared, so a reply missing
                        // either key keeps the posts already shown, although the global ad list
                        // has already been cleared by then.
                        JSONArray newsArray=jsonObject.getJSONArray("news");
                        JSONArray adsArray=jsonObject.getJSONArray("ads");

                        // A recreated view fetches again into this same list, so it starts empty.
                        postModelArrayList.clear();

                        if(newsArray.length()>0){

                            for (int i = 0; i < newsArray.length(); i++) {

                                // getString throws for a missing key and ends the loop; posts
                                // added before that stay in the list.
                                JSONObject object = newsArray.getJSONObject(i);
                                PostModel postModel = new PostModel();
                                postModel.setId(object.getString("id"));
                                postModel.setPost_title(object.getString("name"));
                                postModel.setPost_date(object.getString("date_time"));
                                postModel.setPost_img(object.getString("image"));
                                postModel.setPost_content(object.getString("description"));

                                // This reply carries no author name, so it is set to an empty
                                // string.
                                postModel.setPost_name("");

                                postModelArrayList.add(postModel);
                            }
                        }


                        if(adsArray.length()>0){
                            for (int i = 0; i < adsArray.length(); i++) {

                                JSONObject object = adsArray.getJSONObject(i);
                                CategoryAds catAds = new CategoryAds();

                                catAds.setId(object.getString("id"));
                                catAds.setName(object.getString("name"));
                                catAds.setImage(object.getString("image"));
                                catAds.setLink(object.getString("link"));

                                // Added to this fragment's list; the global only sees these ads
                                // after the reassignment below.
                                categoryAdsArrayList.add(catAds);

                            }
                        }

                        // From here on other screens read the very list object that this fragment
                        // fills.
                        GlobalVariable.categoryAdsArrayList=categoryAdsArrayList;



                        // Only the first ad is shown; with no ads the banner keeps whatever image
                        // it already had.
                        if(GlobalVariable.categoryAdsArrayList.size()>=1){

                            // The image name from the reply is appended to CATEGORY_ADS_URL, so
                            // "x.jpg" loads from the cat_ads upload folder.
                            imageLoader.displayImage(WebServices.CATEGORY_ADS_URL+GlobalVariable.categoryAdsArrayList.get(0).getImage(),img1,options);

                        }


                        // One notification after both arrays have been processed redraws the whole
                        // list.
                        postAdapter.notifyDataSetChanged();




                    }

                } catch (JSONException e) {

                    // Rows added before a key went missing must reach the list view too.
                    postAdapter.notifyDataSetChanged();
                    // Reached for unparseable text as well as for any missing key.
                    dialogView.showSingleButtonDialog(getActivity(), getResources().getString(R.string.app_name), "Server under maintenance");
                    dialogView.dismissCustomSpinProgress();

                    //Dialog is created if any issue occurs.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Timeouts and HTTP errors land here; a reply with an error status code never
                // reaches onResponse.
                dialogView.dismissCustomSpinProgress();

                dialogView.showSingleButtonDialog(getActivity(), getResources().getString(R.string.app_name), getResources().getString(R.string.network_error));

                System.out.println("Something went wrong!");
                error.printStackTrace();
                //Dialog is created incase of error.
            }
        }) {
            // Volley reads these only when building a request body, so for this GET the empty map
            // has no effect.
            @Override
            protected Map<String, String> getParams() {

                //Passing URL parameters as key-value pairs.

                Map<String, String> params = new HashMap<>();


                return params;
            }
        };


        // Sixty-second timeout with zero retries: a slow server produces one error callback
        // instead of a resend.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); //Retry policy is set.
        // Caching is off, so every view creation asks the server again.
        mStringRequest.setShouldCache(false);
        // Matches the cancelAll call in onDestroyView.
        mStringRequest.setTag(TAG);
        mQueue.add(mStringRequest); //Request is added to the queue.
    }


}
