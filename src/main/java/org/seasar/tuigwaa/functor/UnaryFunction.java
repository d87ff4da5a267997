package org.seasar.tuigwaa.functor;

/**
 * 単項関数を表すインタフェース
 **/
public interface UnaryFunction<F, G> {

	/**
	 * 値から結果を計算する。
	 **/
	F evaluate(G obj);
}
