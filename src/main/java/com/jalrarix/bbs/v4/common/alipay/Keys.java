/*
 * Holds the merchant private key and the Alipay public key as static strings for Alipay code to
 * read.
 */
package com.jalrarix.bbs.v4.common.alipay;

/**
 * Callers read both keys directly as static fields.
 */
public final class Keys {
	
	//商户私钥
	public static String PRIVATE = 
			"YOUR_RSA_PRIVATE_KEY";
	// 支付宝公钥
	public static String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
}
