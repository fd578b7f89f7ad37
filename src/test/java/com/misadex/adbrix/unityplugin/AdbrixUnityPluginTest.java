/*
 * Checks that each AdbrixUnityPlugin call reaches the SDK, read back in call order from the IGAW
 * log with its arguments; startApplication and startSession also pass the game activity, logged by
 * its simple class name. The calls are posted to the UI thread, so each test runs idle before
 * reading the log, and startGame runs before every test so there is an activity to pass.
 */
package com.misadex.adbrix.unityplugin;

import static net.selnolor.NimbleBird.TestSupport.idle;
import static net.selnolor.NimbleBird.TestSupport.logs;
import static org.junit.Assert.assertEquals;

import net.selnolor.NimbleBird.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdbrixUnityPluginTest {
	@Before
	public void startGame() {
		TestSupport.startGame();
	}

	@Test
	public void sessionCallsReachTheSdkOnTheUiThread() {
		AdbrixUnityPlugin.startApplication();
		AdbrixUnityPlugin.startSession();
		AdbrixUnityPlugin.endSession();
		idle();
		// endSession is logged with no arguments, unlike the other two session calls.
		assertEquals(Arrays.asList("startApplication(HoiUnityPlayerActivity)", "startSession(HoiUnityPlayerActivity)", "endSession()"), logs("IGAW"));
	}

	@Test
	public void userFactsReachTheSdk() {
		AdbrixUnityPlugin.setUserId("player-7");
		AdbrixUnityPlugin.setAge(31);
		AdbrixUnityPlugin.setGender(2);
		idle();
		assertEquals(Arrays.asList("setUserId(player-7)", "setAge(31)", "setGender(2)"), logs("IGAW"));
	}

	@Test
	public void eventsReachTheSdkWithTheirArguments() {
		AdbrixUnityPlugin.firstTimeExperience("tutorial");
		// The one- and two-argument forms log as separate calls, each listing only the arguments
		// it was given.
		AdbrixUnityPlugin.firstTimeExperience("stage", "1");
		AdbrixUnityPlugin.retention("daily");
		AdbrixUnityPlugin.retention("boss", "3");
		AdbrixUnityPlugin.buy("coins");
		AdbrixUnityPlugin.buy("gems", "KRW");
		idle();
		assertEquals(Arrays.asList("firstTimeExperience(tutorial)", "firstTimeExperience(stage, 1)", "retention(daily)",
				"retention(boss, 3)", "buy(coins)", "buy(gems, KRW)"), logs("IGAW"));
	}
}
