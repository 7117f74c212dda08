package com.belsanex.cn.ganga.base;

import java.math.BigDecimal;

/**
 * Replacement of the channel framework (not shipped with this code): an amount of money, kept in fen.
 */
public final class SFMoney {
	private final BigDecimal fen;

	private SFMoney(BigDecimal fen) {
		this.fen = fen;
	}

	public static SFMoney createFromRMBFen(BigDecimal fen) {
		return new SFMoney(fen);
	}

	public SFMoney multiply(BigDecimal factor) {
		return new SFMoney(fen.multiply(factor));
	}

	public BigDecimal valueOfRMBYuan() {
		return fen.divide(new BigDecimal(100));
	}
}
