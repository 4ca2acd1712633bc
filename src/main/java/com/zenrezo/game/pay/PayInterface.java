package com.zenrezo.game.pay;

/**
 * 各平台快速存取
 */
public interface PayInterface {
	/**
	 * 購買
	 * @param productId 商品类型
	 */
	public void buyIAP(int productId);
}
