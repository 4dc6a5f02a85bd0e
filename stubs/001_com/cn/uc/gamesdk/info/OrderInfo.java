// Stand-in for the UC game SDK's order information.
package cn.uc.gamesdk.info;

public class OrderInfo {
}
