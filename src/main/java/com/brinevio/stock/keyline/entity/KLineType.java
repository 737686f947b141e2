/*
 * Lists four kinds, VOL, MACD, KDJ and RSI, as named constants.
 */
package com.brinevio.stock.keyline.entity;

public enum KLineType {
	 VOL, MACD, KDJ, RSI;
}
