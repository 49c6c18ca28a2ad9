package com.gs.utils.webViewClasses;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gs.config.Constants;
import com.gs.ui.Activities.MainActivity;
import com.gs.ui.Activities.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomWebClient extends WebViewClient {

    private AppCompatActivity activity;
    /**
     * True until the first resource of a load is seen; it limits onLoadStart to once and gates
     * onLoadFinished in onPageFinished.
     */
    private Boolean FirstTime = true;
    /**
     * Receives load progress and the wallet scan link.
     */
    WebViewCallBack Listener;
    public CustomWebClient(AppCompatActivity context,WebViewCallBack listener) {
        activity = context;
        Listener = listener;
    }

    /**
     * In this string overload every branch ends in returning true, so the WebView never loads a
     * URL on its own; unknown URLs are loaded explicitly with view.loadUrl instead.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (url.startsWith("mailto:"))
        {
            handleMailto ( url );
            return true;
        } else if (url.contains("api.whatsapp.com")) {
            handleWhatsapp ( url );
            return true;
        } else if (url.contains("https://www.facebook.com/sharer/sharer.php")) {
            handleFacebook ( url );
            return true;
        } else if (url.contains("https://twitter.com/share")) {
            handleTwitter ( url );
            return true;
        } else if (url.startsWith("tel:")) {

            Intent intent = new Intent ( Intent.ACTION_DIAL, Uri.parse ( url ) );
            activity.startActivity ( intent );
            return true;
        } else if (url.startsWith("gs://loyalty/login")) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).openLoginTab ();
            }
            return true;
        } else if (url.startsWith("gs://back")) {
            if (activity instanceof AppCompatActivity) {
                activity.onBackPressed ();
            }
            return true;
        } else if(url.startsWith("gs://share")) {
            if (activity instanceof AppCompatActivity) {
                shareTextUrl ( view.getUrl() );
            }
            return true;
        } else if (url.startsWith("gs://loyalty/forcelogin/")) {
            if (activity instanceof WebViewActivity) {
                String gstokenwithPhone = url.replace ( "gs://loyalty/forcelogin/", "" );
                String[] loginData = gstokenwithPhone.split ( "/" );
                ((WebViewActivity)activity).loginFromWebView(loginData[0],loginData[1]);
            }
            return true;
        } else {
            view.loadUrl(url);
        }

        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // On API 21 and up only main-frame failures load the bundled error page, so a failed image
        // or script leaves the page in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only main-frame failures show the error page
            if (request.isForMainFrame()) {
                view.loadUrl(Constants.FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML);
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Constants.GOOGLE_ANALYTICS_DOUBLE_CLICK.equalsIgnoreCase(request.getUrl().getHost())) return;
            view.loadUrl(Constants.FILE_ANDROID_ASSET_ERROR_PAGE_ERROR_HTML);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Handler handler = new Handler();
        // Posts onLoadFinished one second after each page start on the calling thread's looper,
        // independent of onPageFinished, so the listener can hear it more than once per load.
        handler.postDelayed(() -> Listener.onLoadFinished(), 1000);
    }

    /**
     * Request-based variant: handled links return true; for other URLs it calls view.loadUrl,
     * resets FirstTime so the next resource reports a start again, and then reaches return false.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            String url = request.getUrl().toString();
            if (url.contains("refresh")) {
                //stop loading here
                view.stopLoading();
                return true;
            }else if (url.contains(Constants.WALLET_SCAN_LINK)) {
                Listener.CallSpecificPage(Constants.WALLET_SCAN_LINK);
                return true;
        } else if (url.startsWith("mailto:"))
            {
                handleMailto ( url );
                return true;
            } else if (url.contains("api.whatsapp.com")) {
                handleWhatsapp ( url );
                return true;
            } else if (url.contains("https://www.facebook.com/sharer/sharer.php")) {
                handleFacebook ( url );
                return true;
            } else if (url.contains("https://twitter.com/share")) {
                handleTwitter ( url );
                return true;
            } else if (url.startsWith("tel:")) {

                Intent intent = new Intent ( Intent.ACTION_DIAL, Uri.parse ( url ) );
                activity.startActivity( intent );
                return true;
            } else if (url.startsWith("gs://loyalty/login")) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openLoginTab ();
                }
                return true;
            } else if (url.startsWith("gs://back")) {
                if (activity instanceof AppCompatActivity) {
                    activity.onBackPressed ();
                }
                return true;
            } else if(url.startsWith("gs://share")) {
                if (activity instanceof AppCompatActivity) {
                    shareTextUrl ( view.getUrl() );
                }
                return true;
            } else if (url.startsWith("gs://loyalty/forcelogin/")) {
                if (activity instanceof WebViewActivity) {
                    String gstokenwithPhone = url.replace ( "gs://loyalty/forcelogin/", "" );
                    String[] loginData = gstokenwithPhone.split ( "/" );
                    System.out.println("Country Code = " + loginData[0]);
                    System.out.println("Phone number = " + loginData[1]);
                    ((WebViewActivity)activity).loginFromWebView(loginData[0],loginData[1]);
                }
                return true;
            } else {
                view.loadUrl ( url );
                FirstTime = true;
            }
        }
        return false;
    }

    /**
     * Runs for every resource, but FirstTime is set to true again only by the request overload's
     * fallback, so later resources skip the start callback.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        //Notify load start only once.
        if(FirstTime && Listener != null){
            Listener.onLoadStart();
            FirstTime = false;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try{
            // Fires only after onLoadResource has cleared FirstTime, so a load with no resource
            // callbacks reports no finish here; the view scrolls back to the top 100 ms later.
            if(Listener != null && !FirstTime){
                Listener.onLoadFinished();
                FirstTime = false;
                view.postDelayed(() -> view.scrollTo(0, 0), 100);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onPageFinished(view, url);
    }

    /**
     * Builds a map from a query: a null query gives an empty map, a pair without "=" maps to "",
     * only the first "=" splits, and a repeated name keeps its last value. Example:
     * "text=hi=there&x" gives text to "hi=there" and x to "".
     */
    private Map<String, String> getQueryMap(String query) {
        String[] params = query == null ? new String[0] : query.split("&");
        Map<String, String> map = new HashMap<>();
        for (String param : params) {
            String name = param.split("=")[0];
            String value = param.contains("=") ? param.split("=", 2)[1] : "";
            map.put(name, value);
        }
        return map;
    }

    /**
     * Passes the whole mailto URI to an ACTION_SENDTO intent.
     */
    private void handleMailto(String url) {
        Uri uri = Uri.parse(url);
        String subject = uri.getQuery();
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        activity.startActivity(intent);
    }

    /**
     * Sends the text parameter, with every "newapp." removed, as plain text to the WhatsApp
     * package; if the parameter is absent the intent carries no text.
     */
    private void handleWhatsapp(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> params = getQueryMap ( uri.getQuery () );

        Intent WA_sharingIntent = new Intent ( Intent.ACTION_SEND );
        WA_sharingIntent.setType ( "text/plain" );
        // Pinning the package makes startActivity throw ActivityNotFoundException when that app is
        // absent, which leads to the toast instead of a chooser.
        WA_sharingIntent.setPackage ( "com.whatsapp" );
        if (params.get ( "text" ) != null)
            WA_sharingIntent.putExtra ( Intent.EXTRA_TEXT, params.get ( "text" ).replace("newapp.","") );
        try {
            activity.startActivity ( WA_sharingIntent );
        } catch (ActivityNotFoundException e) {
            Toast.makeText ( activity, "Whatsapp have not been installed.", Toast.LENGTH_LONG ).show ();
        }
    }

    /**
     * Sends the u parameter to the Facebook app; if that fails, opens the sharer URL, with
     * "newapp." removed, through ACTION_VIEW.
     */
    private void handleFacebook(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> params = getQueryMap ( uri.getQuery () );

        Intent messengerIntent = new Intent ( Intent.ACTION_SEND);
        messengerIntent.setType ( "text/plain" );
        messengerIntent.setPackage ( "com.facebook.katana");
        if (params.get ( "u" ) != null)
            messengerIntent.putExtra ( Intent.EXTRA_TEXT, params.get ( "u" ).replace("newapp.","") );

        try {
            activity.startActivity ( messengerIntent );
        } catch (ActivityNotFoundException e) {
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url.replace("newapp.","")));
            activity.startActivity(browserIntent);
        }
    }

    /**
     * Pins the share intent to the first resolved activity whose package starts with
     * com.twitter.android; without one, the share URL with "newapp." removed is opened through
     * ACTION_VIEW.
     */
    private void handleTwitter(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> params = getQueryMap ( uri.getQuery () );

        Intent twitterIntent = new Intent ( Intent.ACTION_SEND );
        if (params.get ( "url" ) != null)
            twitterIntent.putExtra ( Intent.EXTRA_TEXT, params.get ( "url" ).replace("newapp.","") );
        twitterIntent.setType ( "text/plain" );
        PackageManager packManager = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the list to activities that accept the default category, the
        // ones startActivity could launch.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(twitterIntent,  PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for(ResolveInfo resolveInfo: resolvedInfoList){
            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                twitterIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name );
                resolved = true;
                break;
            }
        }
        if(resolved){
            activity.startActivity(twitterIntent);
        }else{
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url.replace("newapp.","")));
            activity.startActivity(browserIntent);
        }
    }

    private void shareTextUrl(String text) {
        text = text.replace("newapp.","www.");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // Add data to the intent, the receiving app will decide what to do with it.
        share.putExtra(Intent.EXTRA_TEXT, text);

        activity.startActivity(Intent.createChooser(share, "Share link!"));
    }

    /**
     * Encodes as UTF-8 form data, so a space becomes "+"; the empty-string return is reached only
     * if UTF-8 were unsupported, which Java's standard charsets rule out.
     */
    private String urlEncode(String value) {
        try {
            return URLEncoder.encode(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
