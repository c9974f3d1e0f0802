/*
 * Places a bottom-centred TopOn banner over the activity's content view and reports its lifecycle
 * through SceneAdSdk.track. The constructor builds and sizes the view, attaches it on the UI
 * thread, registers itself as listener, starts a load, opens a session id and hides the banner, so
 * callers must call showAd to reveal it. The SDK's listener callbacks feed the private upload
 * helpers, which share the stored timestamps and the last ATAdInfo so impression and close events
 * can report elapsed time. Every event payload starts from getAdTypeInfo.
 */
package com.unity3d.player.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.encode.EncodeUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ObraRenBannerAdLoader implements ATBannerListener {
    private final String TAG = "ObraRenBannerAdLoader:";

    private final ATBannerView mBannerView;
    private final Activity mActivity;
    /**
     * Set only by the show and auto-refresh callbacks, so fill and error events sent before the
     * first impression carry no ad source fields.
     */
    private ATAdInfo mATAdInfo;

    /**
     * Wall-clock milliseconds kept so each later lifecycle stage can report the gap since the one
     * before.
     */
    private long adFillTime = 0;
    private long adShowTime = 0;
    private long adCloseTime = 0;

    /**
     * Replaced only when the constructor runs, so later loadAd calls reuse the same id.
     */
    private String sessionId = "";
    /**
     * Translates a network firm id into the ad_source name, and some names appear under more than
     * one id.
     */
    private static final HashMap<Integer, String> topOnNetworkMaps = new HashMap<Integer, String>() {
        {
            put(1, "Facebook");
            put(2, "Admob");
            put(3, "InMobi");
            put(4, "Flurry");
            put(5, "AppLovin");
            put(6, "Mintegral");
            put(7, "Mopub");
            put(8, "腾讯广告（GDT）");
            put(9, "Chartboost");
            put(10, "Tapjoy");
            put(11, "IronSource");
            put(12, "Unity Ads");
            put(13, "Vungle");
            put(14, "AdColony");
            put(15, "Pangle");
            put(16, "聚量传媒");
            put(17, "Oneway");
            put(19, "金山云");
            put(21, "Appnext");
            put(22, "Baidu");
            put(23, "Nend");
            put(24, "Maio");
            put(25, "StartApp");
            put(26, "SuperAwesome");
            put(28, "快手");
            put(29, "Sigmob");
            put(32, "myTarget");
            put(36, "Ogury");
            put(35, "交叉推广（MyOffer）");
            put(37, "Fyber");
            put(39, "Huawei");
            put(40, "Helium");
            put(44, "Chartboost");
            put(45, "Kidoz");
            put(47, "AppLovin");
            put(50, "Pangle");
            put(66, "TopOn Adx");
            put(100364, "Yeahmobi");
        }
    };

    public ObraRenBannerAdLoader(Activity activity, String unitId) {
        mBannerView = new ATBannerView(activity);
        mBannerView.setPlacementId(unitId);
        mActivity = activity;

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Height is width divided by 6.4, e.g. a 1080 px wide screen gives 168.75, truncated to
        // 168 px.
        int bannerHeight = (int) (width / 6.4f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, bannerHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mBannerView.setLayoutParams(layoutParams);

        // The content view is looked up on the calling thread, while addView and the load run
        // later on the UI thread.
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        activity.runOnUiThread(() -> {
            contentView.addView(mBannerView);

            // The listener is set before loadAd so the callbacks of this first load reach this
            // object.
            mBannerView.setBannerAdListener(ObraRenBannerAdLoader.this);
            mBannerView.loadAd();

            adRequestStaticsUpload();

            // Queued after the load, so the banner stays invisible even once filled, until showAd
            // is called.
            hideAd();
        });
    }

    public boolean isReady() {
        return mBannerView.checkAdStatus().isReady();
    }

    public boolean isLoading() {
        return mBannerView.checkAdStatus().isLoading();
    }

    /**
     * Keeps the current session id and adds no new request event.
     */
    public void loadAd() {
        mBannerView.loadAd();
    }

    public void showAd() {
        mActivity.runOnUiThread(() -> {
            // Raised above sibling views that may have been added to the content view after the
            // banner.
            mBannerView.bringToFront();
            mBannerView.setVisibility(View.VISIBLE);
        });
    }

    public void hideAd() {
        mActivity.runOnUiThread(() -> {
            // INVISIBLE keeps the view attached and holding its layout space, unlike the close
            // callback, which detaches it.
            mBannerView.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public void onBannerLoaded() {
        adFillStaticsUpload();
    }

    @Override
    public void onBannerFailed(AdError adError) {
        // The code is always -1, and the SDK's description goes into wrong_detail.
        adErrorStaticsUpload(-1, adError.getDesc());
    }

    @Override
    public void onBannerClicked(ATAdInfo atAdInfo) {
        Log.d(TAG, "onBannerClicked");
        adClickStaticsUpload();
    }

    @Override
    public void onBannerShow(ATAdInfo atAdInfo) {
        Log.d(TAG, "onBannerShow");
        // Stored before the upload so the impression payload includes source, placement and eCPM.
        mATAdInfo = atAdInfo;
        adShowStaticsUpload();
    }

    @Override
    public void onBannerClose(ATAdInfo atAdInfo) {
        // Nothing in this class re-adds the view, so after a close showAd only toggles the
        // visibility of a detached view.
        if (mBannerView != null) {
            if (mBannerView.getParent() != null) {
                ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
            }
        }
        adCloseStaticsUpload();
    }

    @Override
    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
        Log.d(TAG, "onBannerAutoRefreshed");
        mATAdInfo = atAdInfo;
        // A refresh counts as a new impression and moves adShowTime, but take is still measured
        // from the last fill.
        adShowStaticsUpload();
    }

    @Override
    public void onBannerAutoRefreshFail(AdError adError) {
        // Refresh failures are only logged and send no tracking event.
        Log.d(TAG, "onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
    }

    private void adRequestStaticsUpload() {
        sessionId = newSessionId();
    }

    private void adFillStaticsUpload() {
        adFillTime = System.currentTimeMillis();

        JSONObject param = getAdTypeInfo();

        try {
            // The same event name serves success and failure, told apart by fill_count 1 here and
            // 0 in the error path.
            param.put("fill_count", 1);
        } catch (JSONException ignored) {
        }

        SceneAdSdk.track("Shark_ad_unit_request", param);
    }

    private void adErrorStaticsUpload(int wrongCode, String wrongDetail) {
        try {
            JSONObject object = getAdTypeInfo();
            object.put("wrong_code", wrongCode);
            object.put("wrong_detail", wrongDetail);
            object.put("fill_count", 0);

            // Any JSONException skips the whole track call, whereas the fill path still tracks
            // when its put fails.
            SceneAdSdk.track("Shark_ad_unit_request", object);
        } catch (JSONException ignored) {

        }
    }

    private void adShowStaticsUpload() {
        adShowTime = System.currentTimeMillis();
        JSONObject param = intergratAdSourceInfo();
        try {
            // For example, a fill at 1000 ms and a show at 1800 ms give a take of 800.
            param.put("take", adShowTime - adFillTime);
        } catch (JSONException ignored) {
        }
        SceneAdSdk.track("Shark_ad_impression", param);
    }

    private void adCloseStaticsUpload() {
        adCloseTime = System.currentTimeMillis();
        JSONObject param = intergratAdSourceInfo();
        try {
            // Measured from the most recent show, which an auto-refresh may have moved.
            param.put("take", adCloseTime - adShowTime);
        } catch (JSONException ignored) {
        }
        SceneAdSdk.track("Shark_ad_close", param);
    }

    private void adClickStaticsUpload() {
        JSONObject param = intergratAdSourceInfo();

        SceneAdSdk.track("Shark_ad_click", param);

        JSON.parseObject(param.toString());
    }

    private JSONObject getAdTypeInfo() {
        JSONObject param = new JSONObject();
        try {
            param.put("ad_type", "2");
            param.put("ad_type_name", "BANNER");
            param.put("scene", "");
            param.put("session_id", sessionId);

            param.put("ad_mediation", "TopOn");

            if (mATAdInfo != null) {
                int networkFirmId = mATAdInfo.getNetworkFirmId();
                // If an id is missing from the map, its decimal string is used instead, e.g. 999
                // becomes "999".
                String networkName = networkFirmId + "";
                if (topOnNetworkMaps.containsKey(networkFirmId)) {
                    networkName = topOnNetworkMaps.get(networkFirmId);
                }
                param.put("ad_source", networkName);
                param.put("ad_placement_name", mATAdInfo.getNetworkPlacementId());
                param.put("ad_ecpm_number", mATAdInfo.getEcpm());

                String topOnPlacementId = mATAdInfo.getTopOnPlacementId();
                param.put("ad_placement_id", topOnPlacementId);
                param.put("adpos_id", topOnPlacementId);
            }

        } catch (JSONException ignored) {
        }

        return param;
    }

    private JSONObject intergratAdSourceInfo() {

        return getAdTypeInfo();
    }

    public String getSessionId() {
        return sessionId;
    }



    /**
     * Concatenates the Android id, a random UUID, wall-clock milliseconds and elapsed nanoseconds,
     * then applies MD5, so successive calls give different ids on the same device.
     */
    public static String newSessionId() {
        String androidId = "";
        try {
            // On any exception the Android id stays empty and the hash is built from the remaining
            // parts.
            androidId = Machine.getDeviceAndroidId(ModuleService.getService(IModuleSceneAdService.class).getApplication());
        } catch (Exception e) {

        }
        return EncodeUtils.getMD5(androidId + UUID.randomUUID().toString() + System.currentTimeMillis() + SystemClock.elapsedRealtimeNanos());
    }
}
