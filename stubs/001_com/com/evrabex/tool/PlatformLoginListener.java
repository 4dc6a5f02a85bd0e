// Stand-in for the game framework's login listener (com.evrabex.tool).
package com.evrabex.tool;

public interface PlatformLoginListener {

	void onLoginSucceed(PlatformInfo platform, PlatformUser user);

	void onCheckAcoount(PlatformUser user);

	void onFailed(PlatformInfo info);
}
