// Stand-in for the UC game SDK's game-account login plug-in interface.
package cn.uc.gamesdk;

public interface IGameUserLogin {
	GameUserLoginResult process(String name, String password);
}
