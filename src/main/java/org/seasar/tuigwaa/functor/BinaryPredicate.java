package org.seasar.tuigwaa.functor;

/**
 * 二項述語を表すインタフェース
 **/
public interface BinaryPredicate {

	/**
	 * 二つの値が条件を満たすかどうかを返す。
	 **/
	boolean test(Object left, Object right);
}
