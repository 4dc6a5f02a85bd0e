/*
 * Runs the UC channel end to end under a Robolectric test runner and prints each stage. It builds
 * the J2AB activity, takes the channel from FactoryChannel, inits the channel against that
 * activity, opens login and enters a game account through the SDK object. The main looper is idled
 * after init and after login, so work posted to it runs before the next step reads the SDK's
 * state.
 */
package com.dorvafen.channelutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import com.evrabex.tool.Channel;
import com.evrabex.welcome.main.MainMenu;

import j2ab.android.appstar.J2ABMIDletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's side: starts the J2AB activity, gets the UC channel, inits it and logs in with a game account. */
@RunWith(RobolectricTestRunner.class)
public class UcChannelExample {

	@Test
	public void run() throws Exception {
		J2ABMIDletActivity activity = Robolectric.buildActivity(J2ABMIDletActivity.class).setup().get();
		Channel channel = FactoryChannel.getChannelInstance();
		System.out.println("channel " + channel.channel_id + ": login " + channel.has_login + ", pay " + channel.has_pay);

		UCGameSDK sdk = UCGameSDK.defaultSDK();
		channel.init(activity);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("SDK initialised for game " + sdk.gameParams.getGameId() + ", float button at "
				+ sdk.floatButtonX + "," + sdk.floatButtonY);

		channel.login();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("typing game account player1 in the SDK's login screen");
		sdk.typeGameAccount("player1", "secret");
		// Polls for up to 10 seconds until MainMenu.showServer turns true. Nothing fails on
		// time-out, so the last print shows whatever state was reached.
		long deadline = System.currentTimeMillis() + 10000;
		while (!MainMenu.showServer && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("logged in: sid " + sdk.getSid() + ", MainMenu.showServer " + MainMenu.showServer);
	}
}
