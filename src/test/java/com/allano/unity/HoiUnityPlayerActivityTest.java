/*
 * Builds HoiUnityPlayerActivity through create, start and resume, and checks that it is then
 * UnityPlayer.currentActivity.
 */
package com.allano.unity;

import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HoiUnityPlayerActivityTest {
	@Test
	public void startsAsTheGamesActivity() {
		HoiUnityPlayerActivity activity = Robolectric.buildActivity(HoiUnityPlayerActivity.class).setup().get();
		assertSame(activity, UnityPlayer.currentActivity);
	}
}
