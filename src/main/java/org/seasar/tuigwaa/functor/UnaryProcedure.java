package org.seasar.tuigwaa.functor;

/**
 * 単項手続きを表すインタフェース
 **/
public interface UnaryProcedure<F> {

	/**
	 * 値に対して処理を実行する。
	 **/
	void run(F obj);
}
