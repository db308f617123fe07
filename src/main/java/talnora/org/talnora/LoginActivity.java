/*
 * Signs a user in with email and password, then routes them onward. A tap on the login button runs
 * validation; if both fields are non-blank, loginTask posts the credentials. On status "1" it
 * stores the user's id, name and type in Preferences, fills GlobalVariable.userModel and the
 * app-wide interest list, then opens CommentActivity or HomeActivity depending on is_comment. The
 * sign-up link forwards is_comment and news_id to RegisterActivity, so the same routing carries
 * through registration. Both static fields are only read here, so they must hold their values
 * before login succeeds.
 */
package talnora.org.talnora;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import talnora.org.talnora.base.GlobalVariable;
import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.model.InterestModel;
import talnora.org.talnora.model.UserModel;
import talnora.org.talnora.utils.DialogView;
import talnora.org.talnora.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etEmail, etPassword;
    private Button btnLogin;
    private TextView sign_up;
    RequestQueue mQueue;
    DialogView dialogView;
    Preferences pref;
    private String TAG = "LoginActivity";
    /**
     * 1 means a successful login goes to CommentActivity. Any other value, including the default
     * 0, goes to HomeActivity.
     */
    public static int is_comment;
    /**
     * Post id handed on to CommentActivity after login, or to RegisterActivity on sign-up.
     */
    public static String news_id = "";
    ArrayList<InterestModel> interestModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        pref = new Preferences(LoginActivity.this);
        dialogView = new DialogView();
        mQueue = Volley.newRequestQueue(LoginActivity.this);

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        sign_up = findViewById(R.id.sign_up);

        btnLogin.setOnClickListener(this);
        sign_up.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnLogin:

                // validation shows its own dialog when it fails, so nothing else needs to happen
                // here.
                if (validation()) {
                    loginTask();
                }

                break;

            case R.id.sign_up:
                // Copied into RegisterActivity's static fields before startActivity, so that
                // screen sees them when it is created.
                RegisterActivity.is_comment = is_comment;
                RegisterActivity.news_id = news_id;
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;

        }

    }

    public void loginTask() {

        dialogView.showCustomSpinProgress(LoginActivity.this);

        // POST request whose form body is built in getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        Log.e("fetchHomeData", Response);
                        try {

                            dialogView.dismissCustomSpinProgress();

                            JSONObject jsonObject = new JSONObject(Response);

                            // Only "1" logs the user in. Otherwise the server's message is shown,
                            // or an empty string if the key is absent, because optString returns
                            // "" instead of throwing.
                            if (jsonObject.getString("status").equals("1")) {

                                UserModel userModel = new UserModel();

                                // Each user field below is read with optString, so a missing field
                                // becomes an empty string rather than an exception.
                                JSONObject user_data = jsonObject.optJSONObject("user");


                                userModel.setId(user_data.optString("id"));
                                userModel.setName(user_data.optString("name"));
                                userModel.setMobile(user_data.optString("mobile"));
                                userModel.setEmail(user_data.optString("email"));
                                userModel.setType(user_data.optString("type"));

                                // getJSONArray throws if interest_list is absent. Control then
                                // jumps to the catch block before any preference is stored.
                                JSONArray user_interest = jsonObject.getJSONArray("interest_list");

                                if (user_interest.length() > 0) {
                                    for (int i = 0; i < user_interest.length(); i++) {
                                        JSONObject object = user_interest.getJSONObject(i);

                                        InterestModel interestModel = new InterestModel();

                                        interestModel.setInterest(object.getString("interest"));

                                        // Interests go to the app-wide list in GlobalVariable, not
                                        // to this activity's interestModelArrayList.
                                        GlobalVariable.interestModelArrayList.add(interestModel);

                                    }
                                }

                                // Preferences are written only after every parse step above has
                                // succeeded. USER_ID is the value InterestActivity reads to build
                                // its request URL.
                                pref.storeStringPreference(LoginActivity.this, Preferences.USER_ID, user_data.optString("id"));
                                pref.storeStringPreference(LoginActivity.this, Preferences.USER_FNAME, user_data.optString("name"));
                                pref.storeStringPreference(LoginActivity.this, Preferences.TYPE, user_data.optString("type"));

                                GlobalVariable.userModel = userModel;

                                // Routing depends on the static is_comment. The post id is copied
                                // into CommentActivity's static field before that screen starts.
                                if(is_comment ==  1) {
                                    CommentActivity.news_id = news_id;
                                    startActivity(new Intent(LoginActivity.this, CommentActivity.class));
                                    overridePendingTransition(android.R.anim.slide_in_left,
                                            android.R.anim.slide_out_right);
                                }else{
                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                    overridePendingTransition(android.R.anim.slide_in_left,
                                            android.R.anim.slide_out_right);
                                }

                            } else {
                                Log.d("homeData", "status false");
                                dialogView.showSingleButtonDialog(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.app_name), jsonObject.optString("message"));
                            }


                        } catch (JSONException e) {
                            dialogView.showSingleButtonDialog(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.app_name), "Server under maintenance");
                            dialogView.dismissCustomSpinProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogView.dismissCustomSpinProgress();
                        dialogView.showSingleButtonDialog(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.app_name), LoginActivity.this.getResources().getString(R.string.network_error));
                        System.out.println("Something went wrong!");
                        error.printStackTrace();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The raw field text is sent. validation trims only for its emptiness check, so
                // leading or trailing spaces reach the server.
                params.put("email", etEmail.getText().toString());
                params.put("password", etPassword.getText().toString());
                return params;
            }
        };
        // 60-second timeout with no retries, so a login is attempted exactly once per tap.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);

        // Adding String request to request queue
        mQueue.add(stringRequest);

    }

    /**
     * Email is checked first, so with both fields blank only the email dialog appears. Input made
     * only of whitespace counts as blank.
     */
    public boolean validation() {
        if (etEmail.getText().toString().trim().equals("")) {
            dialogView.showSingleButtonDialog(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.app_name), "Please enter email id");
            return false;
        } else if (etPassword.getText().toString().trim().equals("")) {
            dialogView.showSingleButtonDialog(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.app_name), "Please enter password");
            return false;
        }
        return true;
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
