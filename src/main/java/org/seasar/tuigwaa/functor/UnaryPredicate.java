package org.seasar.tuigwaa.functor;

/**
 * 単項述語を表すインタフェース
 **/
public interface UnaryPredicate<F> {

	/**
	 * 値が条件を満たすかどうかを返す。
	 **/
	boolean test(F obj);
}
