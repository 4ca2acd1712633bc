package com.zenrezo.game.pay;

/**
 * 各平台快速存取
 */
public interface PayInterface {
	/**
	 * 購買
	 * @param productType 商品类型
	 */
	public void buyIAP(int productType);
}
