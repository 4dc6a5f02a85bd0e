/*
 * Starts PayServer, opens Kenopay with the extras a game passes, and prints the pay ways from its
 * grid and then the notice text. Each grid item is a map whose itv entry holds the way's display
 * name.
 */
package com.galrizo.kenopay;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import payserver.PayServer;

/** The game's side: with the pay server stand-in up, launches Kenopay with a game's extras and prints its ways. */
@RunWith(RobolectricTestRunner.class)
public class KenopayExample {

	@Test
	public void run() throws Exception {
		PayServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Kenopay.class).putExtra("gameId", "1001")
				.putExtra("userId", "player1").putExtra("merchantName", "示例游戏").putExtra("merchantDesc", "100金币")
				.putExtra("notifyUrl", "http://game.example/notify").putExtra("channel", "502");
		// setup takes the activity through create, start and resume, so the grid is filled before
		// it is read.
		Kenopay kenopay = Robolectric.buildActivity(Kenopay.class, intent).setup().get();
		GridView ways = (GridView) kenopay.findViewById(R.id.gridView1);
		System.out.println("Kenopay shows " + ways.getAdapter().getCount() + " ways:");
		for (int i = 0; i < ways.getAdapter().getCount(); i++) {
			System.out.println("  " + ((Map<?, ?>) ways.getAdapter().getItem(i)).get("itv"));
		}
		System.out.println(((TextView) kenopay.findViewById(R.id.notice_tv)).getText());
	}
}
