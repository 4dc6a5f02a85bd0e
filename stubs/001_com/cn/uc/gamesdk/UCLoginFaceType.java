// Stand-in for the UC game SDK's login screen types.
package cn.uc.gamesdk;

public enum UCLoginFaceType {
	USE_STANDARD
}
