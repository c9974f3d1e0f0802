/*
 * Stand-in for TopOn's ATBannerView (the real ad service is not rebuilt here): it fetches
 * nothing; a filled banner is a solid amber placeholder with a "Close" control. An empty
 * placement id fails the load. There is no auto-refresh. Callbacks are posted to the main Looper.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView closeView;
    private String placementId;
    private ATBannerListener listener;
    private ATAdInfo adInfo;
    private boolean loading;
    private boolean shown;

    public ATBannerView(Context context) {
        super(context);
        setOnClickListener(v -> mainHandler.post(() -> listener.onBannerClicked(adInfo)));
        closeView = new TextView(context);
        closeView.setText("Close");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(Color.DKGRAY);
        closeView.setVisibility(GONE);
        closeView.setOnClickListener(v -> mainHandler.post(() -> listener.onBannerClose(adInfo)));
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loading = true;
        mainHandler.post(() -> {
            loading = false;
            if (TextUtils.isEmpty(placementId)) {
                listener.onBannerFailed(new AdError("4001", "Placement id is empty"));
                return;
            }
            adInfo = new ATAdInfo(placementId);
            shown = false;
            setBackgroundColor(0xFFFFB300);
            closeView.setVisibility(VISIBLE);
            listener.onBannerLoaded();
            reportShowIfVisible();
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, adInfo != null);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        reportShowIfVisible();
    }

    /**
     * A filled ad counts as shown the first time it is visible on screen.
     */
    private void reportShowIfVisible() {
        if (adInfo != null && !shown && isShown()) {
            shown = true;
            ATAdInfo info = adInfo;
            mainHandler.post(() -> listener.onBannerShow(info));
        }
    }
}
