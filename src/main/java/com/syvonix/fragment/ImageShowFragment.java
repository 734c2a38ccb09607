/*
 * Displays one image inside a WebView on a background chosen from the fragment's arguments, with a
 * spinner that disappears once the page has loaded. onCreateView inflates the layout once and
 * reads the "Image_path" and "bg_color" arguments only on that first inflation; onViewCreated then
 * sets the action bar title from the "header" argument, loads a banner ad, builds a small HTML
 * page around the image and applies the colours. getScale turns the display width into a
 * percentage of 360.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.google.android.gms.ads.AdView;

public class ImageShowFragment extends BaseFragment
{
    private View convertView;
    private Context context;
    private WebView imageView;
    private String imagePathString;
    private RelativeLayout parentLayout;
    private String bgColor;
    private ProgressBar progressBar;

    public ImageShowFragment()
    {
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.fragment_show_image, container, false);
            Bundle bundle = getArguments();
            if (bundle != null)
            {
                // Read only when convertView is first created, so a fragment reusing its cached
                // view keeps the values it read the first time.
                imagePathString = bundle.getString("Image_path");
                bgColor = bundle.getString("bg_color");
            }
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getArguments().getString("header"));
        // Load an ad into the AdMob banner view.
        AdView mAdView = convertView.findViewById(R.id.adView);
        loadBannerAd(mAdView);
        imageView = convertView.findViewById(R.id.webView);
        parentLayout = convertView.findViewById(R.id.parent_image_show);
        final ProgressBar progressBar = convertView.findViewById(R.id.progress_bar);
        // The path becomes the src of a centered img at width 100%, so the image is scaled to the
        // WebView's width whatever its own size.
        imageView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><body style = \"text-align:center\"><img src= "+imagePathString+" alt=\"pageNo\" width=\"100%\"></body></html>", "text/html", "UTF-8", null);
        // "Light" and a missing value give white and "Dark" gives common_text_color; any other
        // string leaves the layout's own background.
        if (bgColor != null)
        {
            if (bgColor.equals("Light"))
            {
                parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
            else if (bgColor.equals("Dark"))
            {
                parentLayout.setBackgroundColor(getResources().getColor(R.color.common_text_color));
            }
        }
        else
        {
            parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // A transparent WebView lets the parent's colour show around and behind the image.
        imageView.setBackgroundColor(getResources().getColor(R.color.transparent));

        // hide the progress bar once the page has finished loading
        imageView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // INVISIBLE rather than GONE keeps the spinner's space in the layout.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private int getScale()
    {
        // Example: a display 1080 pixels wide gives 1080 / 360 = 3.0, times 100, so 300; any
        // fraction is dropped by intValue.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        Double val = new Double(width) / new Double(360);
        val = val * 100d;
        return val.intValue();
    }


}
