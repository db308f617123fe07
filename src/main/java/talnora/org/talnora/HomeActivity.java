/*
 * Builds the home screen from lists already held in GlobalVariable: one tab per category, a
 * scrolling line of breaking-news titles, and an options menu with a district submenu. Selecting a
 * tab sets FirstFragment.category_id and swaps a fresh FirstFragment into the container. Each
 * other screen is reached by writing that screen's static fields and then calling open, so the
 * statics must be set before the Intent starts. While GlobalVariable.video_show is 0, creation
 * also shows HomeVideoDialogFragment.
 */
package talnora.org.talnora;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

import talnora.org.talnora.base.GlobalVariable;
import talnora.org.talnora.fragments.FirstFragment;
import talnora.org.talnora.fragments.FlashFragment;
import talnora.org.talnora.fragments.HomeVideoDialogFragment;
import talnora.org.talnora.model.DistrictModel;
import talnora.org.talnora.model.PostModel;

/**
 * Home screen: a tab per category whose FirstFragment lists that category's news, the breaking
 * news that MainActivity published, and an options menu that opens every other screen.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView breaking_news;

    /**
     * Static, because FlashFragment moves it to the ninth category.
     */
    public static TabLayout tabLayout;

    /**
     * Menu group of the district entries, which are built from GlobalVariable.districtModelArrayList
     * with their list index as item id.
     */
    private static final int DISTRICT_GROUP = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tab index equals the category's index in GlobalVariable.categoryModelArrayList, which
        // showCategory relies on to map a tab position back to its category.
        for (int i = 0; i < GlobalVariable.categoryModelArrayList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(GlobalVariable.categoryModelArrayList.get(i).getCategory_name()));
        }
        // Added after the tabs, so adding them does not replace the fragment once per tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showCategory(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        breaking_news = (TextView) findViewById(R.id.breaking_news);
        // Titles are joined into one line with "  |  " between them, e.g. titles "A" and
        // "<b>B</b>" give "A  |  B". Html.fromHtml strips the markup, and the StringBuilder keeps
        // only the characters. An empty list leaves the line blank.
        StringBuilder titles = new StringBuilder();
        for (PostModel postModel : GlobalVariable.breakingNewsList) {
            if (titles.length() > 0) {
                titles.append("  |  ");
            }
            titles.append(Html.fromHtml(postModel.getPost_title()));
        }
        breaking_news.setText(titles);
        // The marquee scrolls only while the view is selected.
        breaking_news.setSelected(true);
        breaking_news.setOnClickListener(this);

        // The listener was added after the first tab was selected, so the first category is loaded
        // explicitly here. The size check keeps get(0) from throwing when no categories arrived.
        if (GlobalVariable.categoryModelArrayList.size() > 0) {
            showCategory(0);
        }

        // HomeVideoDialogFragment sets video_show to 1 itself, so the ads page shows once.
        if (GlobalVariable.video_show == 0) {
            new HomeVideoDialogFragment().show(getFragmentManager(), "home_video");
        }
    }

    /**
     * Each call builds a new FirstFragment that replaces whatever the container held, so the
     * previous category's fragment is removed rather than reused.
     */
    private void showCategory(int position) {
        // FirstFragment reads this static when it builds its request, so it is set first.
        FirstFragment.category_id = GlobalVariable.categoryModelArrayList.get(position).getCategory_id();
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new FirstFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Entries go into group DISTRICT_GROUP with item id and order both equal to the list
        // index, e.g. the third district gets id 2. onOptionsItemSelected uses that id to look the
        // district back up.
        SubMenu districts = menu.findItem(R.id.menu_district).getSubMenu();
        for (int i = 0; i < GlobalVariable.districtModelArrayList.size(); i++) {
            districts.add(DISTRICT_GROUP, i, i, GlobalVariable.districtModelArrayList.get(i).getDistrict_name());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The group is checked before the switch because district item ids are small list indices,
        // not resource ids, so only the group tells them apart from the menu's own items.
        if (item.getGroupId() == DISTRICT_GROUP) {
            DistrictModel districtModel = GlobalVariable.districtModelArrayList.get(item.getItemId());
            DistrictNewsActivity.district_id = districtModel.getDistrict_id();
            DistrictNewsActivity.header_title = districtModel.getDistrict_name();
            open(DistrictNewsActivity.class);
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_flash_popup:
                new FlashFragment().show(getFragmentManager(), "flash");
                return true;
            case R.id.menu_flash:
                open(FlashActivity.class);
                return true;
            case R.id.menu_breaking:
                open(NotificationActivity.class);
                return true;
            // FindDetailsActivity.type picks the listing: 1 comes from the police item, 2 from
            // hospitals, 3 from doctors.
            case R.id.menu_police:
                FindDetailsActivity.type = 1;
                open(FindDetailsActivity.class);
                return true;
            case R.id.menu_hospitals:
                FindDetailsActivity.type = 2;
                open(FindDetailsActivity.class);
                return true;
            case R.id.menu_doctors:
                FindDetailsActivity.type = 3;
                open(FindDetailsActivity.class);
                return true;
            case R.id.menu_interest:
                open(InterestActivity.class);
                return true;
            case R.id.menu_nri_search:
                open(NriUserSearchActivity.class);
                return true;
            case R.id.menu_login:
                // 0 makes a successful sign-in return here rather than to comments.
                LoginActivity.is_comment = 0;
                open(LoginActivity.class);
                return true;
            case R.id.menu_albums:
                open(AlbumActivity.class);
                return true;
            case R.id.menu_apni_reporter:
                open(ApniReporterListActivity.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each screen opened from here uses the same slide-in-left and slide-out-right transition,
     * applied right after startActivity as overridePendingTransition requires.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(HomeActivity.this, screen));
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Tapping the breaking-news line opens the same screen as the breaking menu item.
        if (v.getId() == R.id.breaking_news) {
            open(NotificationActivity.class);
        }
    }
}
