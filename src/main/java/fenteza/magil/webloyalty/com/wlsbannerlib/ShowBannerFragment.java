/*
 * Fetches a list of banners for a hash id and keywords through ApiClient, then shows each active,
 * unclosed banner in its own JavaScript-enabled WebView. Each banner's HTML is wrapped between
 * htmlPrefix and htmlSuffix, written to a local file by BannerUtilities and loaded from a file
 * URL. The WebView goes either into the fragment's own RelativeLayout, where it stays hidden until
 * the banner timeout passes, or into a host-supplied container, which it joins only after the
 * timeout. Navigations to URLs ending in "#" or "#0" close a banner: it is removed from its layout
 * and marked closed, and the fragment removes itself when auto-remove is on. The instance is
 * retained, so mBannerList and the closed flags survive rotation, and loadView rebuilds only the
 * open banners, with no delay. setContainerView and setAutoRemove must be called before the
 * banners load for their settings to take effect.
 */
package fenteza.magil.webloyalty.com.wlsbannerlib;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fenteza.magil.webloyalty.com.wlsbannerlib.model.Banner;
import fenteza.magil.webloyalty.com.wlsbannerlib.model.BannersListResponse;
import fenteza.magil.webloyalty.com.wlsbannerlib.model.ErrorResponse;
import fenteza.magil.webloyalty.com.wlsbannerlib.network.ApiClient;
import fenteza.magil.webloyalty.com.wlsbannerlib.utils.BannerUtilities;
import fenteza.magil.webloyalty.com.wlsbannerlib.utils.Config;
import fenteza.magil.webloyalty.com.wlsbannerlib.utils.Log;

public class ShowBannerFragment extends Fragment {

    private static final String TAG = "ShowBannerFragment";
    private static final String ARG_HASH_ID = "hashId";
    private static final String ARG_KEYWORDS = "keywords";
    /**
     * Folder under the app's data directory whose files loadView deletes on each load.
     */
    private static final String CACHE_STORAGE_FOLDER_NAME = "app_wlsbanner/";

    /**
     * Root view returned from onCreateView; being null is how onCreateView tells a fresh instance
     * from a retained one.
     */
    RelativeLayout mParentLayout;

    BannerUtilities bannerUtilities;

    /**
     * Ends with an opening script tag, so each banner's html string is placed inside a script
     * element and runs as JavaScript; htmlSuffix closes the script, body and html elements.
     */
    String htmlPrefix = "<!DOCTYPE html>\n" +
            "<html><meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no\"/>\n" +
            "<title>Webloyalty</title>\n" +
            "</head>\n" +
            "<body style='margin:0'>\n" +
            "<script>\n";
    String htmlSuffix = "\n</script>\n" +
            "</body>\n" +
            "</html>";

    private String mHashId;
    private String mKeywords;
    private RelativeLayout containerView;
    /**
     * Set once a retained instance rebuilds its view; it makes loadView use a zero delay from then
     * on.
     */
    private boolean orientationChanged = false;
    /**
     * Only when true does removeParentFragment remove anything.
     */
    private boolean isAutoRemoveOn = false;

    ApiClient apiClient = new ApiClient();

    /**
     * Filled once from the API response and kept across rotation by the retained instance; each
     * Banner's closed flag records whether it was dismissed.
     */
    private List<Banner> mBannerList = new ArrayList<>();

    public ShowBannerFragment() {
    }

    /**
     * Based on the configuration set for the screen orientation works with the UI elements height and width
     *
     * @param banner
     * @return
     */
    private RelativeLayout.LayoutParams getCalculatedLayoutParams(Banner banner) {
        // A W or H that contains "px" or "pt" is a fixed size converted with pixelToDp, and any
        // other value is a percentage of the screen. Example: a parsed W of 50 with a
        // 1080-pixel-wide screen gives (50 * 1080) / 100 = 540. Integer division truncates the
        // result.
        int width = bannerUtilities.getDimensionFromString(banner.getW());
        int height = bannerUtilities.getDimensionFromString(banner.getH());

        int widthInDp = (int) bannerUtilities.pixelToDp(width);
        int heightInDp = (int) bannerUtilities.pixelToDp(height);

        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int parentWidth = metrics.widthPixels;
        // The status bar height is subtracted so that percentage heights fit the area below it.
        // Example: with a 2000-pixel display and an 80-pixel status bar, a parsed H of 25 gives
        // (25 * 1920) / 100 = 480.
        int parentHeight = metrics.heightPixels - bannerUtilities.getStatusBarHeight();
        Log.d(TAG, "Parent --------------------------------------");
        Log.d(TAG, "Parent width = " + parentWidth);
        Log.d(TAG, "Parent height = " + parentHeight);
        // If either W or H is empty, both dimensions fall through to MATCH_PARENT, so a banner
        // with only a width fills the whole screen.
        if (!TextUtils.isEmpty(banner.getW()) && !TextUtils.isEmpty(banner.getH())) {
            if (banner.getW().contains("px") || banner.getW().contains("pt")) {
                params.width = widthInDp;
            } else {
                // A percentage of 100 or more becomes MATCH_PARENT rather than a computed pixel
                // size.
                if (width >= 100) {
                    params.width = MATCH_PARENT;
                } else {
                    int widthPerc = (width * parentWidth) / 100;
                    Log.d(TAG, "parent width percent ::" + widthPerc);
                    params.width = widthPerc;
                }
            }
            if (banner.getH().contains("px") || banner.getH().contains("pt")) {
                params.height = heightInDp;
            } else {
                if (height >= 100) {
                    params.height = MATCH_PARENT;
                } else {
                    int heightPerc = (height * parentHeight) / 100;
                    Log.d(TAG, "Parent height and view percent = " + heightPerc);
                    params.height = heightPerc;
                }
            }
        } else {
            params.width = MATCH_PARENT;
            params.height = MATCH_PARENT;
        }

        // Each non-empty side string pins the banner to that edge of the parent. Setting both T
        // and B, or both L and R, stretches it between the edges.
        if (!TextUtils.isEmpty(banner.getT())) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        if (!TextUtils.isEmpty(banner.getR())) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        if (!TextUtils.isEmpty(banner.getB())) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }
        if (!TextUtils.isEmpty(banner.getL())) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }

        // All four margins are set regardless of which sides were given, each through the same
        // parse and pixelToDp conversion as the size.
        int topPixels = bannerUtilities.getDimensionFromString(banner.getT());
        int rightDp = bannerUtilities.getDimensionFromString(banner.getR());
        int bottomDp = bannerUtilities.getDimensionFromString(banner.getB());
        int leftDp = bannerUtilities.getDimensionFromString(banner.getL());

        int topMargin = (int) bannerUtilities.pixelToDp(topPixels);
        int rightMargin = (int) bannerUtilities.pixelToDp(rightDp);
        int bottomMargin = (int) bannerUtilities.pixelToDp(bottomDp);
        int leftMargin = (int) bannerUtilities.pixelToDp(leftDp);

        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        params.leftMargin = leftMargin;

        return params;
    }

    /**
     * Builds a WebView for one banner whose client closes the banner on "#" and "#0" URLs and
     * hands every other navigation to handleOverrideUrlLoading. It does not attach or load the
     * view; the callers do that.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private WebView getWebView(final Banner banner) {

        final WebView webView;

        webView = new WebView(getActivity());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "WebView finished loading ::" + url);

                // Checked after each page load as well, with an extra "base64," ending. A close
                // removes the WebView from both mParentLayout and containerView because the caller
                // may have put it in either one. The closed flag stops loadView from showing the
                // banner again after rotation.
                if (url.endsWith("#") || url.endsWith("base64,") || url.endsWith("#0")) {
                    mParentLayout.removeView(webView);
                    removeParentFragment();
                    banner.setIsClosed(true);
                    if (containerView != null) {
                        containerView.removeView(webView);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "url when the page started ::" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "url ::" + url);
                if (url.endsWith("#") || url.endsWith("#0")) {
                    mParentLayout.removeView(webView);
                    removeParentFragment();
                    banner.setIsClosed(true);
                    if (containerView != null) {
                        containerView.removeView(webView);
                    }
                    // Returning true stops the WebView from loading the close URL itself.
                    return true;

                } else {
                    return handleOverrideUrlLoading(view, url, banner);
                }

            }


        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        return webView;
    }

    /**
     * When the onUrlLoading or shouldOverride url loading is triggered this will execute
     *
     * @param view
     * @param url
     * @param banner
     * @return
     */
    private boolean handleOverrideUrlLoading(final WebView view, String url, Banner banner) {
        Log.d(TAG, "link has been clicked ::" + url);
        if (url != null && banner != null) {
            String target = banner.getTarget();
            if (!TextUtils.isEmpty(target)) {
                if (target.equals("_parent")) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (target.equals("_blank")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            }

            // Close-on-click runs after the launch, on the same removal path the "#" URLs take.
            if (banner.getCloseOnClick()) {
                mParentLayout.removeView(view);
                removeParentFragment();
                banner.setIsClosed(true);
                if (containerView != null) {
                    containerView.removeView(view);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads all the views
     */
    private void loadView() {
        //deleting all the html files stored locally during the creation of the fragment first
        //to make sure updated files are stored to ensure updated views are shown
        File file = new File("/data/data/" + requireActivity().getPackageName() + "/" + CACHE_STORAGE_FOLDER_NAME);
        // listFiles returns null when the folder is missing or is not a directory, so a first run
        // skips the deletion loop.
        File[] files = file.listFiles();

        if (files != null) {
            for (File aFile : files) {
                boolean isFileDeleted = aFile.delete();
                if (isFileDeleted) {
                    Log.d(TAG, "file deleted");
                }
            }
        }

        // Banners keep list order, so later banners are added to a layout after earlier ones and
        // are drawn above them. zIndex is only logged.
        for (int i = 0; i < mBannerList.size(); i++) {
            Banner banner = mBannerList.get(i);
            if (banner.getActive() && !banner.getIsClosed()) {
                long timeOut;
                timeOut = banner.getTimeout();
                // The banner timeout is in seconds and is converted to milliseconds; for example,
                // 5 becomes 5000.
                long timeoutInMillis = TimeUnit.MILLISECONDS.convert(timeOut, TimeUnit.SECONDS);
                Log.d(TAG, "timeout = " + timeoutInMillis);
                Log.d(TAG, "zIndex = " + banner.getzIndex());
                if (orientationChanged) {
                    //Load instantly if the orientation has changed
                    timeoutInMillis = 0;
                }
                // A container banner is skipped silently when no container has been set, so
                // setContainerView must run before loadView.
                if (banner.getShowInContainer()) {
                    if (containerView != null) {
                        showInContainerView(banner, timeoutInMillis);
                    }
                } else {
                    showInParentView(banner, timeoutInMillis);
                }
            }
        }
    }

    /**
     * Provided if require to create this fragment without keywords
     *
     * @param hashIdStr
     * @return A new instance of fragment ShowBannerFragment.
     */
    public static ShowBannerFragment newInstance(String hashIdStr) {
        ShowBannerFragment fragment = new ShowBannerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HASH_ID, hashIdStr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a fragment with both parameters provided
     * outcomes change based on the key / value pairs combinations given
     *
     * @param hashIdStr
     * @param keywords
     * @return A new instance of fragment ShowBannerFragment.
     */
    public static ShowBannerFragment newInstance(String hashIdStr, String keywords) {
        ShowBannerFragment fragment = new ShowBannerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HASH_ID, hashIdStr);
        args.putString(ARG_KEYWORDS, keywords);
        fragment.setArguments(args);
        return fragment;
    }

    private String getLocalFileName(Banner banner) {
        // getName keeps only the last path segment, so an id such as "a/b" gives the file name
        // "b.html" and cannot point into a subfolder.
        return new File(banner.getId() + ".html").getName();
    }

    /**
     * When auto-remove is on, it first pops the top back-stack entry. If nothing was popped, it
     * falls back to removing the fragment tagged "banner_fragment" synchronously with commitNow.
     */
    private void removeParentFragment() {
        if (isAutoRemoveOn) {
            if (null != getActivity()) {
                Log.d(TAG, "Removing the fragment");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                boolean popped = fragmentManager.popBackStackImmediate();
                if (!popped) {
                    Fragment bannerFragment = fragmentManager.findFragmentByTag("banner_fragment");
                    Log.d(TAG, "Fragment to remove = " + bannerFragment);
                    if (bannerFragment != null) {
                        fragmentManager.beginTransaction().remove(bannerFragment).commitNow();
                    }
                }
            } else {
                Log.d(TAG, "Removing the parent fragment is not possible during the non existence of the parent activity");
            }
        }
    }

    /**
     * Unlike showInParentView, the WebView has a white background and is added to the container
     * only when the delay fires, so it occupies no space until then.
     */
    private void showInContainerView(final Banner banner, long timeoutInMillis) {
        Log.d(TAG, "show in container view triggered");
        if (containerView != null) {
            final WebView webView = getWebView(banner);
            webView.setWebChromeClient(new WebChromeClient());


            //setting the banner params
            RelativeLayout.LayoutParams params = getCalculatedLayoutParams(banner);

            final View wrapperView;
            wrapperView = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams wrapperViewParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            int actionBarHeight = bannerUtilities.getActionBarHeight();
            int statusBarHeight = bannerUtilities.getStatusBarHeight();
            Log.d(TAG, "action bar height ::" + actionBarHeight);
            Log.d(TAG, "status bar height ::" + statusBarHeight);
            wrapperViewParams.topMargin = actionBarHeight;

            wrapperView.setLayoutParams(wrapperViewParams);
            webView.setLayoutParams(params);

            String paramsString = bannerUtilities.getParameters();
            String url = banner.getUrl() + paramsString;
            Log.d(TAG, "url ::" + url);

            String htmlString = banner.getHtml();
            htmlString = htmlPrefix + htmlString + htmlSuffix;
            String fileStoredLocally = getLocalFileName(banner);
            bannerUtilities.storeHtmlLocally(htmlString, getContext(), fileStoredLocally);
            // The page is loaded from the app's dataDir joined with the local file name, so
            // storeHtmlLocally must finish writing before this line.
            webView.loadUrl("file:///" + new File(getContext().getApplicationInfo().dataDir + '/' + fileStoredLocally));

            webView.setBackgroundColor(0xffffffff);
            //Adding the webview to the container that is provided once the timeout has passed
            Handler handler = new Handler(Looper.getMainLooper());
            // The delayed add runs on the main thread even when the delay is zero, so the view
            // still appears after the current frame's work.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    containerView.addView(webView);
                }
            }, timeoutInMillis);

        }
    }

    /**
     * By default the banner will be added to the parent View of the Fragment.
     *
     * @param banner
     * @param timeoutInMillis
     */
    private void showInParentView(final Banner banner, long timeoutInMillis) {

        final WebView webView = getWebView(banner);

        //setting the banner params
        RelativeLayout.LayoutParams params = getCalculatedLayoutParams(banner);

        webView.setLayoutParams(params);

        String paramsString = bannerUtilities.getParameters();
        String url = banner.getUrl() + paramsString;
        Log.d(TAG, "url ::" + url);

        String htmlString = banner.getHtml();
        htmlString = htmlPrefix + htmlString + htmlSuffix;
        String fileStoredLocally = getLocalFileName(banner);
        bannerUtilities.storeHtmlLocally(htmlString, getContext(), fileStoredLocally);
        webView.loadUrl("file:///" + new File(getContext().getApplicationInfo().dataDir + '/' + fileStoredLocally));

        webView.setBackgroundColor(0x00000000);

        mParentLayout.addView(webView);
        //Hidden until the timeout of the banner has passed
        webView.setVisibility(View.GONE);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
            }
        }, timeoutInMillis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerUtilities = new BannerUtilities(getContext(), getActivity());
        Log.d(TAG, "Bundle onCreate = " + savedInstanceState);
        // A retained instance keeps its fields across configuration changes, which lets
        // onCreateView rebuild from mBannerList instead of fetching again.
        setRetainInstance(true);
        if (getArguments() != null) {
            mHashId = getArguments().getString(ARG_HASH_ID);
            mKeywords = getArguments().getString(ARG_KEYWORDS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "Bundle onCreateView ::" + savedInstanceState);
        // A new instance has no layout yet, also one made from saved state after the process was
        // gone; a retained instance keeps its banners.
        if (null == mParentLayout) {
            mParentLayout = new RelativeLayout(getActivity());
            mParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

            // The request runs on a new thread and its result comes back on the main thread,
            // because loadView touches views.
            apiClient.getBanners(mHashId, bannerUtilities.getParameters(), mKeywords)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<BannersListResponse>() {

                        @Override
                        public void onSuccess(BannersListResponse bannersListResponse) {

                            try {
                                // Any exception while adding or showing the banners is reported to
                                // the API, not thrown, so a bad banner cannot crash the host.
                                mBannerList.addAll(bannersListResponse.getBanners());
                                loadView();
                            } catch (Throwable throwable) {
                                Log.i("Error ::", throwable.toString());
                                apiClient.submitError(mHashId, "error", throwable.toString(), bannerUtilities.getParameters())
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeWith(new DisposableSingleObserver<ErrorResponse>() {

                                            @Override
                                            public void onSuccess(ErrorResponse errorResponse) {
                                                Log.i("Error successfully submitted", errorResponse.toString());
                                            }

                                            @Override
                                            public void onError(Throwable throwable) {
                                                Log.i("Error could not be submitted", throwable.toString());
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Log.i("fetching banners error ::", throwable.toString());
                            // Fetch failures are reported to the API the same way as display
                            // failures. No banner is shown, and mParentLayout stays empty.
                            apiClient.submitError(mHashId, "error", throwable.toString(), bannerUtilities.getParameters())
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeWith(new DisposableSingleObserver<ErrorResponse>() {

                                        @Override
                                        public void onSuccess(ErrorResponse errorResponse) {
                                            Log.i("Error successfully submitted", errorResponse.toString());
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            Log.i("Error could not be submitted", throwable.toString());
                                        }
                                    });
                        }
                    });
        } else {
            //Intent to verify if screen rotation was triggered
            orientationChanged = true;
            //updating the view based on orientation, in the new activity
            bannerUtilities = new BannerUtilities(getContext(), getActivity());
            mParentLayout = new RelativeLayout(getActivity());
            mParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            if (containerView != null) containerView.removeAllViews();
            loadView();
        }
        return mParentLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Container banners live outside the fragment's own view, so they would outlast the
        // fragment unless removed here.
        if (containerView != null) {
            containerView.removeAllViews();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The values are saved under the same keys that the arguments Bundle uses.
        outState.putString(ARG_HASH_ID, mHashId);
        outState.putString(ARG_KEYWORDS, mKeywords);
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        // Writes a static flag in Config, so it changes logging for every instance in the process,
        // not just this fragment.
        Config.LOGGING_ENABLED = loggingEnabled;
    }

    public void setContainerView(RelativeLayout containerView) {
        // Read when loadView runs and again when a banner closes; it must be set before the
        // banners arrive.
        this.containerView = containerView;
    }

    public void setAutoRemove(boolean autoRemoveOn) {
        // Read only when a banner closes, so it can be changed at any point until then.
        this.isAutoRemoveOn = autoRemoveOn;
    }
}
