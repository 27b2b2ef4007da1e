package com.renralia.ent.g.white.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.stubs.ShadowGameSurface;
import com.renralia.stubs.ShadowVideoSurface;
import com.renralia.view.ViewDlVideoView;

/** Launch, account, first launch and the opening movie. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private final GameDriver d = new GameDriver();

	@After
	public void stop() {
		d.stop();
	}

	@Test
	public void launchDrawsTheLogoOnTheSurface() {
		d.launch();
		ShadowGameSurface surface = Shadow.extract(ApiPackageMgr.getMainView());
		// the logo screen clears the surface to black before it hands on to the login steps
		assertTrue(d.waitFor(() -> {
			Bitmap frame = surface.getFrame();
			return frame != null && frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2) == Color.BLACK;
		}, 10000));
	}

	@Test
	public void firstLaunchCreatesTheAccountReportsTheInstallAndTheNextGoesToTheTitle() {
		Application app = RuntimeEnvironment.getApplication();
		d.launch();
		assertTrue(d.waitFor(() -> d.controller.get().isFinishing(), 20000));
		String account = ApiGameData.account;
		assertNotNull(GameDriver.server.account(account));
		Intent report = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, report.getAction());
		assertTrue(report.getDataString().startsWith("http://ads.example/white_en/cgi-bin/ad_install_conversion/ad_install_conversion.cgi?ada="
				+ ApiConnectMgr.pass("{\"appver\"")));

		d.stop();
		int accounts = GameDriver.server.accounts.size();
		d.launch();
		assertTrue(d.waitForMode(17, 20000));
		assertTrue(d.waitFor(() -> ViewDlVideoView.videoView != null, 5000));
		ShadowVideoSurface video = Shadow.extract(ViewDlVideoView.videoView);
		assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.opening), video.getVideoUri());
		assertTrue(d.waitForMode(18, 5000));
		assertEquals(account, ApiGameData.account);
		assertEquals(accounts, GameDriver.server.accounts.size());
	}
}
