package com.renralia.ent.g.white.en;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app on Robolectric against the game server stand-in for start.seconds
 * (default 60), prints each change of MainView.gameMode/menuMode and writes a PNG of the window
 * to target/screens/ at each change. When the activity finishes by itself it is launched again,
 * as a user reopening the app would.
 * mvn -B test -Dtest=StartApp -Dstart.seconds=60
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void run() {
		GameDriver d = new GameDriver();
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 60);
		String last = "";
		int n = 0;
		d.launch();
		while (System.currentTimeMillis() < end) {
			d.idle(100);
			if (d.controller.get().isFinishing()) {
				System.out.println("start: the app finished; launching it again");
				d.stop();
				d.launch();
				last = "";
			}
			String now = "gameMode=" + MainView.gameMode + " menuMode=" + MainView.getMenuMode();
			if (!now.equals(last)) {
				System.out.println("start: " + now);
				d.idle(300);
				d.save(d.screenshot(), new File("target/screens", String.format("%03d-gm%d-mm%d.png", ++n, MainView.gameMode, MainView.getMenuMode())));
				last = now;
			}
		}
		d.stop();
	}
}
