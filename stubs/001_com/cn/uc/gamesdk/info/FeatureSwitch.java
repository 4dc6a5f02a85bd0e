// Stand-in for the UC game SDK's feature switch (pay history, logout).
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	public FeatureSwitch(boolean payHistory, boolean logout) {
	}
}
