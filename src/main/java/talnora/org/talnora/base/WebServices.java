package talnora.org.talnora.base;

public class WebServices {

/**
 * Every endpoint below is this base plus a name, so the trailing slash must stay. Some callers add
 * further "/"-separated path segments instead of query parameters. The system property
 * talnora.portal, when set, replaces the scheme and host here and in the ad image bases.
 */
private static final String BASE_URL = System.getProperty("talnora.portal", "https://newsportal.example") + "/backend/admin/services/";


    public static String REGISTER = BASE_URL + "register";
    public static String LOGIN = BASE_URL + "login";
    public static String FETCH_NEWS_INTEREST_WISE = BASE_URL + "fetch_news_interest_wise";
    public static String FETCH_NEWS_DISTRICT_WISE = BASE_URL + "fetch_news_district_wise";
    public static String FETCH_NEWS = BASE_URL + "fetch_news_category_wise";
    public static String FLASH_NEWS = BASE_URL + "flash_news";
    public static String FETCH_BREAKING_NEWS = BASE_URL + "fetch_breaking_news";
    public static String FETCH_COMMENTS = BASE_URL + "fetch_comments";
    public static String ADD_COMMENT = BASE_URL + "add_comment";
    public static String FETCH_APNI_REPORTER = BASE_URL + "fetch_apni_reporter";


    public static String NEWS_DETAILS = BASE_URL + "news_details";
    public static String FETCH_GALLERY_IMAGES = BASE_URL + "fetch_gallery_images";
    public static String FETCH_POLICE_STATIONS = BASE_URL + "fetch_police_stations";
    public static String FETCH_HOSPITALS = BASE_URL + "fetch_hospitals";
    public static String FETCH_DOCTORS = BASE_URL + "fetch_doctors";
    public static String HOME_DATA = BASE_URL + "fetch_home_data";
    public static String FETCH_ALBUMS = BASE_URL + "fetch_albums";


    //Nri App Webservices
    public static String NRI_USER_SEARCH = BASE_URL + "nri_user_search";
    public static String NRI_MSG = BASE_URL + "nri_msg";
    public static String ALL_ARTICLES_BY_WRITTER = BASE_URL + "all_articles_by_writter";

    /**
     * The server returns only image file names, and these are appended directly. For example,
     * CATEGORY_ADS_URL + "a.jpg" gives the full image address.
     */
    public static String HOME_ADS_URL =System.getProperty("talnora.portal", "http://newsportal.example") + "/assets/upload/ads/";
    public static String CATEGORY_ADS_URL =System.getProperty("talnora.portal", "http://newsportal.example") + "/assets/upload/cat_ads/";

}
