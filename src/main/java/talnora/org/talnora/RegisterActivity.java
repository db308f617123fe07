/*
 * Collects a new user's name, email, mobile, password and a yes/no choice, and posts them to the
 * REGISTER endpoint. A click on register first runs validation and only then calls registerTask.
 * The yes and no buttons set the type string and swap their colours. On success, the static
 * news_id and is_comment are passed to LoginActivity's matching static fields and LoginActivity is
 * opened. Server errors and parse errors are shown in a single-button dialog.
 */
package talnora.org.talnora;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import talnora.org.talnora.base.WebServices;
import talnora.org.talnora.utilities.others.CToast;
import talnora.org.talnora.utils.DialogView;
import talnora.org.talnora.utils.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {


    private EditText name, email, contact, password;
    private Button btn_register;

    private ImageButton btnImgBack;

    private Button btn_yes, btn_no;

    private String TAG = "RegisterActivity";

    RequestQueue mQueue;
    DialogView dialogView;

    private EditText referal_code;

    Preferences pref;

    /**
     * Defaults to "1", the value the no button sets; the yes button sets "2". The value is sent as
     * the "type" parameter.
     */
    String type = "1";

    /**
     * Callers set these before opening this screen. Their values are copied to LoginActivity only
     * after a successful registration.
     */
    public static String news_id = "";
    public static int is_comment = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        pref = new Preferences(this);

        dialogView = new DialogView();

        mQueue = Volley.newRequestQueue(this);

        btnImgBack = (ImageButton) findViewById(R.id.btnImgBack);
        btnImgBack.setOnClickListener(this);


        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        contact = (EditText) findViewById(R.id.contact);
        password = (EditText) findViewById(R.id.password);
        btn_no = (Button) findViewById(R.id.btn_no);
        btn_yes = (Button) findViewById(R.id.btn_yes);


        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_register:

                // registerTask runs only when validation returns true, so no request goes out with
                // a blank name or password, or with both email and contact blank.
                if (validation()){
                    registerTask();
                }

                break;

            case R.id.btnImgBack:
                onBackPressed();
                break;

            case R.id.btn_yes:

                // Selecting yes colours it primary with white text and greys out no, so the
                // highlighted button always matches type.
                type = "2";

                btn_no.setBackgroundColor(getResources().getColor(R.color.light_grey_bg));
                btn_no.setTextColor(getResources().getColor(R.color.colorPrimary));
                btn_yes.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn_yes.setTextColor(getResources().getColor(R.color.white));

                break;

            case R.id.btn_no:

                type = "1";

                btn_yes.setBackgroundColor(getResources().getColor(R.color.light_grey_bg));
                btn_yes.setTextColor(getResources().getColor(R.color.colorPrimary));
                btn_no.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn_no.setTextColor(getResources().getColor(R.color.white));

                break;

        }
    }

    /**
     * Shows a spinner and POSTs the form fields. The response's "status" string decides between
     * going to login and showing the server's "message" in a dialog.
     */
    public void registerTask() {
        dialogView.showCustomSpinProgress(RegisterActivity.this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServices.REGISTER,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.e("fetchHomeData", response);

                        try {

                            dialogView.dismissCustomSpinProgress();
                            JSONObject responseObject = new JSONObject(response);

                            // This screen is not finished after success, so going back from login
                            // returns here. optString returns "" when the server sends no message.
                            if (responseObject.getString("status").equals("1")) {

                                LoginActivity.is_comment = is_comment;
                                LoginActivity.news_id = news_id;

                                CToast.show(RegisterActivity.this, responseObject.optString("message"));
                                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                            } else {
                                Log.d("homeData", "status false");

                                dialogView.showSingleButtonDialog(RegisterActivity.this, getResources().getString(R.string.app_name),responseObject.optString("message"));
                            }

                        } catch (JSONException e) {
                            dialogView.showSingleButtonDialog(RegisterActivity.this, getResources().getString(R.string.app_name),"Server under maintenance");
                            dialogView.dismissCustomSpinProgress();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dialogView.dismissCustomSpinProgress();
                        dialogView.showSingleButtonDialog(RegisterActivity.this, getResources().getString(R.string.app_name),getResources().getString(R.string.network_error));

                        System.out.println("Something went wrong!");
                        error.printStackTrace();
                    }
                }){

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("name", name.getText().toString());
                params.put("email", email.getText().toString());
                params.put("mobile", contact.getText().toString());
                params.put("password", password.getText().toString());
                params.put("type", type);

                return params;
            }
        };

        // Adding String request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(60), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        stringRequest.setTag(TAG);
        mQueue.add(stringRequest);
    }

    /**
     * The checks run in order and only the first failing one shows its dialog. Email and contact
     * are either-or: name "Ana", email "" and contact "12345" with a password passes, but blank
     * email and blank contact fail. Text made only of spaces counts as empty.
     */
    public boolean validation() {
        boolean flag = false;

        if (name.getText().toString().trim().equals("")) {
            dialogView.showSingleButtonDialog(RegisterActivity.this, getResources().getString(R.string.app_name),"Please enter your name");
            flag = false;
        }
        else if (email.getText().toString().trim().equals("") && contact.getText().toString().trim().equals("")){
            dialogView.showSingleButtonDialog(RegisterActivity.this, getResources().getString(R.string.app_name),"Please enter your email id or contact no");
            flag = false;
        }
        else if (password.getText().toString().trim().equals("")){
            dialogView.showSingleButtonDialog(RegisterActivity.this, getResources().getString(R.string.app_name),"Please enter password");
            flag = false;
        }

        else {
            flag = true;
        }

        return flag;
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
