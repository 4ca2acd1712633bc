/*
 * Drives the rewarded-ad entry points of AppActivity for each ad network. It checks what reaches
 * native as RewardVideoUtil.callbackResult, along with each ad's readiness before and after a
 * show. Each test starts with an empty native call log, so a count of NativeCalls.all() covers
 * only that test's calls. The last test checks that the analytics calls leave their account, super
 * properties and events on AppActivity.thinkingAnalytics.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.cocos2dx.nativegame.NativeCalls;
import org.junit.Test;

public class RewardedAdsTest extends AppTestBase {

    private static final String REWARD = "RewardVideoUtil.callbackResult(";

    @Test
    public void chartboostRewardByPlacementReachesNative() {
        // A show before any load must send no reward to native.
        AppActivity.showRewardedVideo("Shop");
        idle();
        assertNull(lastNative(REWARD));

        AppActivity.loadRewardedAd("Shop");
        idle();
        assertTrue(AppActivity.adIsReady("Shop"));
        AppActivity.showRewardedVideo("Shop");
        idle();

        // The reward travels as a JSON string inside json, which is why the quotes around reward
        // are escaped in the expected call text.
        assertEquals(REWARD + "{\"result\":true,\"json\":\"{\\\"reward\\\":10}\"})", lastNative(REWARD));
        // A shown ad is used up, so the placement is no longer ready.
        assertFalse(AppActivity.adIsReady("Shop"));
    }

    @Test
    public void otherAdsInsteadShowsAppLovinOrPreloads() {
        // The first call returns true and the second, made before idle(), returns false. After
        // idle() exactly one reward of 25 has reached native, and the next call returns true
        // again.
        assertTrue(AppActivity.otherAdsInstead());
        assertFalse(AppActivity.otherAdsInstead());
        idle();

        assertEquals(1, NativeCalls.all().size());
        assertTrue(lastNative(REWARD).contains("{\\\"reward\\\":25}"));
        assertTrue(AppActivity.otherAdsInstead());
    }

    @Test
    public void facebookLoadsThenRewards() {
        AppActivity.showFbRewardedVideo();
        idle();
        assertTrue(lastNative(REWARD).contains("{\\\"reward\\\":100}"));

        // After the first reward the ad is not ready, so the show below sends nothing. The load
        // makes it ready only once idle() runs, so the single native call is the earlier reward.
        assertFalse(AppActivity.adFbIsReady());
        AppActivity.showFbRewardedVideo();
        AppActivity.loadFbRewardedAd();
        assertFalse(AppActivity.adFbIsReady());
        idle();
        assertTrue(AppActivity.adFbIsReady());
        assertEquals(1, NativeCalls.all().size());
    }

    @Test
    public void ironSourceRewardsThenLoadsAgain() {
        assertTrue(AppActivity.adIronSourceIsReady());
        // Showing uses up the ready ad, and the second show, made while not ready, adds nothing.
        // After idle() there is one reward of 5 and the ad is ready again.
        AppActivity.showIronSourceRewardedVideo();
        assertFalse(AppActivity.adIronSourceIsReady());
        AppActivity.showIronSourceRewardedVideo();
        idle();

        List<String> calls = NativeCalls.all();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).contains("{\\\"reward\\\":5}"));
        assertTrue(AppActivity.adIronSourceIsReady());
    }

    @Test
    public void thinkingDataKeepsAccountPropertiesAndEvents() throws Exception {
        AppActivity.thinkingAnalyticsLogin("player-7");
        assertEquals("player-7", AppActivity.thinkingAnalytics.getLoginId());
        // The property value is kept under the number turned into a string key, here 12.
        AppActivity.setThinkingSuperProperties(12, "gold");
        AppActivity.setThinkingAnalyticsEvent("level_up", "{\"level\":3}");

        assertEquals("gold", AppActivity.thinkingAnalytics.getSuperProperties().getString("12"));
        List<String> events = AppActivity.thinkingAnalytics.getTrackedEvents();
        assertEquals("level_up {\"level\":3}", events.get(events.size() - 1));
        AppActivity.thinkingAnalyticsLogOut();
        assertNull(AppActivity.thinkingAnalytics.getLoginId());
    }
}
