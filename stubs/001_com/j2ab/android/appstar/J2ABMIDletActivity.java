// Stand-in for the J2AB runtime's MIDlet activity: the game's Android activity, remembered when it is created.
package j2ab.android.appstar;

import android.app.Activity;
import android.os.Bundle;

public class J2ABMIDletActivity extends Activity {

	public static J2ABMIDletActivity DEFAULT_ACTIVITY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DEFAULT_ACTIVITY = this;
	}
}
