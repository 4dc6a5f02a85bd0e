// Stand-in for the UC game SDK's game parameters.
package cn.uc.gamesdk.info;

public class GameParamInfo {

	private int cpId;
	private int gameId;
	private int serverId;

	public int getCpId() {
		return cpId;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	/**
	 * This stub drops the switch; the UC SDK's GameParamInfo keeps it.
	 */
	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
	}
}
