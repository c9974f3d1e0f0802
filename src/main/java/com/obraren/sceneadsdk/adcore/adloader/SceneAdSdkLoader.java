/*
 * Wraps one overseas ad network loader per instance: the first routerWithAdParams call builds the
 * loader for the requested source, and later calls reuse it until a load failure drops it. Loader
 * callbacks are relayed to the caller's IAdListener, and each one also sends an analytics event
 * through SceneAdSdk.track. Each event carries a timing value ("take") taken from the shared
 * timestamp fields, so events must arrive in the order request, load, impression, then click,
 * reward or close for those values to mean anything. Revenue and network details come from
 * whichever impression record the network last stored.
 */
package com.obraren.sceneadsdk.adcore.adloader;

import android.os.SystemClock;

import com.anythink.core.api.ATAdInfo;
import com.applovin.mediation.MaxAd;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.openmediation.sdk.OmAds;
import com.xm.overseas.AdTimingAdLoader;
import com.xm.overseas.ApplovinMaxAdLoader;
import com.xm.overseas.IronSourceAdLoader;
import com.xm.overseas.SharkAdLoader;
import com.xm.overseas.TopOnAdLoader;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;
import com.obraren.sceneadsdk.adcore.adloader.base.IAdListener;
import com.obraren.sceneadsdk.adcore.adloader.bean.StatisticsAdBean;
import com.obraren.sceneadsdk.adcore.adloader.common.AdShowedCache;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.encode.EncodeUtils;

import java.util.HashMap;
import java.util.UUID;
import java.util.function.BiConsumer;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneAdSdkLoader {

    /**
     * Maps a TopOn network firm id to the name reported as ad_source; for example, firm 44 gives
     * "Chartboost". Several ids map to the same name, and an id not listed is reported as its
     * decimal string.
     */
    private static final HashMap<Integer, String> networkNames = new HashMap<Integer, String>() {{
        this.put(1, "Facebook");
        this.put(2, "Admob");
        this.put(3, "InMobi");
        this.put(4, "Flurry");
        this.put(5, "AppLovin");
        this.put(6, "Mintegral");
        this.put(7, "Mopub");
        this.put(8, "腾讯广告（GDT）");
        this.put(9, "Chartboost");
        this.put(10, "Tapjoy");
        this.put(11, "IronSource");
        this.put(12, "Unity Ads");
        this.put(13, "Vungle");
        this.put(14, "AdColony");
        this.put(15, "Pangle");
        this.put(16, "聚量传媒");
        this.put(17, "Oneway");
        this.put(19, "金山云");
        this.put(21, "Appnext");
        this.put(22, "Baidu");
        this.put(23, "Nend");
        this.put(24, "Maio");
        this.put(25, "StartApp");
        this.put(26, "SuperAwesome");
        this.put(28, "快手");
        this.put(29, "Sigmob");
        this.put(32, "myTarget");
        this.put(36, "Ogury");
        this.put(35, "交叉推广（MyOffer）");
        this.put(37, "Fyber");
        this.put(39, "Huawei");
        this.put(40, "Helium");
        this.put(44, "Chartboost");
        this.put(45, "Kidoz");
        this.put(47, "AppLovin");
        this.put(50, "Pangle");
        this.put(66, "TopOn Adx");
        this.put(100364, "Yeahmobi");
    }};

    /**
     * Stays null until the first request and becomes null again after adDidFail, which makes the
     * next request build a new loader and register its impression hook again.
     */
    private BaseAdLoader adLoader;
    /**
     * Impression records from the four mediation SDKs. They are cleared at the start of each
     * request and then filled by the impression hooks; buildEventParams reads all four.
     */
    private ImpressionData mImpressionData;
    private MaxAd mMaxAd;
    private ATAdInfo mAtAdInfo;
    private com.openmediation.sdk.ImpressionData mOpenMediationImpressionData;
    /**
     * Kept in a field so that the same reference can be removed from the global OmAds listener set
     * on failure; a fresh method reference would not match the registered one.
     */
    private final BiConsumer<com.openmediation.sdk.utils.error.Error, com.openmediation.sdk.ImpressionData> openMediationImpressionListener = this::saveOpenMediationImpression;

    /**
     * Must be set before buildEventParams runs, since that method reads ad type, source, position
     * and scene from it.
     */
    private SceneAdSdkLoaderParams params;

    private final IAdListener listener;
    private String sessionId = "";
    /**
     * Reset to false after each successful load, so at most one click event is tracked per load.
     */
    private boolean clickReported;

    /**
     * Set to false only for the Shark source and reset to true only when a new loader is built;
     * the tracking methods still build their JSON and update timestamps when it is false.
     */
    private boolean trackEnabled = true;

    /**
     * Wall-clock millisecond stamps. Each "take" value is the gap between two of them; for
     * example, requestTime 1000 and loadTime 1800 give a request take of 800. A stamp keeps its
     * old value until its own event fires again.
     */
    private long requestTime = 0L;
    private long loadTime = 0L;
    private long failTime = 0L;
    private long impressionTime = 0L;
    private long rewardedTime = 0L;
    private long clickTime = 0L;
    private long closeTime = 0L;

    public SceneAdSdkLoader(IAdListener listener) {
        this.listener = listener;
    }

    /**
     * 获取广告请求ID
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 生成新的广告请求id
     */
    public static String newSessionId() {
        // Falls back to an empty prefix when the service or Android id lookup throws.
        String value = "";
        try {
            value = Machine.getDeviceAndroidId(ModuleService.getService(IModuleSceneAdService.class).getApplication());
        } catch (Exception ignored) {
        }
        // The random UUID, wall time and elapsed nanos make each id distinct even for the same
        // device; the MD5 turns the combined string into a fixed-length id.
        return EncodeUtils.getMD5(value + UUID.randomUUID().toString() + System.currentTimeMillis() + SystemClock.elapsedRealtimeNanos());
    }

    /**
     * 加载广告入口方法
     */
    public void routerWithAdParams(SceneAdSdkLoaderParams params) {
        this.params = params;

        // 每次执行请求，重置埋点数据
        requestTime = System.currentTimeMillis();
        // A new session id is made for every request, including ones that reuse an existing
        // loader.
        sessionId = newSessionId();
        mImpressionData = null;
        mMaxAd = null;
        mAtAdInfo = null;
        mOpenMediationImpressionData = null;
        LogUtils.logd("ad_request", "new ad request, sessionId : " + sessionId);

        buildEventParams();

        // The loader and its impression hook are created once per instance; later requests only
        // update the session id and params and clear the network records.
        if (adLoader == null) {
            // The source decides the loader type only here; a later request with a different
            // source reuses the existing loader, but buildEventParams reports the new params'
            // source.
            BaseAdLoader.SceneAdSdkAdSource source = params.getAdSource();
            trackEnabled = true;
            // The listener setup below needs adLoader to be assigned, so the source must be one of
            // these five values.
            if (source == BaseAdLoader.SceneAdSdkAdSource.IronSource) {
                IronSourceAdLoader ironSourceLoader = new IronSourceAdLoader();
                adLoader = ironSourceLoader;
                // IronSource and the other loaders store their impression data in this instance
                // through these hooks, so events sent after an impression can carry revenue and
                // network details.
                ironSourceLoader.setImpressionListener(this::saveImpressionData);
            } else if (source == BaseAdLoader.SceneAdSdkAdSource.ApplovinMax) {
                ApplovinMaxAdLoader maxLoader = new ApplovinMaxAdLoader();
                adLoader = maxLoader;
                maxLoader.setImpressionListener(this::saveMaxAd);
            } else if (source == BaseAdLoader.SceneAdSdkAdSource.TopOn) {
                TopOnAdLoader topOnLoader = new TopOnAdLoader();
                adLoader = topOnLoader;
                topOnLoader.setImpressionListener(this::saveAtAdInfo);
            } else if (source == BaseAdLoader.SceneAdSdkAdSource.AdTiming) {
                AdTimingAdLoader adTimingLoader = new AdTimingAdLoader();
                this.adLoader = adTimingLoader;
                // A global OmAds listener, registered with each AdTiming loader and removed when a
                // failure drops the loader.
                OmAds.addImpressionDataListener(openMediationImpressionListener);
            } else if (source == BaseAdLoader.SceneAdSdkAdSource.Shark) {
                // Shark events are not sent.
                trackEnabled = false;
                adLoader = new SharkAdLoader();
            }
            // Every callback is passed to the caller's listener, and most of them then record an
            // analytics event; adVideoStart, adVideoEnd and adShowSucceeded are only relayed.
            adLoader.setAdListener(new IAdListener() {
                @Override
                public void adVideoStart() {
                    listener.adVideoStart();
                }

                @Override
                public void adVideoEnd() {
                    listener.adVideoEnd();
                }

                @Override
                public void adRewarded() {
                    listener.adRewarded();
                    // The reward take is measured from the last impression stamp.
                    trackRewarded();
                }

                @Override
                public void adClosed() {
                    listener.adClosed();
                    trackClose();
                }

                @Override
                public void adClicked() {
                    listener.adClicked();

                    // 每次加载成功后只上报一次点击
                    if (!clickReported) {
                        trackClick();
                        clickReported = true;
                    }
                }

                @Override
                public void adDidLoad(BaseAdLoader adLoader) {
                    // The adLoader parameter shadows the field, so the outer field is named in
                    // full to read its flag.
                    LogUtils.logd("SCENE_AD", "adDidLoad: " + SceneAdSdkLoader.this.adLoader.isDidLoadNotice);
                    // 只在 isDidLoadNotice 为 true 时处理
                    if (!SceneAdSdkLoader.this.adLoader.isDidLoadNotice) {
                        return;
                    }
                    // The show record is built before the IronSource record is cleared, so it can
                    // still use values from the previous impression.
                    saveAdShowRecord(SceneAdSdkLoader.this);

                    // All four network records were cleared when the request started; clearing
                    // the IronSource impression again here means later events of this load report
                    // only what the next impression callback stores.
                    mImpressionData = null;
                    // The listener hears of the load before the click flag is reset and the
                    // success event is tracked.
                    listener.adDidLoad(adLoader);
                    clickReported = false;

                    // This call sets loadTime, which the impression and impression-error events
                    // measure from.
                    trackRequestSuccess();
                }

                @Override
                public void adOpened() {
                    LogUtils.logd("SCENE_AD", "adOpened");
                    // A second show record is stored under the same session id, now with data from
                    // the impression hooks if they have fired.
                    saveAdShowRecord(SceneAdSdkLoader.this);
                    listener.adOpened();
                    trackImpression();
                }

                @Override
                public void adDidFail(int errorCode, String errorMessage) {
                    LogUtils.logd("SCENE_AD", "adDidFail errorCode: " + errorCode + ", errorMessage: " + errorMessage);
                    // Dropping the loader forces a new one, with a new listener, on the next
                    // request.
                    adLoader = null;
                    // Removed for every source; for non-AdTiming loaders it was never added.
                    OmAds.removeImpressionDataListener(openMediationImpressionListener);
                    listener.adDidFail(errorCode, errorMessage);
                    // failTime and requestTime give the failure take.
                    trackRequestFailed(errorCode, errorMessage);
                }

                @Override
                public void adShowSucceeded() {
                    listener.adShowSucceeded();
                }

                @Override
                public void adShowFailed(int errorCode, String errorMessage) {
                    listener.adShowFailed(errorCode, errorMessage);
                    // The impression-error take is measured from loadTime, and impressionTime is
                    // overwritten, so a later click or close measures from this failure.
                    trackImpressionError(errorCode, errorMessage);
                }
            });
        }

        // The session id is passed down on every request, so a reused loader tags its work with
        // the current request.
        adLoader.setSessionId(sessionId);
        // Re-arms the flag that adDidLoad checks before doing anything.
        adLoader.isDidLoadNotice = true;
        adLoader.handlerWitLoaderParams(params);
    }

    private void saveImpressionData(ImpressionData impressionData) {
        LogUtils.logd("SCENE_AD", "impressionData: " + impressionData);
        mImpressionData = impressionData;
    }

    private void saveMaxAd(MaxAd maxAd) {
        mMaxAd = maxAd;
    }

    private void saveAtAdInfo(ATAdInfo atAdInfo) {
        mAtAdInfo = atAdInfo;
    }

    /**
     * Stores the data even when an error is passed, so the record may then hold whatever data came
     * with the error.
     */
    private void saveOpenMediationImpression(com.openmediation.sdk.utils.error.Error error, com.openmediation.sdk.ImpressionData openMediationImpressionData) {
        if (error == null) {
            LogUtils.logd("SCENE_AD", "impressionData: " + openMediationImpressionData);
        } else {
            LogUtils.logd("SCENE_AD", "error: " + error);
        }
        mOpenMediationImpressionData = openMediationImpressionData;
    }

    /**
     * Builds the shared fields first and then adds the error code, message and timing.
     */
    private void trackImpressionError(int errorCode, String errorMessage) {
        impressionTime = System.currentTimeMillis();
        JSONObject params = buildEventParams();
        try {
            params.put("result_code", errorCode);
            params.put("result_info", errorMessage);
            params.put("take", impressionTime - loadTime);
        } catch (JSONException ignored) {
        }
        if (trackEnabled) {
            SceneAdSdk.track("Shark_ad_impression_error", params);
        }
    }

    /**
     * Measured from impressionTime; a click before any impression in this instance gives the full
     * epoch time as take.
     */
    private void trackClick() {
        clickTime = System.currentTimeMillis();
        JSONObject params = buildEventParams();
        try {
            params.put("take", clickTime - impressionTime);
        } catch (JSONException ignored) {
        }
        if (trackEnabled) {
            SceneAdSdk.track("Shark_ad_click", params);
        }
    }

    /**
     * Like the click event, this depends on an impression having been stamped first.
     */
    private void trackRewarded() {
        rewardedTime = System.currentTimeMillis();
        JSONObject params = buildEventParams();
        try {
            params.put("take", rewardedTime - impressionTime);
        } catch (JSONException ignored) {
        }
        if (trackEnabled) {
            SceneAdSdk.track("Shark_ad_rewarded", params);
        }
    }

    private void trackClose() {
        closeTime = System.currentTimeMillis();
        JSONObject params = buildEventParams();
        try {
            params.put("take", closeTime - impressionTime);
        } catch (JSONException ignored) {
        }
        if (trackEnabled) {
            SceneAdSdk.track("Shark_ad_close", params);
        }
    }

    /**
     * Result code 200 and fill_count 1 mark a filled request; the same params are sent as both the
     * unit-level and source-level request events.
     */
    private void trackRequestSuccess() {
        loadTime = System.currentTimeMillis();
        JSONObject params = buildEventParams();
        try {
            // 请求成功
            params.put("fill_count", 1);
            params.put("result_code", 200);
            params.put("result_info", "");
            // 请求耗时
            params.put("take", loadTime - requestTime);
        } catch (JSONException e) {
        }
        if (trackEnabled) {
            SceneAdSdk.track("Shark_ad_unit_request", params);
            SceneAdSdk.track("Shark_ad_source_request", params);
        }
    }

    /**
     * The JSON is built inside the try, so a JSONException here skips both events, while the other
     * tracking methods still send partly built params.
     */
    private void trackRequestFailed(int errorCode, String errorMessage) {
        failTime = System.currentTimeMillis();
        try {
            JSONObject params = buildEventParams();
            params.put("result_code", errorCode);
            params.put("result_info", errorMessage);
            params.put("fill_count", 0);
            // 请求耗时
            params.put("take", failTime - requestTime);
            if (trackEnabled) {
                SceneAdSdk.track("Shark_ad_unit_request", params);
                SceneAdSdk.track("Shark_ad_source_request", params);
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * The impression time stamped here is the base for the click, reward and close takes.
     */
    private void trackImpression() {
        impressionTime = System.currentTimeMillis();
        JSONObject params = buildEventParams();
        try {
            // 展示成功
            params.put("result_code", 200);
            params.put("result_info", "");
            // 加载成功到展示的耗时
            params.put("take", impressionTime - loadTime);
        } catch (JSONException ignored) {
        }
        if (trackEnabled) {
            SceneAdSdk.track("Shark_ad_impression", params);
        }
    }

    /**
     * Returns the shared event fields; the JSONObject is new on each call, so callers can add
     * fields without affecting other events.
     */
    private JSONObject buildEventParams() {
        JSONObject params = new JSONObject();
        try {
            int adType;
            String adTypeName;
            // Maps ad type to a numeric code: rewarded video 6, interstitial 3, anything else 0,
            // which is still named "REWARD".
            switch (this.params.getAdType()) {
                case REWARD_VIDEO:
                    adType = 6;
                    adTypeName = "REWARD";
                    break;
                case INTERSTITIAL:
                    adType = 3;
                    adTypeName = "INTERSTITIAL";
                    break;
                default:
                    adType = 0;
                    adTypeName = "REWARD";
                    break;
            }
            String sourceName;
            switch (this.params.getAdSource()) {
                case IronSource:
                    sourceName = "IronSource";
                    break;
                case Shark:
                    sourceName = "Shark";
                    break;
                case TopOn:
                    sourceName = "TopOn";
                    break;
                case AdTiming:
                    sourceName = "AdTiming";
                    break;
                // ApplovinMax and any source not listed are both reported as "Applovin".
                case ApplovinMax:
                default:
                    sourceName = "Applovin";
                    break;
            }
            params.put("adpos_id", this.params.getAdPositionId());
            params.put("ad_type", adType);
            params.put("ad_type_name", adTypeName);
            params.put("scene", this.params.getScene());
            params.put("session_id", this.sessionId);
            params.put("ad_mediation", sourceName);
            params.put("ad_placement_id", this.params.getAdPositionId());
            // The network blocks run in this order and each one overwrites the same three keys, so
            // the last non-null record wins and IronSource data takes precedence.
            if (mMaxAd != null) {
                params.put("ad_source", mMaxAd.getNetworkName());
                params.put("ad_placement_name", mMaxAd.getAdValue("network_placement", ""));
                // Revenue is multiplied by 1000 to get eCPM; for example, revenue 0.002 gives 2.0.
                // The TopOn value below is used as is.
                params.put("ad_ecpm_number", mMaxAd.getRevenue() * 1000);
            }
            if (mAtAdInfo != null) {
                int firmId = mAtAdInfo.getNetworkFirmId();
                String firm = String.valueOf(firmId);
                // Unknown firm ids keep the numeric string set just above.
                if (networkNames.containsKey(firmId)) {
                    firm = networkNames.get(firmId);
                }
                params.put("ad_source", firm);
                params.put("ad_placement_name", mAtAdInfo.getNetworkPlacementId());
                params.put("ad_ecpm_number", mAtAdInfo.getEcpm());
            }
            if (mOpenMediationImpressionData != null) {
                params.put("ad_source", mOpenMediationImpressionData.getAdNetworkName());
                params.put("ad_placement_name", mOpenMediationImpressionData.getAdNetworkUnitId());
                params.put("ad_ecpm_number", mOpenMediationImpressionData.getRevenue() * 1000);
            }
            if (mImpressionData != null) {
                params.put("ad_source", mImpressionData.getAdNetwork());
                params.put("ad_placement_name", mImpressionData.getInstanceId());
                params.put("ad_ecpm_number", mImpressionData.getRevenue() * 1000);
            }
        } catch (JSONException ignored) {
        }

        return params;
    }

    /**
     * 保存广告显示记录
     */
    static void saveAdShowRecord(SceneAdSdkLoader sceneAdSdkLoader) {
        // Reuses the event fields so the record carries the same eCPM as the current tracking
        // events.
        JSONObject jsonObject = sceneAdSdkLoader.buildEventParams();
        String sourceId = jsonObject.optString("source_id");
        // When no network record is set, the key is absent and optDouble returns NaN.
        Double ecpm = jsonObject.optDouble("ad_ecpm_number");
        StatisticsAdBean statisticsAdBean = new StatisticsAdBean();
        statisticsAdBean.setEcpm(ecpm);
        statisticsAdBean.setSourceId(sourceId);
        // The record is keyed by the session id, so both records from one request (load and open)
        // go under the same key.
        AdShowedCache.getInstance().saveAdShowRecord(sceneAdSdkLoader.sessionId, statisticsAdBean);
    }

}
