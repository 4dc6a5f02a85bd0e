// Stand-in for the UC game SDK's payment information.
package cn.uc.gamesdk.info;

public class PaymentInfo {

	private boolean allowContinuousPay;
	private String customInfo;

	public boolean isAllowContinuousPay() {
		return allowContinuousPay;
	}

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}
}
