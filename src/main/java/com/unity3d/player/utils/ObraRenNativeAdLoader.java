/*
 * Loads one native ad through the AnyThink ATNative API and shows it in a fixed 300x150 dp white
 * box docked at the bottom centre of the activity's content view. Lifecycle events are reported
 * through SceneAdSdk.track. The constructor builds the request object, the view and the renderer,
 * then fires the first request on the UI thread; the load callbacks clear isLoading and report
 * fill or error. showAd(String) takes the ready ad, attaches the box and binds the ad through the
 * inner renderer only when the page name changes; hideAd detaches the box and, when closing by
 * click, destroys the ad and requests another. A per-request session id and the last impression's
 * ad info are shared state stamped on every report.
 */
package com.unity3d.player.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.unity3d.player.R;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.encode.EncodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the request listener given to ATNative and as the event listener set on each bound
 * NativeAd, so load results and impression and click callbacks all land on one instance and share
 * its fields.
 */
public class ObraRenNativeAdLoader implements  ATNativeNetworkListener,ATNativeEventExListener {
    private final String TAG = "ObraRenNativeAdLoader:";
    private final Activity mActivity;
        /**
         * The ad currently bound to the view, or null when none is. It is destroyed before a new
         * ad replaces it, or on a click close.
         */
        private NativeAd mNativeAd;
    /**
     * Created once and only attached to or detached from rootView, so the constructor's size and
     * gravity hold for its whole life.
     */
    private final FrameLayout nativeAdContainer;
    private final ViewGroup rootView;
    private ATNative mATNative;
    private ATNativeAdView anyThinkNativeAdView;
    private TopOnNativeRender anyThinkRender;
    private ATAdInfo mATAdInfo;
    /**
     * Guards against overlapping requests. Set in loadAd and cleared only by the success or
     * failure callback, so no new request starts until one of them arrives.
     */
    private boolean isLoading;
    private int retryAttempt;
    private final Handler handler = new Handler();
    /**
     * currentPageName is the page last asked to show; showPageName is the page whose ad is bound.
     * An empty string means none, and matching names skip rebinding.
     */
    private String currentPageName = "";
    private String showPageName = "";

    /**
     * rootView is looked up once here, so the activity's content view must already exist. The
     * first request is posted to the UI thread rather than made inline.
     */
    public ObraRenNativeAdLoader(Activity activity,String placementId) {
        mATNative = new ATNative(activity, placementId, this);
        anyThinkNativeAdView = new ATNativeAdView(activity);

        anyThinkRender = new TopOnNativeRender(activity);


        this.mActivity = activity;
        // Rounded dp-to-px conversion; at density 2.0 the box is 600 by 300 px.
        int width = dip2px(activity, 300f);
        int height = dip2px(activity, 150f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        nativeAdContainer = new FrameLayout(activity);
        nativeAdContainer.setLayoutParams(params);
        nativeAdContainer.setBackgroundColor(Color.WHITE);
        // The frame holding the activity's own layout; the ad box is overlaid on top of it.
        rootView = activity.findViewById(android.R.id.content);

        activity.runOnUiThread(() -> {
            loadAd(false);
            // Runs after loadAd's own call, so the session id that reports carry is the one made
            // here.
            adRequestStaticsUpload();
        });
    }


    @Override
    public void onNativeAdLoaded() {
        Log.d(TAG,"onNativeAdLoaded 原生广告加载成功");
        isLoading = false;
        // Also sets adFillTime, the start point of the next impression's duration.
        adFillStaticsUpload();
    }

    @Override
    public void onNativeAdLoadFail(AdError adError) {
        Log.d(TAG,"onAdError 原生广告加载失败"+"  errorMsg:" + adError.getDesc()  +"  errorCode:" + adError.getCode());
        isLoading = false;
        // The code and description go into the unit-level error report with fill_count 0.
        adErrorStaticsUpload(adError.getCode(), adError.getDesc());
    }

    @Override
    public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean b) {
        Log.i(TAG, "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + b);
    }

    @Override
    public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        Log.i(TAG, "native ad onAdImpressed:\n" +atAdInfo.toString());
        // mATAdInfo is only set here and is cleared with each request's new session id, so fill
        // and error reports carry no ad source fields.
        mATAdInfo = atAdInfo;
        // The bound page name becomes the scene field of the impression report.
        adShowStaticsUpload(showPageName);
    }

    @Override
    public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
        Log.i(TAG, "native ad onAdClicked:\n" +atAdInfo.toString());
        adClickStaticsUpload();
    }

    @Override
    public void onAdVideoStart(ATNativeAdView atNativeAdView) {
        Log.i(TAG, "native ad onAdVideoStart");
    }

    @Override
    public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
        Log.i(TAG, "native ad onAdVideoEnd");
    }

    @Override
    public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
        Log.i(TAG, "native ad onAdVideoProgress:" + progress);
    }

    /**
     * 加载广告
     */
    public void loadAd(boolean isImmediately) {
        // A call made while a request is in flight is dropped, not queued.
        if (isLoading) {
            return;
        }
        if (!isImmediately) {
            retryAttempt = 0;
        }
        isLoading = true;

        // The outcome arrives later through onNativeAdLoaded or onNativeAdLoadFail.
        mATNative.makeAdRequest();
        // Each request starts a new session id and drops the previous ad's source info.
        adRequestStaticsUpload();
    }


    /**
     * 展示广告
     */
    public boolean showAd(String name) {
        // Set on the caller's thread before posting, so the posted check compares whatever name is
        // current when it runs.
        currentPageName = name;
        //获取原生广告对像
        NativeAd nativeAd = mATNative.getNativeAd();
        // With no ready ad, the method returns false and does nothing else; it does not start a
        // request.
        if (nativeAd != null) {
            mActivity.runOnUiThread(() -> {
                // Checking the parent keeps addView from throwing when the box is already
                // attached.
                if (nativeAdContainer.getParent() == null) {
                    rootView.addView(nativeAdContainer);
                }
                // Example: showAd("a") binds and reports an impression; calling showAd("a") again
                // only re-attaches the box; showAd("b") binds the ad fetched by this call.
                if (!currentPageName.equals(showPageName)) {
                    showPageName = name;
                    showAd(nativeAd);
                }
            });
            // True only means an ad was available; binding happens later on the UI thread and may
            // be skipped.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Touches views, so it must run on the UI thread. The previous ad is released before the new
     * one takes its place.
     */
    private void showAd(NativeAd nativeAd) {
        if(mNativeAd != null){
            mNativeAd.destory();
        }
        this.mNativeAd = nativeAd;
        // With manual tracking, the impression is fired by the explicit manualImpressionTrack call
        // at the end of this method.
        mNativeAd.setManualImpressionTrack(true);
        mNativeAd.setNativeEventListener(this);

        // Leaves the single reused ATNativeAdView as the box's only child.
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(anyThinkNativeAdView);
        // Reads 0 on the first show, because addView ran in the same UI-thread task and no layout
        // pass has happened yet; the renderer then falls back to WRAP_CONTENT heights.
        anyThinkRender.setAdWidth(nativeAdContainer.getWidth());
        // Rendering exceptions are swallowed, so prepare, the impression and muting still run.
        try{
            mNativeAd.renderAdView(anyThinkNativeAdView, anyThinkRender);
        }catch (Exception e) {
        }
        anyThinkNativeAdView.setVisibility(View.VISIBLE);
        // Needs the click views gathered during renderAdView, so it must come after rendering.
        mNativeAd.prepare(anyThinkNativeAdView, anyThinkRender.getClickView(), null);
        mNativeAd.manualImpressionTrack();
        mNativeAd.setVideoMute(true);

    }

    /**
     * 关闭广告
     */
    public void hideAd(boolean isClick) {
        // Cleared at once on the caller's thread, so a later showAd of the previous page rebinds
        // only if showPageName was also reset.
        currentPageName = "";
        mActivity.runOnUiThread(() -> {
            // The box is detached on every hide, whether or not the close was a click.
            if (nativeAdContainer.getParent() != null) {
                rootView.removeView(nativeAdContainer);
            }
            // Only a click close on a shown page tears the ad down. A plain hide keeps the ad and
            // showPageName, so showing the same page again just re-attaches the box with no new
            // impression.
            if (isClick && !"".equals(showPageName)) {
                showPageName = "";
                if (mNativeAd != null) {
                    // The close report is sent only when the ad view still sits in the box, that
                    // is, when it was bound by showAd.
                    if (anyThinkNativeAdView.getParent() != null) {
                        nativeAdContainer.removeAllViews();
                        adCloseStaticsUpload();
                    }
                    mNativeAd.destory();
                    mNativeAd = null;
                }
           // Starts a fresh request; it is ignored if one is already in flight.
           loadAd(false);

            }
        });
    }



    /**
     * 为新的广告请求生成会话 id
     */
    private void adRequestStaticsUpload() {
        // Sends no event. It only starts a new session id and clears the ad info, so later fill
        // and error reports carry base fields only.
        sessionId = newSessionId();
        mATAdInfo = null;
    }


    /**
     * Set on each fill and used as the start of the impression duration.
     */
    private long adFillTime = 0;

    /**
     * One fill produces two events that share the same parameter object.
     */
    private void adFillStaticsUpload() {
        adFillTime = System.currentTimeMillis();
        JSONObject params = getAdTypeInfo();
        try {
            params.put("fill_count", 1);
        } catch (JSONException e) {

        }

        SceneAdSdk.track("Shark_ad_unit_request", params);
        SceneAdSdk.track("Shark_ad_source_request", params);
    }

    /**
     * Because track is inside the try, a JSONException on any put drops the whole error report.
     */
    private void adErrorStaticsUpload(String errorCode, String errorMessage) {
        try {
            JSONObject params = getAdTypeInfo();
            params.put("wrong_code", errorCode);
            params.put("wrong_detail", errorMessage);
            params.put("fill_count", 0);
            SceneAdSdk.track("Shark_ad_unit_request", params);
        } catch (JSONException e) {

        }

    }

    private long adCloseTime = 0;
    private long adShowTime = 0;

    /**
     * 广告展示上报
     */
    private void adShowStaticsUpload(String showpage) {
        // take is the impression time minus the last fill time; a fill at 1000 ms and an
        // impression at 3500 ms gives 2500.
        adShowTime = System.currentTimeMillis();
        JSONObject params = intergratAdSourceInfo();
        try {
            /*
             * 广告展示耗时
             */
            params.put("take", adShowTime - adFillTime);
            params.put("scene", showpage);
        } catch (JSONException e) {
        }
        SceneAdSdk.track("Shark_ad_impression", params);
    }

    /**
     * 广告关闭上报
     */
    private void adCloseStaticsUpload() {
        // take is the close time minus the last impression time, so it measures how long the ad
        // was shown.
        adCloseTime = System.currentTimeMillis();
        JSONObject params = intergratAdSourceInfo();
        try {
            /*
             * 广告关闭耗时
             */
            params.put("take", adCloseTime - adShowTime);
        } catch (JSONException e) {

        }

        SceneAdSdk.track("Shark_ad_close", params);
    }

    /**
     * 广告点击上报
     */
    private void adClickStaticsUpload() {
        // Click reports carry the base and source fields only, with no timing.
        JSONObject params = intergratAdSourceInfo();
        SceneAdSdk.track("Shark_ad_click", params);
        JSON.parseObject(params.toString());
    }

    /**
     * Base fields go on every report. Source fields are added only once an impression has set
     * mATAdInfo. A firm id not in the map is sent as its number in text, e.g. 18 becomes "18".
     */
    private JSONObject getAdTypeInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_type", 7);
            jsonObject.put("ad_type_name", "NATIVE");
            jsonObject.put("session_id", sessionId);
            jsonObject.put("ad_mediation", "TopOn");
            if(null != mATAdInfo) {
                int networkFirmId = mATAdInfo.getNetworkFirmId();
                String value = networkFirmId+"";
                if(topOnNetworkMaps.containsKey(networkFirmId)) {
                    value = topOnNetworkMaps.get(networkFirmId);
                }
                jsonObject.put("ad_source", value);
                jsonObject.put("ad_placement_name", mATAdInfo.getNetworkPlacementId());
                jsonObject.put("ad_ecpm_number", mATAdInfo.getEcpm());
                String topOnPlacementId = mATAdInfo.getTopOnPlacementId();
                jsonObject.put("ad_placement_id", topOnPlacementId);
                jsonObject.put("adpos_id", topOnPlacementId);
            }

        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Returns exactly what getAdTypeInfo builds.
     */
    private JSONObject intergratAdSourceInfo() {
        return getAdTypeInfo();
    }

    /**
     * Empty until the first request is made.
     */
    private String sessionId = "";

    public String getSessionId() {
        return sessionId;
    }

    /**
     * If the service lookup or the device id read throws, deviceId stays empty and the hash rests
     * only on the random UUID and the two clock values, so each call still yields a different id.
     */
    public static String newSessionId() {
        String deviceId = "";
        try {
            Application application = ModuleService.getService(IModuleSceneAdService.class).getApplication();
            deviceId = Machine.getDeviceAndroidId(application);
        } catch (Exception e) {

        }
        return EncodeUtils.getMD5(
                deviceId + UUID.randomUUID().toString() + System.currentTimeMillis() + SystemClock.elapsedRealtimeNanos()
        );
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; 150 dp at density 2.75 gives 412.5 + 0.5, which
        // truncates to 413.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * One instance is reused for every ad. createView inflates the layout, renderAdView fills it
     * and collects the click views, and the outer class reads getClickView after rendering. For
     * that reason the lists are reset on each render.
     */
    private static class TopOnNativeRender implements ATNativeAdRenderer<CustomNativeAd> {
        /**
         * Holds the call-to-action button for firm id 8 instead of the click list; it is rebuilt
         * on each render.
         */
        List<View> mClickDownloadDirectViews = new ArrayList<>();
        Context mContext;
        View mDevelopView;
        View mCloseView;
        /**
         * Set in createView and read in renderAdView, so createView must run first for a given ad.
         */
        int mNetworkFirmId;
        String adType;
        /**
         * Set by showAd before each render; 0 means the box width is not yet known.
         */
        int mAdWidth;
        List<View> mClickView = new ArrayList<>();
        /**
         * False unless the setter is called; together with firm id 8 it gates the version link.
         */
        boolean isSelfHandleDownloadConfirm;


        public TopOnNativeRender(Context context) {
            mContext = context;
        }

        public void setWhetherSettingDownloadConfirmListener(boolean whetherSettingDownloadConfirmListener) {
            isSelfHandleDownloadConfirm = whetherSettingDownloadConfirmListener;
        }

        public void setAdWidth(int width) {
            mAdWidth = width;
        }

        @Override
        public View createView(Context context, int networkFirmId) {
            // A fresh view is inflated on every call, and the firm id is kept for the render step.
            mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);

            mNetworkFirmId = networkFirmId;
            if (mDevelopView.getParent() != null) {
                ((ViewGroup) mDevelopView.getParent()).removeView(mDevelopView);
            }
            return mDevelopView;
        }

        @Override
        public void renderAdView(View view, CustomNativeAd customNativeAd) {
            // cta lists the views passed to the ad as custom views through ExtraInfo. mClickView
            // is cleared because the renderer instance is reused.
            List<View> cta = new ArrayList<>();
            mClickView.clear();

            TextView titleView = view.findViewById(R.id.native_ad_title);
            TextView textView = view.findViewById(R.id.native_ad_desc);
            TextView ctaView = view.findViewById(R.id.native_ad_install_btn);
            TextView advertiserView = view.findViewById(R.id.native_ad_from);
            FrameLayout mediaContainer = view.findViewById(R.id.native_ad_content_image_area);
            FrameLayout iconContainer = view.findViewById(R.id.native_ad_image);
            ATNativeImageView logoView = view.findViewById(R.id.native_ad_logo);

            View versionArea = view.findViewById(R.id.native_ad_version_area);
            TextView version = view.findViewById(R.id.native_ad_version);
            version.setText(Html.fromHtml("<u>版本</u>"));
            // Hidden first; the non-express path makes it visible again.
            versionArea.setVisibility(View.GONE);
            if (mNetworkFirmId == 8 && isSelfHandleDownloadConfirm) {
                cta.add(version);
                version.setVisibility(View.VISIBLE);
            } else {
                version.setVisibility(View.GONE);
            }

            cta.add(ctaView);


            // The close view is null unless setCloseView was called.
            customNativeAd.setExtraInfo(new CustomNativeAd.ExtraInfo.Builder().setCloseView(mCloseView).setCustomViewList(cta).build());

            ATAdAppInfo atAdAppInfo = customNativeAd.getAdAppInfo();
            if (atAdAppInfo != null) {
                Log.i("NativeDemoRender", "AppInfo:" + atAdAppInfo.toString());
            }

            mClickDownloadDirectViews = new ArrayList<>();

            // For firm id 8 the button goes into the download-direct list rather than the click
            // list that showAd passes to prepare.
            if (mNetworkFirmId == 8) {
                mClickDownloadDirectViews.add(ctaView);
            } else {
                mClickView.add(ctaView);
            }


            // Reset before filling, so any field this ad has no data for ends up empty.
            titleView.setText("");
            textView.setText("");
            ctaView.setText("");
            advertiserView.setText("");

            mediaContainer.removeAllViews();
            iconContainer.removeAllViews();

            logoView.setImageDrawable(null);

            //prepare container data
            View mediaView = customNativeAd.getAdMediaView(mediaContainer, mediaContainer.getWidth());
            Log.i("NativeDemoRender", "Ad Interaction type:" + (customNativeAd.getNativeAdInteractionType() == 1 ? "Application" : "UNKNOW"));
            // adType is used only for logging.
            adType = customNativeAd.getAdType();
            switch (adType) {
                case "1":
                    Log.i("NativeDemoRender", "Ad source type: Video, video duration: " + customNativeAd.getVideoDuration());
                    break;
                case "2":
                    Log.i("NativeDemoRender", "Ad source type: Image");
                    break;
                default:
                    Log.i("NativeDemoRender", "Ad source type: Unknown");
                    break;
            }

            switch (customNativeAd.getNativeType()) {
                case 1:
                    Log.i("NativeDemoRender", "Native type: Feed");
                    break;
                case 2:
                    Log.i("NativeDemoRender", "Native type: Patch");
                    break;
            }
            // Express ads bring their own complete view: every template field is hidden and the
            // media view fills the container. The early return skips icon, text and click-list
            // additions, leaving only the call-to-action button in mClickView, and only for firm
            // ids other than 8.
            if (customNativeAd.isNativeExpress()) {
                titleView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                ctaView.setVisibility(View.GONE);
                logoView.setVisibility(View.GONE);
                iconContainer.setVisibility(View.GONE);
                if (mCloseView != null) {
                    mCloseView.setVisibility(View.GONE);
                }
                if (mediaView.getParent() != null) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }
                FrameLayout.LayoutParams layoutParams;
                // Mintegral express height is three quarters of the width, e.g. 900 px wide gives
                // 675 px; before the box is laid out (width 0) it wraps its content instead.
                if (mNetworkFirmId == 6 && mAdWidth > 0) {
                    //mintegral
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mAdWidth * 3 / 4);
                } else {
                    // Covers all other firm ids and any render made while the width is still 0.
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                mediaContainer.addView(mediaView, layoutParams);
                return;
            } else {
                // Restores the views that an earlier express render hid.
                titleView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                ctaView.setVisibility(View.VISIBLE);
                logoView.setVisibility(View.VISIBLE);
                iconContainer.setVisibility(View.VISIBLE);
                versionArea.setVisibility(View.VISIBLE);
                if (mCloseView != null) {
                    mCloseView.setVisibility(View.VISIBLE);
                }


            }

            // The SDK's own icon view is used when present. Otherwise the icon is loaded from its
            // URL and made clickable.
            View adIconView = customNativeAd.getAdIconView();
            ATNativeImageView iconImg = new ATNativeImageView(mContext);
            if (adIconView == null) {
                iconContainer.addView(iconImg);
                iconImg.setImage(customNativeAd.getIconImageUrl());
                mClickView.add(iconImg);

            } else {
                iconContainer.addView(adIconView);

            }

            if (!TextUtils.isEmpty(customNativeAd.getAdChoiceIconUrl())) {
                logoView.setImage(customNativeAd.getAdChoiceIconUrl());
            }
            // 主图高度按 1024:600 的宽高比计算
            int mainImgHeight = mAdWidth * 600 / 1024;
            // A width of 0 gives height 0, which becomes WRAP_CONTENT. At 720 px the height is
            // 432000 / 1024, truncated to 421.
            if (mainImgHeight <= 0) {
                mainImgHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Media is chosen in this order: the SDK media view, then a local VideoView for a
            // video URL, then the main image from its URL. Only the image fallback joins the click
            // list.
            if (mediaView != null) {
                if (mediaView.getParent() != null) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainImgHeight);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                mediaView.setLayoutParams(layoutParams);
                mediaContainer.addView(mediaView, layoutParams);
            } else {
                if (!TextUtils.isEmpty(customNativeAd.getVideoUrl())) {
                    View videoView = initializePlayer(mContext, customNativeAd.getVideoUrl());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainImgHeight);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    videoView.setLayoutParams(layoutParams);
                    mediaContainer.addView(videoView, layoutParams);
                } else {
                    ATNativeImageView imageView = new ATNativeImageView(mContext);
                    imageView.setImage(customNativeAd.getMainImageUrl());

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainImgHeight);
                    imageView.setLayoutParams(layoutParams);
                    mediaContainer.addView(imageView, layoutParams);
                    mClickView.add(imageView);

                }
            }

            titleView.setText(customNativeAd.getTitle());
            textView.setText(customNativeAd.getDescriptionText());


            // The button shows only when the ad supplies call-to-action text.
            if (!TextUtils.isEmpty(customNativeAd.getCallToActionText())) {
                ctaView.setVisibility(View.VISIBLE);
                ctaView.setText(customNativeAd.getCallToActionText());
            } else {
                ctaView.setVisibility(View.GONE);
            }

            // The advertiser line is hidden when the ad has no source text.
            if (!TextUtils.isEmpty(customNativeAd.getAdFrom())) {
                advertiserView.setText(customNativeAd.getAdFrom() != null ? customNativeAd.getAdFrom() : "");
                advertiserView.setVisibility(View.VISIBLE);
            } else {
                advertiserView.setVisibility(View.GONE);
            }

            // In the non-express path, title and description are always clickable.
            mClickView.add(titleView);
            mClickView.add(textView);
        }

        /**
         * Returns the live list, which is cleared on the next render.
         */
        public List<View> getClickView() {
            return mClickView;
        }

        public void setCloseView(ImageView imageView) {
            mCloseView = imageView;
        }


        /**
         * Playback is requested at once; VideoView holds the start until the media has been
         * prepared.
         */
        private View initializePlayer(Context context, String videoUrl) {
            VideoView videoView = new VideoView(context);
            Uri uri = Uri.parse(videoUrl);
            videoView.setVideoURI(uri);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            videoView.start();
            return videoView;
        }

        public List<View> getDownloadDirectViews() {
            return mClickDownloadDirectViews;
        }

    }

    /**
     * Maps network firm ids to display names for the ad_source field. Some names appear under more
     * than one id, for example ids 9 and 44.
     */
    private static final HashMap<Integer, String> topOnNetworkMaps = new HashMap<Integer, String>() {
        {
            put(1,"Facebook");
            put(2,"Admob");
            put(3,"InMobi");
            put(4,"Flurry");
            put(5,"AppLovin");
            put(6,"Mintegral");
            put(7,"Mopub");
            put(8,"腾讯广告（GDT）");
            put(9,"Chartboost");
            put(10,"Tapjoy");
            put(11,"IronSource");
            put(12,"Unity Ads");
            put(13,"Vungle");
            put(14,"AdColony");
            put(15,"Pangle");
            put(16,"聚量传媒");
            put(17,"Oneway");
            put(19,"金山云");
            put(21,"Appnext");
            put(22,"Baidu");
            put(23,"Nend");
            put(24,"Maio");
            put(25,"StartApp");
            put(26,"SuperAwesome");
            put(28,"快手");
            put(29,"Sigmob");
            put(32,"myTarget");
            put(36,"Ogury");
            put(35,"交叉推广（MyOffer）");
            put(37,"Fyber");
            put(39,"Huawei");
            put(40,"Helium");
            put(44,"Chartboost");
            put(45,"Kidoz");
            put(47,"AppLovin");
            put(50,"Pangle");
            put(66,"TopOn Adx");
            put(100364,"Yeahmobi");
        }
    };
}
