package org.seasar.tuigwaa.functor;

/**
 * 二項関数を表すインタフェース
 **/
public interface BinaryFunction {

	/**
	 * 二つの値から結果を計算する。
	 **/
	Object evaluate(Object left, Object right);
}
