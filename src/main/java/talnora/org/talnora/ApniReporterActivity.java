/*
 * Shows one post on a read-only screen. onCreate inflates the layout, wires the back button and
 * copies the title, date, content and author from the static postModel into text views. The title
 * also goes into the toolbar. postModel is read only once, during onCreate, so the caller must
 * assign it before starting this activity.
 */
package talnora.org.talnora;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import talnora.org.talnora.model.PostModel;

public class ApniReporterActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private ImageButton btnImgBack;
    private TextView tvToolbarTitle;
    /**
     * Static handoff from the opening screen; onCreate dereferences it without a null check, so a
     * start without it set fails at once.
     */
    public static PostModel postModel;

    private TextView post_date, post_title, post_content, post_author;
    private ImageView postImg,comment,share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apni_reporter);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        btnImgBack = (ImageButton)findViewById(R.id.btnImgBack);
        btnImgBack.setOnClickListener(this);

        tvToolbarTitle = (TextView)findViewById(R.id.tvToolbarTitle);

        post_date = (TextView)findViewById(R.id.post_date);
        post_title = (TextView)findViewById(R.id.post_title);
        post_content = (TextView)findViewById(R.id.post_content);
        post_author = (TextView)findViewById(R.id.post_author);

        // The same title fills both the toolbar and the body heading.
        tvToolbarTitle.setText(postModel.getPost_title());
        post_title.setText(postModel.getPost_title());
        post_date.setText(postModel.getPost_date());
        post_content.setText(postModel.getPost_content());
        post_author.setText(postModel.getWritten_by());

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnImgBack) {
            onBackPressed();
        }

    }
}
