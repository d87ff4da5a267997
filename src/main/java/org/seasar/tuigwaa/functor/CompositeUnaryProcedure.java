/*
 * Runs two procedures on the same argument, first then second; an exception from the first means
 * the second never runs.
 */
package org.seasar.tuigwaa.functor;

/**
 * 二つの単項手続きを順に実行する合成手続き
 **/
public class CompositeUnaryProcedure<F> implements UnaryProcedure<F> {

	private UnaryProcedure<F> first;

	private UnaryProcedure<F> second;

	public CompositeUnaryProcedure(UnaryProcedure<F> first, UnaryProcedure<F> second){
		this.first = first;
		this.second = second;
	}

	/**
	 * 先に登録された手続き、次に後の手続きを実行する。
	 **/
	public void run(F obj){
		first.run(obj);
		second.run(obj);
	}
}
