/*
 * Process-wide static state shared between screens: the signed-in user, lists filled from network
 * replies, and a flag. Fragments read and assign these fields directly, so whichever screen writes
 * last wins.
 */
package talnora.org.talnora.base;

import java.util.ArrayList;

import talnora.org.talnora.model.CategoryAds;
import talnora.org.talnora.model.CategoryModel;
import talnora.org.talnora.model.DistrictModel;
import talnora.org.talnora.model.HomeAds;
import talnora.org.talnora.model.InterestModel;
import talnora.org.talnora.model.PostModel;
import talnora.org.talnora.model.UserModel;

public class GlobalVariable {

    public static UserModel userModel;

    public static ArrayList<CategoryModel> categoryModelArrayList = new ArrayList<>();
    public static ArrayList<DistrictModel> districtModelArrayList = new ArrayList<>();
    public static ArrayList<PostModel> breakingNewsList = new ArrayList<>();
    public static ArrayList<InterestModel> interestModelArrayList = new ArrayList<>();
    public static ArrayList<HomeAds> homeAdsArrayList = new ArrayList<>();
    /**
     * FirstFragment reassigns this to its own ad list after each successful fetch, so the field
     * and that fragment's list become the same object.
     */
    public static ArrayList<CategoryAds> categoryAdsArrayList = new ArrayList<>();


    /**
     * Set to 1 when a post is opened from the category list and when the home video dialog is
     * built.
     */
    public static int video_show=0;



}
