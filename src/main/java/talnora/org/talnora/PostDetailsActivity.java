/*
 * Shows one news article fetched from the server by the id in the static news_id field, with up to
 * three related articles below it and two ad images. onCreate binds every view and then calls
 * fetchNewsTask, which sends one Volley GET request. Its callback fills the article, saves the
 * title, author and id, and shows one related row per parsed item. The click handler reads those
 * saved values, and the related list, to share the article, open comments, open the author's
 * articles, or open a related article in a new instance of this screen. onDestroy cancels the
 * tagged request and stops the queue.
 */
package talnora.org.talnora;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import talnora.org.talnora.base.GlobalVariable;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.PostModel;
import talnora.org.talnora.utils.DialogView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageButton btnImgBack;
    private TextView tvToolbarTitle;

    private TextView post_date, post_title, post_content, post_author;

    private ImageView postImg,postImg1;
    private LinearLayout linear1, linear2, linear3;

    private TextView post_title1, post_title2, post_title3, post_date1, post_date2, post_date3;
    private ImageView post_img1, post_img2, post_img3, comment, share;

    private FloatingActionButton fab;
    /**
     * Callers must set this before starting the activity, because fetchNewsTask reads it when the
     * request is built. The related rows set it before they open their article.
     */
    public static String news_id = "";
    private String TAG = "PostDetailsActivity";

    RequestQueue mQueue;
    DialogView dialogView;
    String post_title_text = "";

    /**
     * Holds the related articles from the response in server order. Rows 1 to 3 and their click
     * cases read only its first three entries.
     */
    ArrayList<PostModel> postModelArrayList= new ArrayList<>();
    private ListView news_list;

    /**
     * name and post_id are set only when the response status is "1". Until then they stay "", so a
     * tap on author, comment or share before loading passes empty values on.
     */
    String name = "";
    String post_id = "";
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageView img1, img2;
    private TextView caption1,caption2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);

        dialogView = new DialogView();

        mQueue = Volley.newRequestQueue(this);

        // ImageLoader is a shared singleton, so it is initialised here, before the displayImage
        // calls below and in the response callback use it.
        imageLoader = ImageLoader.getInstance();

        // Images are cached on disk and turned to match their EXIF orientation. RGB_565 uses 2
        // bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory at the cost of
        // alpha.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // Initialize options to display image
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btnImgBack = (ImageButton) findViewById(R.id.btnImgBack);
        btnImgBack.setOnClickListener(this);

        tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);


        post_date = (TextView) findViewById(R.id.post_date);
        post_title = (TextView) findViewById(R.id.post_title);
        post_content = (TextView) findViewById(R.id.post_content);
        post_author = (TextView) findViewById(R.id.post_author);

        postImg = (ImageView) findViewById(R.id.postImg);
        postImg1 = (ImageView) findViewById(R.id.postImg1);
        linear1 = (LinearLayout) findViewById(R.id.linear1);
        linear2 = (LinearLayout) findViewById(R.id.linear2);
        linear3 = (LinearLayout) findViewById(R.id.linear3);


        post_title1 = (TextView) findViewById(R.id.post_title1);
        post_title2 = (TextView) findViewById(R.id.post_title2);
        post_title3 = (TextView) findViewById(R.id.post_title3);

        post_date1 = (TextView) findViewById(R.id.post_date1);
        post_date2 = (TextView) findViewById(R.id.post_date2);
        post_date3 = (TextView) findViewById(R.id.post_date3);

        post_img1 = (ImageView) findViewById(R.id.post_img1);
        post_img2 = (ImageView) findViewById(R.id.post_img2);
        post_img3 = (ImageView) findViewById(R.id.post_img3);


        comment = (ImageView) findViewById(R.id.comment);
        share = (ImageView) findViewById(R.id.share);

        // The related rows stay hidden until the response shows how many related items exist, so
        // an empty or failed load never shows blank rows.
        linear1.setVisibility(View.GONE);
        linear2.setVisibility(View.GONE);
        linear3.setVisibility(View.GONE);

        fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(this);
        linear1.setOnClickListener(this);
        linear2.setOnClickListener(this);
        linear3.setOnClickListener(this);
        comment.setOnClickListener(this);
        share.setOnClickListener(this);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);

        caption1 = (TextView) findViewById(R.id.caption1);
        caption2 = (TextView) findViewById(R.id.caption2);

        // Ad index 1 goes to img1 and index 2 to img2; index 0 is not shown here. The size checks
        // keep get() in range. For example, with a size of 2 only img1 is loaded and img2 keeps
        // its layout default.
        if (GlobalVariable.categoryAdsArrayList.size() >=2) {
            imageLoader.displayImage(WebServices.CATEGORY_ADS_URL + GlobalVariable.categoryAdsArrayList.get(1).getImage(), img1, options);
        }

        if (GlobalVariable.categoryAdsArrayList.size() >=3) {
            imageLoader.displayImage(WebServices.CATEGORY_ADS_URL + GlobalVariable.categoryAdsArrayList.get(2).getImage(), img2, options);
        }

        post_author.setOnClickListener(this);

        // The request is sent last, so every view it writes in its callback is already bound.
        fetchNewsTask();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Opens a new HomeActivity with a slide transition and does not finish this screen, so
            // it stays on the back stack.
            case R.id.btnImgBack:
                Intent i = new Intent(PostDetailsActivity.this, HomeActivity.class);
                startActivity(i);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;

            // A row is visible only when the list has at least that many entries, so get(0),
            // get(1) and get(2) are in range for their rows. The static news_id is written before
            // the new instance starts, because its fetch reads that field.
            case R.id.linear1:

                news_id = postModelArrayList.get(0).getId();
                Intent i1 = new Intent(PostDetailsActivity.this, PostDetailsActivity.class);
                startActivity(i1);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                break;

            case R.id.linear2:

                news_id = postModelArrayList.get(1).getId();
                Intent i2 = new Intent(PostDetailsActivity.this, PostDetailsActivity.class);
                startActivity(i2);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                break;

            case R.id.linear3:

                news_id = postModelArrayList.get(2).getId();
                Intent i3 = new Intent(PostDetailsActivity.this, PostDetailsActivity.class);
                startActivity(i3);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                break;

            // Builds a plain-text ACTION_SEND intent and lets the user pick the target app from a
            // chooser.
            case R.id.share:


                Intent sharingIntent = new Intent();

                sharingIntent.setAction(Intent.ACTION_SEND);

                String s = post_content.getText().toString();

                // Share only a preview of the article text
                s = s.substring(0, Math.min(300, s.length()));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, post_title_text +"\n\n"+s+"\n\nhttps://www.news-portal.example/news-details/"+post_id+"\n\n...আরো আপডেট পেতে নবদিগন্ত মোবাইল অ্যাপ ডাউনলোড করুন https://link.example/app");
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "অনুগ্রহ করে একটি নির্বাচন করুন"));
                break;

            case R.id.comment:
                // CommentActivity reads its article id from a static field, so it is set before
                // the start.
                CommentActivity.news_id = post_id;
                startActivity(new Intent(PostDetailsActivity.this, CommentActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;

            case R.id.post_author:
                // The author name parsed from written_by is passed through a static field for the
                // articles screen to use.
                AllArticlesActivity.name = name;
                Intent i4 = new Intent(PostDetailsActivity.this, AllArticlesActivity.class);
                startActivity(i4);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                break;
        }
    }

    /**
     * Shows a progress spinner and GETs NEWS_DETAILS followed by "/" and news_id. The success and
     * error listeners each dismiss the spinner.
     */
    private void fetchNewsTask() {
        dialogView.showCustomSpinProgress(PostDetailsActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                WebServices.NEWS_DETAILS+"/"+ news_id,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.e("fetchHomeData", response);

                        try {

                            dialogView.dismissCustomSpinProgress();
                            JSONObject responseObject = new JSONObject(response);

                            // Only status "1" fills the main article. With any other status the
                            // main views keep their layout defaults, but the related_news array is
                            // still parsed below.
                            if (responseObject.getString("status").equals("1")) {
                                JSONObject object = responseObject.getJSONObject("news");

                                // Html.fromHtml removes tags and decodes entities. The plain
                                // string is kept for the share text, while the view gets the
                                // styled result.
                                post_title_text = Html.fromHtml(object.getString("name")).toString();
                                post_title.setText(Html.fromHtml(object.getString("name")));
                                post_date.setText(object.getString("date_time"));
                                post_author.setText("Written By : " + Html.fromHtml(object.getString("written_by")));
                                post_content.setText(Html.fromHtml(object.getString("description")));

                                imageLoader.displayImage(object.getString("image"), postImg, options);

                                // The main image is always requested, but image1 is optional: an
                                // empty string hides postImg1, so no blank space stays in the
                                // layout.
                                if (!object.getString("image1").equals("")){
                                    postImg1.setVisibility(View.VISIBLE);
                                    imageLoader.displayImage(object.getString("image1"), postImg1, options);
                                }
                                else {
                                    postImg1.setVisibility(View.GONE);
                                }

                                caption1.setText(object.getString("caption1"));
                                caption2.setText(object.getString("caption2"));
                                name = String.valueOf(Html.fromHtml(object.getString("written_by")));
                                post_id = String.valueOf(Html.fromHtml(object.getString("id")));
                            }

                            // getJSONArray throws when related_news is missing. The catch then
                            // shows the maintenance dialog, and any main article fields already
                            // set stay on screen.
                            JSONArray array = responseObject.getJSONArray("related_news");

                            if (array.length() > 0) {

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject object = array.getJSONObject(i);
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

                            // The list is only appended to, and each instance fetches once, so its
                            // size equals this response's related count. For example, 5 related
                            // items show rows 1 to 3 with the first three, and 1 item shows only
                            // row 1.
                            if (postModelArrayList.size() == 0){
                                linear1.setVisibility(View.GONE);
                                linear2.setVisibility(View.GONE);
                                linear3.setVisibility(View.GONE);
                            }
                            else if (postModelArrayList.size() == 1){
                                linear1.setVisibility(View.VISIBLE);
                                linear2.setVisibility(View.GONE);
                                linear3.setVisibility(View.GONE);

                                post_title1.setText(Html.fromHtml(postModelArrayList.get(0).getPost_title()));
                                post_date1.setText(postModelArrayList.get(0).getPost_date());

                                imageLoader.displayImage(postModelArrayList.get(0).getPost_img(), post_img1, options);
                            }
                            else if (postModelArrayList.size() == 2){
                                linear1.setVisibility(View.VISIBLE);
                                linear2.setVisibility(View.VISIBLE);
                                linear3.setVisibility(View.GONE);

                                post_title1.setText(Html.fromHtml(postModelArrayList.get(0).getPost_title()));
                                post_date1.setText(postModelArrayList.get(0).getPost_date());
                                imageLoader.displayImage(postModelArrayList.get(0).getPost_img(), post_img1, options);

                                post_title2.setText(Html.fromHtml(postModelArrayList.get(1).getPost_title()));
                                post_date2.setText(postModelArrayList.get(1).getPost_date());
                                imageLoader.displayImage(postModelArrayList.get(1).getPost_img(), post_img2, options);

                            }
                            else if (postModelArrayList.size() >= 3){
                                linear1.setVisibility(View.VISIBLE);
                                linear2.setVisibility(View.VISIBLE);
                                linear3.setVisibility(View.VISIBLE);

                                post_title1.setText(Html.fromHtml(postModelArrayList.get(0).getPost_title()));
                                post_date1.setText(postModelArrayList.get(0).getPost_date());
                                imageLoader.displayImage(postModelArrayList.get(0).getPost_img(), post_img1, options);

                                post_title2.setText(Html.fromHtml(postModelArrayList.get(1).getPost_title()));
                                post_date2.setText(postModelArrayList.get(1).getPost_date());
                                imageLoader.displayImage(postModelArrayList.get(1).getPost_img(), post_img2, options);

                                post_title3.setText(Html.fromHtml(postModelArrayList.get(2).getPost_title()));
                                post_date3.setText(postModelArrayList.get(2).getPost_date());
                                imageLoader.displayImage(postModelArrayList.get(2).getPost_img(), post_img3, options);
                            }

                        } catch (JSONException e) {
                            // Any missing key or malformed body ends up here. The spinner is
                            // closed and a fixed maintenance message is shown.
                            dialogView.showSingleButtonDialog(PostDetailsActivity.this, getResources().getString(R.string.app_name),"Server under maintenance");
                            dialogView.dismissCustomSpinProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Runs on network failures, error HTTP status codes and the timeout set
                        // below, and shows the network error string.
                        dialogView.dismissCustomSpinProgress();
                        dialogView.showSingleButtonDialog(PostDetailsActivity.this, getResources().getString(R.string.app_name),getResources().getString(R.string.network_error));

                        System.out.println("Something went wrong!");
                        error.printStackTrace();
                    }
                }){

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                return params;
            }
        };

        // Adding String request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy allows a 60-second timeout with zero retries, so there is a single
        // attempt. Caching is off, so each open fetches the current article.
        stringRequest.setShouldCache(false);
        // The tag lets onDestroy cancel this request by name.
        stringRequest.setTag(TAG);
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
